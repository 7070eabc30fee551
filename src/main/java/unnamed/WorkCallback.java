package unnamed;

/**
 * Told once a piece of background work is done, with its result (for example the newest call-log
 * entry as a CallLogObject, or null).
 */
public interface WorkCallback {
    void onThreadWorkFinished(Object result);
}
