/*
 * Wraps one string and reports whether it contains a given substring, returning false whenever the
 * wrapped value is null.
 */
package unnamed;

public class ValueMatcher {
    private String value = "";

    public ValueMatcher(String value) {
        setValue(value);
    }

    private void setValue(String value) {
        this.value = value;
    }

    private String getValue() {
        return value;
    }

    public boolean contains(String str) {
        if (getValue() == null) return false;
        // A null str makes String.contains throw NullPointerException.
        return getValue().contains(str);
    }
}
