/*
 * Interpolates linearly between two integers, and the cast truncates toward zero; fraction 0.5
 * from 0 to 5 gives 2.5, returned as 2.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class IntegerEvaluator implements TypeEvaluator<Integer> {

    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int i = startValue.intValue();
        return (int) (i + fraction * (endValue.intValue() - i));
    }
}
