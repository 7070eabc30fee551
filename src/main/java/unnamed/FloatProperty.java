/*
 * Adapts the raw Android Property setter so subclasses receive an unboxed float through
 * setFloatValue; a null value throws when unboxed.
 */
package unnamed;

import android.util.Property;

public abstract class FloatProperty extends Property {

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    public abstract void setFloatValue(Object object, float f);


    public final void set(Object object, Float number) {
        setFloatValue(object, number);
    }

    @Override
    public void set(Object object, Object value) {
        set(object, (Float) value);
    }
}
