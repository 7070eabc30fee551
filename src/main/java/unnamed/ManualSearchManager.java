/*
 * Process-wide singleton that relays manual search events to one registered
 * CDOSearchProcessListener and may open CallerIdActivity afterward. setSearchNumber and
 * setBypassEnabled take effect only if called before a result arrives, since the notify methods
 * read both at that moment. On success, or on failure with the no-result error, the activity is
 * launched only when a listener is registered, bypass is enabled and the application reports no
 * active activities. Both result methods then clear the bypass action flag in the communication
 * config, with or without a listener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.ui.aftercall.CallerIdActivity;

public class ManualSearchManager {
    private static final String TAG = "rs9";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ManualSearchManager instance;



    private CDOSearchProcessListener searchListener;

    private Context context;
    private Configs configs;
    private String searchNumber;

    /**
     * Defaults to true, so results launch the activity unless setBypassEnabled(false) was called.
     */
    private boolean bypassEnabled = true;

    private ManualSearchManager(Context context) {
        this.context = context;
        this.configs = CalldoradoApplication.getInstance(context).getConfigs();
    }

    /**
     * The context passed on the first call is kept for the life of the process; later arguments
     * are ignored.
     */
    public static ManualSearchManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ManualSearchManager.class) {
                if (instance == null) {
                    instance = new ManualSearchManager(context);
                }
            }
        }
        return instance;
    }

    private void startCallerIdActivity() {
        CdoLogger.info(TAG, "Starting activity after manual search");
        Intent intent = new Intent(context, CallerIdActivity.class);
        intent.putExtra("from", "SearchManager");
        intent.putExtra("manualSearch", true);
        intent.putExtra("searchNumber", searchNumber);
        intent.putExtra("triggerAcFromHost", true);
        // A new task is required when starting from a non-activity context; the activity is also
        // kept out of recents.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_FROM_BACKGROUND);

        // The launch happens only when the application's active activity count is zero; otherwise
        // it is just logged.
        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getActiveActivityCount() == 0) {
            try {
                CdoLogger.debug(TAG, "Starting calleridactivity");
                context.startActivity(intent);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            CdoLogger.debug(TAG, "Skipping start of activity");
        }
    }

    public void setSearchListener(CDOSearchProcessListener searchListener) {
        this.searchListener = searchListener;
    }

    public void notifySearchSent() {
        if (searchListener != null) {
            searchListener.onSearchSent();
        }
    }

    public void notifySearchSuccess(boolean isWhiteListed) {
        if (searchListener != null) {
            searchListener.onSearchSuccess(isWhiteListed);
            if (bypassEnabled) {
                startCallerIdActivity();
            }
        }
        configs.getCommunicationConfig().setBypassActionRec(false);
        CdoLogger.debug(TAG, "onSearchSuccess - bypassing set to false");

    }

    public void notifySearchFailed(String error) {
        if (searchListener != null) {
            searchListener.onSearchFailed(error);
            // error must not be null while a listener is set, since equals is called on it. Other
            // error strings only reach the listener.
            if (error.equals("ERROR_SERVER_NO_RESULT") && bypassEnabled) {
                startCallerIdActivity();
            }
        }
        configs.getCommunicationConfig().setBypassActionRec(false);
        CdoLogger.error(TAG, "onSearchFailed - bypassing set to false " + error);
    }

    public void setBypassEnabled(boolean enabled) {
        bypassEnabled = enabled;
    }

    public void setSearchNumber(String searchNumber) {
        this.searchNumber = searchNumber;
    }
}
