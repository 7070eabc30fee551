/*
 * Draws an animated radio-button circle: an outlined ring when unchecked, and a ring with a filled
 * centre dot when checked, coloured from a ColorStateList keyed on the checked state. Builder
 * supplies pixel sizes and a default colour list, then calls the private constructor. A state
 * change reaches onStateChange, which updates the checked flag and colours and may call start.
 * start resets the clock and schedules updateRunnable, and each frame recomputes progress,
 * reschedules itself about every 16 ms while running and invalidates. draw then picks drawChecked
 * or drawUnchecked, which interpolate shapes by progress.
 */
package com.calldorado.ui.views.radiobutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.PermissionsUtil;

public class RadioButtonDrawable extends Drawable implements Animatable {

    private int width;
    private int height;
    private Paint paint;
    /**
     * Alpha from setAlpha, 0 to 255, which setPaintColor multiplies into every colour.
     */
    private int alphaValue = 255;
    /**
     * Set by the overridden scheduleSelf and cleared when progress reaches 1 or on stop; the draw
     * methods animate only while it is true.
     */
    private boolean running = false;


    private boolean checked = false;

    private int strokeWidth;
    private ColorStateList strokeColor;
    private int currentColor;
    private int previousColor;

    private int radius;
    private int innerRadius;

    private long startTime;
    private float progress;
    private int animDuration;

    private boolean animationDisabled = false;

    private boolean animateOnStateChange = true;

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            onAnimationFrame();
        }
    };

    public static class Builder {

        /**
         * Defaults in pixels: a 64 by 64 box, a ring of radius 18 with stroke 4 and a dot of
         * radius 10, animated over 200 ms.
         */
        private int animDuration = 200;
        private int strokeWidth = 4;
        private int width = 64;
        private int height = 64;

        private ColorStateList strokeColor;
        private int radius = 18;
        private int innerRadius = 10;

        public Builder(Context context, int defStyleRes) {
            this(context, null, 0, defStyleRes);
        }

        public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            // Default colour list: grey for unchecked states, blue for checked ones.
            if (strokeColor == null) {
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                };

                int[] colors = new int[]{
                        Color.parseColor("#858796"),
                        Color.parseColor("#456281")
                };
                withStrokeColor(new ColorStateList(states, colors));
            }
        }

        public RadioButtonDrawable build() {
            // Falls back to black if withStrokeColor was given null, since onStateChange reads
            // colours from this list.
            if (strokeColor == null) {
                strokeColor = ColorStateList.valueOf(Color.BLACK);
            }

            return new RadioButtonDrawable(width, height, strokeWidth, strokeColor,
                    radius, innerRadius, animDuration);
        }

        public Builder withWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder withHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder withStrokeWidth(int size) {
            this.strokeWidth = size;
            return this;
        }

        public Builder withStrokeColor(ColorStateList color) {
            this.strokeColor = color;
            return this;
        }

        public Builder withRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder withInnerRadius(int radius) {
            this.innerRadius = radius;
            return this;
        }
    }

    private RadioButtonDrawable(int width, int height, int strokeWidth, ColorStateList strokeColor,
                                int radius, int innerRadius, int animDuration) {
        this.animDuration = animDuration;
        this.strokeWidth = strokeWidth;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.innerRadius = innerRadius;
        this.strokeColor = strokeColor;
        this.paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void drawChecked(Canvas canvas) {
        float centerX = getBounds().exactCenterX();
        float centerY = getBounds().exactCenterY();

        if (isRunning()) {
            // The animation is split by radial distance. First the ring thickens inward over
            // radius minus half the stroke, then the dot shrinks away from the ring over radius
            // minus stroke minus innerRadius. With the defaults 18, 4 and 10, the split is 16 /
            // (16 + 4) = 0.8, so the first 80% of progress fills the disc.
            float halfStrokeWidth = strokeWidth / 2f;
            float middleDivider = (radius - halfStrokeWidth)
                    / ((radius - halfStrokeWidth)
                    + (radius - strokeWidth)
                    - innerRadius);

            if (progress < middleDivider) {
                float p = progress / middleDivider;
                float p_ = 1 - p;

                // At p = 0 the stroke spans radius - half to radius + half, the normal ring; at p
                // = 1 it spans 0 to radius, so a stroke of that width drawn at the midpoint paints
                // a solid disc.
                float currentRadiusToEnd = radius + halfStrokeWidth * p_;
                float currentRadiusToStart = (radius - halfStrokeWidth) * p_;

                setPaintColor(CustomizationUtil.getMiddleColor(previousColor, currentColor, p));
                paint.setStrokeWidth(currentRadiusToEnd - currentRadiusToStart);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX, centerY,
                        (currentRadiusToEnd + currentRadiusToStart) / 2, paint);
            } else {
                // p restarts from 0 for this phase; with the defaults, progress 0.9 gives (0.9 -
                // 0.8) / 0.2 = 0.5.
                float p = (progress - middleDivider) / (1 - middleDivider);
                setPaintColor(currentColor);
                paint.setStyle(Paint.Style.FILL);

                // Starts at the ring's inner edge, radius - strokeWidth, and shrinks to
                // innerRadius, opening the gap between dot and ring.
                float currentInnerRadius = innerRadius * p + (radius - strokeWidth) * (1 - p);
                canvas.drawCircle(centerX, centerY, currentInnerRadius, paint);

                // The ring's centre line moves from radius - half out to radius, ending where the
                // static checked drawing puts it.
                float currentRadius = radius + halfStrokeWidth * p;
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);

                canvas.drawCircle(centerX, centerY, currentRadius - halfStrokeWidth, paint);
            }
        } else {
            setPaintColor(currentColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);

            canvas.drawCircle(centerX, centerY, radius, paint);

            paint.setStyle(Paint.Style.FILL);

            canvas.drawCircle(centerX, centerY, innerRadius, paint);
        }

    }

    private void drawUnchecked(Canvas canvas) {
        float centerX = getBounds().exactCenterX();
        float centerY = getBounds().exactCenterY();

        if (isRunning()) {
            float halfStrokeWidth = strokeWidth / 2f;
            // Mirror of the checked split with the dot phase first: the defaults give 4 / 20 =
            // 0.2. The first 20% of progress grows the dot until it meets the ring's inner edge,
            // and the rest thins the solid disc back into a ring.
            float middleDivider = (radius - strokeWidth - innerRadius)
                    / ((radius - halfStrokeWidth)
                    + (radius - strokeWidth)
                    - innerRadius);

            if (progress < middleDivider) {
                float p = progress / middleDivider;

                float currentInnerRadius = innerRadius * (1 - p) + (radius - strokeWidth) * p;
                setPaintColor(CustomizationUtil.getMiddleColor(previousColor, currentColor, p));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX, centerY, currentInnerRadius, paint);

                float currentRadius = radius + halfStrokeWidth * (1 - p);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX, centerY, currentRadius - halfStrokeWidth, paint);
            } else {
                float p = (progress - middleDivider) / (1 - middleDivider);

                // Reverse of the checked first phase: at p = 0 the stroke spans 0 to radius, a
                // solid disc, and at p = 1 it is the normal ring.
                float currentRadiusToEnd = radius + halfStrokeWidth * p;
                float currentRadiusToStart = (radius - halfStrokeWidth) * p;

                setPaintColor(currentColor);
                paint.setStrokeWidth(currentRadiusToEnd - currentRadiusToStart);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX, centerY,
                        (currentRadiusToEnd + currentRadiusToStart) / 2, paint);
            }
        } else {
            setPaintColor(currentColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    private void resetAnimation() {
        startTime = SystemClock.uptimeMillis();
        progress = 0f;
    }

    private void onAnimationFrame() {
        // Progress is elapsed time over duration, capped at 1, so 100 ms into the default 200 ms
        // gives 0.5. Reaching 1 clears running, so no further frame is scheduled and the final
        // invalidate draws the static shape.
        progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) (animDuration));
        if (progress == 1f) {
            running = false;
        }

        if (isRunning()) {
            scheduleSelf(updateRunnable, SystemClock.uptimeMillis() + 16);
        }

        invalidateSelf();
    }

    public void setAnimationDisabled(boolean animationDisabled) {
        this.animationDisabled = animationDisabled;
    }

    public void setAnimateOnStateChange(boolean animated) {
        this.animateOnStateChange = animated;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (checked) {
            drawChecked(canvas);
        } else {
            drawUnchecked(canvas);
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean checked = PermissionsUtil.hasState(state, android.R.attr.state_checked);
        // The current colour is the fallback when the list has no entry for this state.
        int newStrokeColor = strokeColor.getColorForState(state, currentColor);
        boolean invalidate = false;

        if (this.checked != checked) {
            this.checked = checked;
            invalidate = true;

            if ((!animationDisabled) && animateOnStateChange) {
                start();
            }
        }

        if (currentColor != newStrokeColor) {
            // start, called above, has already set running, so an animated check change keeps the
            // old colour as the fade start. When idle, both colours become equal and no fade
            // happens.
            previousColor = isRunning() ? currentColor : newStrokeColor;
            currentColor = newStrokeColor;
            invalidate = true;
        } else {
            if (!isRunning()) {
                previousColor = newStrokeColor;
            }
        }

        // true asks the caller to redraw, which happens when either the check flag or the colour
        // changed.
        return invalidate;
    }

    @Override
    public void setAlpha(int i) {
        alphaValue = i;
        paint.setAlpha(i);
    }

    private void setPaintColor(int color) {
        paint.setColor(color);
        // Scales the colour's own alpha by alphaValue, so opaque colour with alphaValue 128 draws
        // at 255 * 128 / 255 = 128. setColor must come first because it also overwrites the
        // paint's alpha.
        paint.setAlpha(Color.alpha(color) * alphaValue / 255);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Resetting the clock before scheduling makes progress count from now, so calling start
        // mid-animation restarts from 0.
        resetAnimation();
        scheduleSelf(updateRunnable, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(updateRunnable);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        running = true;
        super.scheduleSelf(what, when);
    }
}
