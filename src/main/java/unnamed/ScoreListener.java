package unnamed;

/**
 * Hears the star score chosen on a rating bar built by DialogHandler.
 */
public interface ScoreListener {
    void onScoreChanged(float score);
}
