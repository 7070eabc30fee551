/*
 * Callback contract that receives a minimum and a maximum float value through two separate
 * setters.
 */
package unnamed;

public interface FloatListener {
    void setMinValue(float value);

    void setMaxValue(float value);
}
