package unnamed;

/**
 * Told when the user accepts the privacy dialog (DialogHandler.showPrivacyDialog).
 */
public interface AcceptListener {
    void onAccepted();
}
