/*
 * Draws an animated square checkbox: a rounded outline when unchecked, and a filled rounded box
 * with a tick when checked. The host view's drawable state drives it. onStateChange reads the
 * checked flag and the color for that state, and may call start. After that, frames come from a
 * runnable that is rescheduled every 16 ms until progress reaches 1. draw picks drawChecked or
 * drawUnchecked, each splitting progress into a fill phase and a tick phase, with buildTickPath
 * producing the partial tick. The running flag is set only inside scheduleSelf and is cleared by
 * stop or when progress hits 1.
 */
package com.calldorado.ui.views.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.PermissionsUtil;

import unnamed.CdoLogger;

public class CheckBoxDrawable extends Drawable implements Animatable
{
	/**
	 * Three tick points as (x, y) fractions of the inner box side: the left start, the lower
	 * corner and the right end. For a 24 px inner box the corner sits at about (8.8, 20.1) px from
	 * the inner top-left.
	 */
	private static final float[] KEYFRAMES      = {0, 0.473f, 0.367f, 0.839f, 1, 0.207f};
	/**
	 * Progress of the tick path last built; -1 is never a real progress, so the first build after
	 * a reset always recomputes.
	 */
	private              float   lastTickProgress = -1f;

	/**
	 * Collects pixel sizes and colors before build; unset values keep these defaults: 200 ms,
	 * stroke 4, a 64 by 64 intrinsic size, a 32 px box and corner radius 2.
	 */
	public static class Builder
	{
		private int             animDuration = 200;
		private int             strokeSize   = 4;
		private int             width        = 64;
		private int             height       = 64;
		private ColorStateList  strokeColor;
		private int cornerRadius = 2;
		private int boxSize      = 32;
		private int             tickColor;

		public Builder(Context context, int defStyleRes)
		{
			this(context, null, 0, defStyleRes);
		}

		/**
		 * Sets a white tick and a two-entry stroke color list keyed on state_checked, so the
		 * unchecked and checked states get different box colors.
		 */
		public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
		{
			tickColor = Color.WHITE;

			if (strokeColor == null)
			{
				strokeColor = new ColorStateList(new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}},
						new int[] {Color.parseColor("#858796"), Color.parseColor("#456281")});
			}
		}

		public CheckBoxDrawable build()
		{
			// Only null when setStrokeColor(null) was called; black is then used for every state.
			if (strokeColor == null)
				strokeColor = ColorStateList.valueOf(Color.BLACK);
			return new CheckBoxDrawable(width, height, boxSize, cornerRadius, strokeSize, strokeColor, tickColor, animDuration);
		}

		public Builder setWidth(int width)
		{
			this.width = width;
			return this;
		}

		public Builder setHeight(int height)
		{
			this.height = height;
			return this;
		}

		public Builder setStrokeSize(int strokeSize)
		{
			this.strokeSize = strokeSize;
			return this;
		}

		public Builder setStrokeColor(ColorStateList strokeColor)
		{
			this.strokeColor = strokeColor;
			return this;
		}

		public Builder setTickColor(int tickColor)
		{
			this.tickColor = tickColor;
			return this;
		}

		public Builder setBoxSize(int boxSize)
		{
			this.boxSize = boxSize;
			return this;
		}
	}

	private ColorStateList stateColors;

	private int width;

	private int height;

	private int     boxSize;
	private int     cornerRadius;
	private int     strokeWidth;
	private int     fromColor;
	private int     toColor;
	private boolean checked          = false;
	private boolean suppressAnimation = false;
	private boolean animateOnStateChange = true;
	private       int  tickColor;
	private Paint       paint;
	private int         alphaValue = 255;
	private RectF       bounds;
	private Path        tickPath;
	private float       progress;
	private int   duration;
	private long  startTime;
	private boolean running = false;

	/**
	 * Only the Builder creates instances; paint, bounds and tickPath are allocated once here and
	 * reused by every draw.
	 */
	private CheckBoxDrawable(int width, int height, int boxSize, int cornerRadius, int strokeWidth,
							 ColorStateList stateColors, int tickColor, int duration)
	{
		CdoLogger.debug("CheckBoxDrawable", "entering constructor");
		this.width = width;
		this.height = height;
		this.boxSize = boxSize;
		this.cornerRadius = cornerRadius;
		this.strokeWidth = strokeWidth;
		this.stateColors = stateColors;
		this.tickColor = tickColor;
		this.duration = duration;

		paint = new Paint();
		paint.setAntiAlias(true);

		bounds = new RectF();
		tickPath = new Path();
	}

	/**
	 * Writes into the given path the tick drawn up to progress (0 to 1) along its two strokes. The
	 * split point prog is the first stroke's share of the total length, so the pen moves at an
	 * even speed; with these keyframes it is about 0.37 for any box size. Checking grows from the
	 * start through the corner to the end. Unchecking erases from the start toward the end, so the
	 * last piece left is at the end point.
	 */
	private Path buildTickPath(Path tickPath, float x, float y, float boxSize, float progress, boolean checking)
	{
		// The cache is keyed on progress and cleared when the bounds change: a change of size or
		// direction at the same progress returns the previous path.
		if (lastTickProgress == progress)
			return tickPath;
		lastTickProgress = progress;
		float x1 = x + KEYFRAMES[0] * boxSize, y1 = y + KEYFRAMES[1] * boxSize;
		float x2 = x + KEYFRAMES[2] * boxSize, y2 = y + KEYFRAMES[3] * boxSize;
		float x3 = x + KEYFRAMES[4] * boxSize, y3 = y + KEYFRAMES[5] * boxSize;
		float d2 = (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2)),
				d3 = (float) Math.sqrt(Math.pow(x2 - x3, 2) + Math.pow(y2 - y3, 2));
		float prog = d2 / (d2 + d3);
		tickPath.reset();
		if (checking)
		{
			tickPath.moveTo(x1, y1);
			if (progress < prog)
			{
				// Rescales to 0..1 within the first stroke, e.g. 0.18 becomes about 0.49.
				progress /= prog;
				tickPath.lineTo((1 - progress) * x1 + progress * x2, (1 - progress) * y1 + progress * y2);
			}
			else
			{
				// Rescales the remainder to the second stroke: 0.68 gives (0.68 - 0.367) / 0.633,
				// about 0.49.
				progress = (progress - prog) / (1 - prog);
				tickPath.lineTo(x2, y2);
				tickPath.lineTo((1 - progress) * x2 + progress * x3, (1 - progress) * y2 + progress * y3);
			}
		}
		else
		{
			tickPath.moveTo(x3, y3);
			if (progress < prog)
			{
				progress /= prog;
				tickPath.lineTo(x2, y2);
				tickPath.lineTo((1 - progress) * x1 + progress * x2, (1 - progress) * y1 + progress * y2);
			}
			else
			{
				progress = (progress - prog) / (1 - prog);
				tickPath.lineTo((1 - progress) * x2 + progress * x3, (1 - progress) * y2 + progress * y3);
			}
		}
		return tickPath;
	}

	/**
	 * The first 40 percent of progress floods the box inward from its edge while blending
	 * fromColor to toColor; the remaining 60 percent draws the tick on a filled box. The tick area
	 * is the box inset by strokeWidth on each side: a 32 px box with a 4 px stroke gives a 24 px
	 * area starting 4 px in.
	 */
	private void drawChecked(Canvas canvas)
	{
		float boxSize = this.boxSize - 2 * strokeWidth;
		float x = bounds.left + strokeWidth, y = bounds.top + strokeWidth;
		if (isRunning())
		{
			if (progress < 0.4f)
			{
				float p = progress / 0.4f;
				// A stroke of width size on a rect inset by about half of it paints a band growing
				// inward; at progress 0.2 with box 32 and stroke 4, p is 0.5, size 7 and offset 5.
				float size = p * (this.boxSize - strokeWidth) / 2;
				float offset = size / 2 + strokeWidth / 2f - 0.5f;
				setPaintColor(CustomizationUtil.getMiddleColor(fromColor, toColor, p));
				paint.setStrokeWidth(size);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(bounds.left + offset, bounds.top + offset, bounds.right - offset, bounds.bottom - offset, paint);
				paint.setStrokeWidth(strokeWidth);
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
				// Changing
			}
			else
			{
				// Drawing
				float p = (progress - 0.4f) / 0.6f;
				setPaintColor(toColor);
				paint.setStrokeWidth(strokeWidth);
				// Fill plus stroke paints the box and its border in one pass.
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeJoin(Paint.Join.MITER);
				paint.setStrokeCap(Paint.Cap.BUTT);
				setPaintColor(tickColor);
				canvas.drawPath(buildTickPath(tickPath, x, y, boxSize, p, true), paint);
			}
		}
		else
		{
			setPaintColor(toColor);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.MITER);
			paint.setStrokeCap(Paint.Cap.BUTT);
			setPaintColor(tickColor);
			// When idle the full tick is drawn; progress 1 is cached like any other value, so
			// repeated frames reuse the path.
			canvas.drawPath(buildTickPath(tickPath, x, y, boxSize, 1f, true), paint);
		}
	}

	/**
	 * Runs drawChecked in reverse. The first 60 percent erases the tick from a box filled with
	 * fromColor; the last 40 percent shrinks the band back to the outline while blending toward
	 * toColor. When idle, only the outline in toColor is drawn.
	 */
	private void drawUnchecked(Canvas canvas)
	{
		if (isRunning())
		{
			if (progress < 0.6f)
			{
				// Drawing
				float boxSize = this.boxSize - 2 * strokeWidth;
				float x = bounds.left + strokeWidth, y = bounds.top + strokeWidth;
				float p = progress / 0.6f;
				setPaintColor(fromColor);
				paint.setStrokeWidth(strokeWidth);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeJoin(Paint.Join.MITER);
				paint.setStrokeCap(Paint.Cap.BUTT);
				setPaintColor(tickColor);
				canvas.drawPath(buildTickPath(tickPath, x, y, boxSize, p, false), paint);
			}
			else
			{
				// Changing
				float p = (progress + 0.4f - 1f) / 0.4f;
				// p runs 0 to 1 over the last 40 percent; at progress 0.8, p is 0.5 and the band
				// is half its full width. boxSize here is the field, because the inset local
				// belongs to the other branch.
				float size = (1 - p) * (boxSize - strokeWidth) / 2;
				float offset = size / 2 + strokeWidth / 2f - 0.5f;
				setPaintColor(CustomizationUtil.getMiddleColor(fromColor, toColor, p));
				paint.setStrokeWidth(size);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(bounds.left + offset, bounds.top + offset, bounds.right - offset, bounds.bottom - offset, paint);
				paint.setStrokeWidth(strokeWidth);
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			}
		}
		else
		{
			setPaintColor(toColor);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
		}
	}

	/**
	 * Restarts the timeline from now; uptimeMillis does not jump with wall-clock changes.
	 */
	private void resetProgress()
	{
		startTime = SystemClock.uptimeMillis();
		progress = 0;
	}

	private final Runnable animationRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			updateAnimation();
		}
	};

	/**
	 * Progress is elapsed time over duration, capped at 1: with 200 ms, a frame 50 ms after start
	 * gives 0.25. Reaching 1 clears running before the reschedule check, so the last frame is
	 * still drawn and no more are queued.
	 */
	private void updateAnimation()
	{
		progress = Math.min(1, (float) (SystemClock.uptimeMillis() - startTime) / duration);
		if (progress == 1)
			running = false;
		// Schedule the next frame while the animation is still running
		if (isRunning())
			scheduleSelf(animationRunnable, SystemClock.uptimeMillis() + 16);
		invalidateSelf();
	}

	/**
	 * When true, state changes switch instantly; onStateChange starts an animation only when this
	 * is false and animateOnStateChange is true.
	 */
	public void setSuppressAnimation(boolean suppressAnimation)
	{
		this.suppressAnimation = suppressAnimation;
	}

	/**
	 * CheckBoxMaterial turns this off around single state changes to skip their animation, while
	 * setSuppressAnimation stays as set.
	 */
	public void setAnimateOnStateChange(boolean animateOnStateChange)
	{
		this.animateOnStateChange = animateOnStateChange;
	}

	/* Overridden methods */
	@Override
	public int getIntrinsicWidth()
	{
		return width;
	}

	@Override
	public int getIntrinsicHeight()
	{
		return height;
	}

	@Override
	public int getMinimumWidth()
	{
		return width;
	}

	@Override
	public int getMinimumHeight()
	{
		return height;
	}

	/**
	 * Must be true so the host passes drawable state changes to onStateChange.
	 */
	@Override
	public boolean isStateful()
	{
		return true;
	}

	/**
	 * Centers a boxSize square inside the given bounds whatever their size, and drops the cached
	 * tick because its coordinates depend on this square.
	 */
	@Override
	protected void onBoundsChange(Rect bounds)
	{
		this.bounds.set(
				bounds.exactCenterX() - boxSize / 2, bounds.exactCenterY() - boxSize / 2,
				bounds.exactCenterX() + boxSize / 2, bounds.exactCenterY() + boxSize / 2);
		lastTickProgress = -1f;
	}

	@Override
	public void draw(Canvas canvas)
	{
		if(checked)
		{
			drawChecked(canvas);
		}
		else
		{
			drawUnchecked(canvas);
		}

	}

	/**
	 * Returns true when the checked flag or the state color changed, so the drawable is redrawn.
	 * start runs before the color step, so during an animated toggle isRunning is already true
	 * there. fromColor then takes the previous toColor, giving a blend from the old color to the
	 * new. With no animation both blend endpoints are equal and the color simply switches.
	 */
	@Override
	protected boolean onStateChange(int[] state)
	{
		boolean checked = PermissionsUtil.hasState(state, android.R.attr.state_checked);
		// Falls back to the current toColor when no entry matches the state.
		int color = stateColors.getColorForState(state, toColor);
		boolean update = false;
		if (this.checked != checked)
		{
			this.checked = checked;
			update = true;
			if (!suppressAnimation && animateOnStateChange)
			{
				start();
			}
		}
		if (toColor != color)
		{
			fromColor = isRunning() ? toColor : color;
			toColor = color;
			update = true;
		}
		else if (!isRunning())
		{
			fromColor = color;
		}
		return update;
	}

	/**
	 * Stored so setPaintColor can scale each color's own alpha, because setColor overwrites the
	 * paint's alpha.
	 */
	@Override
	public void setAlpha(int alpha)
	{
		alphaValue = alpha;
		paint.setAlpha(alpha);
	}

	private void setPaintColor(int color)
	{
		paint.setColor(color);
		// For example, a color with alpha 200 at drawable alpha 128 draws with alpha 100.
		paint.setAlpha(Color.alpha(color) * alphaValue / 255);
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Queues the first frame 16 ms ahead; the scheduleSelf override sets running, so isRunning is
	 * true as soon as this returns. Calling it again restarts progress from zero.
	 */
	@Override
	public void start()
	{
		resetProgress();
		scheduleSelf(animationRunnable, SystemClock.uptimeMillis() + 16);
		invalidateSelf();
	}

	@Override
	public void stop()
	{
		running = false;
		unscheduleSelf(animationRunnable);
		invalidateSelf();
	}

	@Override
	public boolean isRunning()
	{
		return running;
	}

	/**
	 * running is set here rather than in start, so every rescheduled frame keeps it true.
	 */
	@Override
	public void scheduleSelf(Runnable what, long when)
	{
		running = true;
		super.scheduleSelf(what, when);
	}
}
