/*
 * Supplies six debug tabs to a ViewPager and creates each fragment only the first time its
 * position is asked for. Each new fragment is added to FragmentCache, and later calls for a cached
 * position return it. Both getPageTitle and getFragment go through getItem, so asking for a tab's
 * title or its fragment also creates that fragment if it is absent.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calldorado.ui.debug_dialog_items.debug_fragments.BaseDebugFragment;
import com.calldorado.ui.debug_dialog_items.debug_fragments.ConfigFragment;
import com.calldorado.ui.debug_dialog_items.debug_fragments.HistoryFragment;
import com.calldorado.ui.debug_dialog_items.debug_fragments.OverviewFragment;
import com.calldorado.ui.debug_dialog_items.debug_fragments.SettingsFragment;
import com.calldorado.ui.debug_dialog_items.debug_fragments.StatsFragment;

public class DebugPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "nUR";
    private FragmentCache fragmentCache;

    public DebugPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentCache = new FragmentCache();
    }

    @Override
    public BaseDebugFragment getItem(int position) {
        // Cached fragments are returned as they are, so one instance is reused for repeated calls
        // to getItem.
        if (fragmentCache.hasFragment(position)) {
            CdoLogger.debug(TAG, "Fragment exists, returning it");

            return (BaseDebugFragment) fragmentCache.get(position);
        }

        CdoLogger.debug(TAG, "Fragment does not exists, making new");
        BaseDebugFragment f = null;

        // Positions map to tabs: 0 overview, 1 ads SDK, 2 stats, 3 config, 4 settings, 5 history.
        // Any other position leaves f as null, and that null is added to the cache and returned.
        switch (position) {
            case 0:
                f = OverviewFragment.newInstance();
                break;
            case 1:
                f = new AdsSdkDebugFragment();
                break;
            case 2:
                f = StatsFragment.newInstance();
                break;
            case 3:
                f = ConfigFragment.newInstance();
                break;
            case 4:
                f = SettingsFragment.newInstance();
                break;
            case 5:
                f = HistoryFragment.newInstance();
                break;
        }
        this.fragmentCache.add(f);

        return f;
    }

    @Override
    public int getCount() {
        // Must equal the number of switch cases in getItem; otherwise the pager would request a
        // position that yields null.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the fragment itself, so this creates and caches the fragment if it
        // does not exist yet.
        return getItem(position).getPageName();
    }

    public BaseDebugFragment getFragment(int position) {
        return getItem(position);
    }
}
