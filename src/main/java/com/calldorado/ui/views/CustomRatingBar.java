package com.calldorado.ui.views;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars showing a score from 0 to 5. Set the star drawables, padding and options,
 * then call setupStars(); unless it is only for display, touching a star sets the score and tells
 * the listener.
 */
public class CustomRatingBar extends LinearLayout {

    public interface IRatingBarCallbacks {
        void scoreChanged(float score);
    }

    private static final int MAX_STARS = 5;

    private Drawable starOnResource;
    private Drawable starOffResource;
    private int starPadding = 0;
    private boolean onlyForDisplay = false;
    private boolean halfStars = true;
    private float score = 0f;
    private IRatingBarCallbacks onScoreChanged;
    private ImageView[] stars = new ImageView[0];

    public CustomRatingBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setStarOnResource(Drawable starOnResource) {
        this.starOnResource = starOnResource;
    }

    public void setStarOffResource(Drawable starOffResource) {
        this.starOffResource = starOffResource;
    }

    public void setStarPadding(int starPadding) {
        this.starPadding = starPadding;
    }

    public void setOnlyForDisplay(boolean onlyForDisplay) {
        this.onlyForDisplay = onlyForDisplay;
    }

    public void setHalfStars(boolean halfStars) {
        this.halfStars = halfStars;
    }

    public void setOnScoreChanged(IRatingBarCallbacks onScoreChanged) {
        this.onScoreChanged = onScoreChanged;
    }

    public float getScore() {
        return score;
    }

    /**
     * Shows the score (rounded to a half or whole star, as set), within 0 to 5.
     */
    public void setScore(float score) {
        float clamped = Math.max(0f, Math.min(MAX_STARS, score));
        this.score = halfStars ? Math.round(clamped * 2f) / 2f : Math.round(clamped);
        refreshStars();
    }

    /**
     * Builds the five star views from the current settings.
     */
    public void setupStars() {
        removeAllViews();
        stars = new ImageView[MAX_STARS];
        for (int i = 0; i < MAX_STARS; i++) {
            ImageView star = new ImageView(getContext());
            star.setPadding(starPadding, starPadding, starPadding, starPadding);
            star.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            stars[i] = star;
            addView(star);
        }
        if (!onlyForDisplay) {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                            || event.getAction() == MotionEvent.ACTION_UP) {
                        updateFromTouch(event.getX());
                    }
                    return true;
                }
            });
        } else {
            setOnTouchListener(null);
        }
        refreshStars();
    }

    private void updateFromTouch(float x) {
        if (getWidth() <= 0) {
            return;
        }
        float newScore = (x / getWidth()) * MAX_STARS;
        // A touch always gives at least the first star.
        newScore = halfStars ? (float) Math.ceil(newScore * 2f) / 2f : (float) Math.ceil(newScore);
        newScore = Math.max(halfStars ? 0.5f : 1f, Math.min(MAX_STARS, newScore));
        if (newScore != score) {
            score = newScore;
            refreshStars();
            if (onScoreChanged != null) {
                onScoreChanged.scoreChanged(score);
            }
        }
    }

    private void refreshStars() {
        for (int i = 0; i < stars.length; i++) {
            float fill = score - i;
            Drawable drawable;
            if (fill >= 1f) {
                drawable = starOnResource;
            } else if (fill >= 0.5f && starOnResource != null && starOffResource != null) {
                // Half star: the left half of the "on" star over the "off" star.
                ClipDrawable half = new ClipDrawable(copy(starOnResource), Gravity.START, ClipDrawable.HORIZONTAL);
                half.setLevel(5000);
                drawable = new LayerDrawable(new Drawable[]{copy(starOffResource), half});
            } else {
                drawable = starOffResource;
            }
            stars[i].setImageDrawable(drawable == null ? null : copy(drawable));
        }
    }

    // Each star gets its own drawable, so one star's state never changes another's.
    private static Drawable copy(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }
}
