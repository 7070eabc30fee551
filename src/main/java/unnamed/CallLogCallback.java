package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler CallDurationTracker's call-log observer runs on (the main thread); it carries the
 * listener that gets the call-log entry read after the change.
 */
public class CallLogCallback extends Handler {
    private final WorkCallback listener;

    public CallLogCallback(WorkCallback listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public WorkCallback getListener() {
        return listener;
    }
}
