package unnamed;

import android.view.View;

/**
 * Static access to a view's horizontal translation and position, as the WIC's drag and slide
 * code uses it.
 */
public class TranslationCompat {

    public static float getTranslationX(View view) {
        return view.getTranslationX();
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    /**
     * The view's left position plus its translation.
     */
    public static float getX(View view) {
        return view.getX();
    }
}
