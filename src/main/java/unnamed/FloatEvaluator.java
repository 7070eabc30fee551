/*
 * Interpolates linearly between two numbers as floats; fraction 0.25 from 10 to 20 gives 12.5.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class FloatEvaluator implements TypeEvaluator<Number> {

    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float f = startValue.floatValue();
        return f + fraction * (endValue.floatValue() - f);
    }
}
