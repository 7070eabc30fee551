package unnamed;

/**
 * The listener a feature page (SMS, reminder) is given for showing its messages; the pages keep it
 * through setSnackBarListener / setShowSnackBarListener.
 */
public interface SnackbarCallback {
}
