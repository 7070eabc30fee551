package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
    /**
     * Tells if the current device runs an Android version lower than 3.0 (API 11).
     */
    public static final boolean isLegacyApi = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;
    /**
     * The animations currently bound to a view, the view is the key of the map.
     */
    private static final WeakHashMap animations = new WeakHashMap();
    /**
     * The view this Animation will animate.
     */
    private final WeakReference viewRef;
    /**
     * Camera instance to generate the rotation matrices.
     */
    private final Camera camera = new Camera();
    /**
     * Set to <code>true</code> once the pivot values have been set explicitly.
     */
    private boolean pivotSet;
    /**
     * The alpha value of the View.
     */
    private float alpha = 1f;
    /**
     * The x position of the pivot point which rotates the View.
     */
    private float pivotX;
    /**
     * The y position of the pivot point which rotates the View.
     */
    private float pivotY;
    /**
     * The rotation value (in degree) around the x axis.
     */
    private float rotationX;
    /**
     * The rotation value (in degree) around the y axis.
     */
    private float rotationY;
    /**
     * The rotation value (in degree) around the z axis.
     */
    private float rotationZ;
    /**
     * The scale factor of the View on the x axis.
     */
    private float scaleX = 1;
    /**
     * The scale factor of the View on the y axis.
     */
    private float scaleY = 1;
    /**
     * The translation value, in view pixels, of the View on the x axis.
     */
    private float translationX;
    /**
     * The translation value, in view pixels, of the View on the y axis.
     */
    private float translationY;
    /**
     * The previous location in pixels of the {@link #viewRef child view} on the screen.
     */
    private final RectF previousBounds = new RectF();
    /**
     * The current location in pixels of the {@link #viewRef child view} on the screen.
     */
    private final RectF currentBounds = new RectF();
    /**
     * A temporary matrix used to compute the bounds of a view in {@link #computeBounds(RectF, View)}.
     */
    private final Matrix transformMatrix = new Matrix();

    /**
     * Gets the instance of <code>ViewTransformAnimation</code> for a view.
     *
     * @param view The view is requested.
     * @return The instance of <code>ViewTransformAnimation</code> for the view is requested.
     */
    public static ViewTransformAnimation getInstance(final View view) {
        final WeakHashMap animations = ViewTransformAnimation.animations;
        ViewTransformAnimation result = (ViewTransformAnimation) animations.get(view);
        if (result == null || result != view.getAnimation()) {
            animations.put(view, result = new ViewTransformAnimation(view));
        }

        return result;
    }

    /**
     * Private so that instances are only created through {@link #getInstance(View)}, which keeps
     * each instance bound to its view.
     *
     * @param view The animated view.
     */
    private ViewTransformAnimation(final View view) {
        this.setDuration(0L);
        this.setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference(view);
    }

    /**
     * Stores the current bounds of the view in {@link #previousBounds}.
     */
    private void invalidateOldBounds() {
        final View view = (View) this.viewRef.get();
        if (view != null) {
            this.computeBounds(this.previousBounds, view);
        }
    }

    /**
     * Invalidates the parent over the union of {@link #currentBounds} and {@link #previousBounds}.
     */
    private void invalidateUnion() {
        final View view = (View) this.viewRef.get();
        if (view != null && view.getParent() != null) {
            final RectF temp = currentBounds;
            final RectF previous = previousBounds;
            computeBounds(temp, view);
            temp.union(previous);
            ((View) view.getParent()).invalidate((int) Math.floor(temp.left), (int) Math.floor(temp.top), (int) Math.ceil(temp.right), (int) Math.ceil(temp.bottom));
        }
    }

    private void computeBounds(final RectF rect, final View view) {
        rect.set(0, 0, view.getWidth(), view.getHeight());
        final Matrix matrix = this.transformMatrix;
        matrix.reset();
        this.applyMatrix(matrix, view);
        matrix.mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());
        if (rect.right < rect.left) {
            final float f = rect.right;
            rect.right = rect.left;
            rect.left = f;
        }

        if (rect.bottom < rect.top) {
            final float f = rect.top;
            rect.top = rect.bottom;
            rect.bottom = f;
        }
    }

    /**
     * Transform the current matrix with the view properties.
     *
     * @param matrix The matrix is transformed.
     * @param view The view is transformed.
     */
    private void applyMatrix(final Matrix matrix, final View view) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        float pivotX = this.pivotX;
        if (!this.pivotSet) {
            pivotX = width / 2.0F;
        }

        float pivotY = this.pivotY;
        if (!this.pivotSet) {
            pivotY = height / 2.0F;
        }

        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;
        if (rotationX != 0.0F || rotationY != 0.0F || rotationZ != 0.0F) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (scaleX != 1 || scaleY != 1) {
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(-(pivotX / width) * (scaleX * width - width), -(pivotY / height) * (scaleY * height - height));
        }

        matrix.postTranslate(this.translationX, this.translationY);
    }

    /**
     * Gets the alpha value of the receiver view.
     *
     * @return The alpha value of the receiver view.
     */
    public float getAlpha() {
        return this.alpha;
    }

    /**
     * Sets the alpha value of the receiver view.
     *
     * @param alpha The new alpha value of the receiver view.
     */
    public void setAlpha(final float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            final View view = (View) this.viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * Gets the x position of the pivot point which rotates the receiver view.
     *
     * @return The x position of the pivot point which rotates the receiver view.
     */
    public float getPivotX() {
        return this.pivotX;
    }

    /**
     * Sets the x position of the pivot point which rotates the receiver view.
     *
     * @param pivotX The new x position of the pivot point which rotates the receiver view.
     */
    public void setPivotX(final float pivotX) {
        if (!this.pivotSet || this.pivotX != pivotX) {
            this.invalidateOldBounds();
            this.pivotX = pivotX;
            this.pivotSet = true;
            this.invalidateUnion();
        }
    }

    /**
     * Gets the y position of the pivot point which rotates the receiver view.
     *
     * @return The y position of the pivot point which rotates the receiver view.
     */
    public float getPivotY() {
        return this.pivotY;
    }

    /**
     * Sets the y position of the pivot point which rotates the receiver view.
     *
     * @param pivotY The new y position of the pivot point which rotates the receiver view.
     */
    public void setPivotY(final float pivotY) {
        if (!this.pivotSet || this.pivotY != pivotY) {
            this.invalidateOldBounds();
            this.pivotY = pivotY;
            this.pivotSet = true;
            this.invalidateUnion();
        }
    }

    /**
     * Gets the rotation of the view along the view's z axis, in degrees.
     *
     * @return The rotation of the view along the view's z axis, in degrees.
     */
    public float getRotationZ() {
        return this.rotationZ;
    }

    /**
     * Sets the rotation of the view along the view's z axis, in degrees.
     *
     * @param rotationZ The new rotation of the view along the view's z axis, in degrees.
     */
    public void setRotationZ(final float rotationZ) {
        if (this.rotationZ != rotationZ) {
            this.invalidateOldBounds();
            this.rotationZ = rotationZ;
            this.invalidateUnion();
        }
    }

    /**
     * Gets the rotation of the view along the view's x axis, in degrees.
     *
     * @return The rotation of the view along the view's x axis, in degrees.
     */
    public float getRotationX() {
        return this.rotationX;
    }

    /**
     * Sets the rotation of the view along the view's x axis, in degrees.
     *
     * @param rotationX The new rotation of the view along the view's x axis, in degrees.
     */
    public void setRotationX(final float rotationX) {
        if (this.rotationX != rotationX) {
            this.invalidateOldBounds();
            this.rotationX = rotationX;
            this.invalidateUnion();
        }
    }

    /**
     * Gets the rotation of the view along the view's y axis, in degrees.
     *
     * @return The rotation of the view along the view's y axis, in degrees.
     */
    public float getRotationY() {
        return this.rotationY;
    }

    /**
     * Sets the rotation of the view along the view's y axis, in degrees.
     *
     * @param rotationY The new rotation of the view along the view's y axis, in degrees.
     */
    public void setRotationY(final float rotationY) {
        if (this.rotationY != rotationY) {
            this.invalidateOldBounds();
            this.rotationY = rotationY;
            this.invalidateUnion();
        }
    }

    /**
     * Gets the scale factor of the view along the view's x axis.
     *
     * @return The scale factor of the view along the view's x axis.
     */
    public float getScaleX() {
        return this.scaleX;
    }

    /**
     * Sets the scale factor of the view along the view's x axis.
     *
     * @param scaleX The new scale factor of the view along the view's x axis.
     */
    public void setScaleX(final float scaleX) {
        if (this.scaleX != scaleX) {
            this.invalidateOldBounds();
            this.scaleX = scaleX;
            this.invalidateUnion();
        }
    }

    /**
     * Gets the scale factor of the view along the view's y axis.
     *
     * @return The scale factor of the view along the view's y axis.
     */
    public float getScaleY() {
        return this.scaleY;
    }

    /**
     * Sets the scale factor of the view along the view's y axis.
     *
     * @param scaleY The new scale factor of the view along the view's y axis.
     */
    public void setScaleY(final float scaleY) {
        if (this.scaleY != scaleY) {
            this.invalidateOldBounds();
            this.scaleY = scaleY;
            this.invalidateUnion();
        }
    }

    /**
     * Gets the scrollX value of the receiver view.
     *
     * @return The scrollX value of the receiver view.
     */
    public int getScrollX() {
        final View view = (View) this.viewRef.get();
        return view == null ? 0 : view.getScrollX();
    }

    /**
     * Sets the scrollX value of the receiver view.
     *
     * @param scrollX The new scrollX value of the receiver view.
     */
    public void setScrollX(final int scrollX) {
        final View view = (View) this.viewRef.get();
        if (view != null) {
            view.scrollTo(scrollX, view.getScrollY());
        }
    }

    /**
     * Gets the scrollY value of the receiver view.
     *
     * @return The scrollY value of the receiver view.
     */
    public int getScrollY() {
        final View view = (View) this.viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    /**
     * Sets the scrollY value of the receiver view.
     *
     * @param scrollY The new scrollY value of the receiver view.
     */
    public void setScrollY(final int scrollY) {
        final View view = (View) this.viewRef.get();
        if (view != null) {
            view.scrollTo(view.getScrollX(), scrollY);
        }
    }

    /**
     * Gets the translation of the view along the view's x axis, in view pixels.
     *
     * @return The translation of the view along the view's x axis.
     */
    public float getTranslationX() {
        return this.translationX;
    }

    /**
     * Sets the x translation of the receiver view.
     *
     * @param translationX The new x translation of the receiver view.
     */
    public void setTranslationX(final float translationX) {
        if (this.translationX != translationX) {
            this.invalidateOldBounds();
            this.translationX = translationX;
            this.invalidateUnion();
        }
    }

    /**
     * Gets the translation of the view along the view's y axis, in view pixels.
     *
     * @return The translation of the view along the view's y axis.
     */
    public float getTranslationY() {
        return this.translationY;
    }

    /**
     * Sets the y translation of the receiver view.
     *
     * @param translationY The new y translation of the receiver view.
     */
    public void setTranslationY(final float translationY) {
        if (this.translationY != translationY) {
            this.invalidateOldBounds();
            this.translationY = translationY;
            this.invalidateUnion();
        }
    }

    /**
     * Gets the x position of the receiver view.
     *
     * @return The x position of the receiver view.
     */
    public float getX() {
        final View view = (View) this.viewRef.get();
        return view == null ? 0 : view.getLeft() + this.translationX;
    }

    /**
     * Sets the x position of the receiver view.
     *
     * @param x The new x position of the receiver view.
     */
    public void setX(final float x) {
        final View view = (View) this.viewRef.get();
        if (view != null) {
            this.setTranslationX(x - view.getLeft());
        }
    }

    /**
     * Gets the y position of the receiver view.
     *
     * @return The y position of the receiver view.
     */
    public float getY() {
        final View view = (View) this.viewRef.get();
        return view == null ? 0 : view.getTop() + this.translationY;
    }

    /**
     * Sets the y position of the receiver view.
     *
     * @param y The new y position of the receiver view.
     */
    public void setY(final float y) {
        final View view = (View) this.viewRef.get();
        if (view != null) {
            this.setTranslationY(y - view.getTop());
        }
    }

    /**
     * Transforms the view before it is rendered.
     *
     * @param interpolatedTime Ignored.
     * @param transform The transformation containing the transformation matrix to be applied to the View.
     */
    protected void applyTransformation(final float interpolatedTime, final Transformation transform) {
        final View view = (View) this.viewRef.get();
        if (view != null) {
            transform.setAlpha(this.alpha);
            this.applyMatrix(transform.getMatrix(), view);
        }
    }
}
