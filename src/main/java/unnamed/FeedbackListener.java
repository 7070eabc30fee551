package unnamed;

/**
 * Hears the text the user sends from the after-call feedback dialog (DialogHandler.showFeedbackDialog).
 */
public interface FeedbackListener {
    void onFeedbackSubmitted(String feedback);
}
