package unnamed;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The debug pager's fragments, kept in the order they were made (DebugPagerAdapter makes them by
 * position).
 */
public class FragmentCache {
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public boolean hasFragment(int position) {
        return position >= 0 && position < fragments.size() && fragments.get(position) != null;
    }

    public Fragment get(int position) {
        return fragments.get(position);
    }

    public void add(Fragment fragment) {
        fragments.add(fragment);
    }
}
