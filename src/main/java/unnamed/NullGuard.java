/*
 * Throws ClassCastException for any non-null argument and returns quietly for null.
 */
package unnamed;

public abstract class NullGuard {
    static public void assertNull(Object context) {
        if (context != null) {
            throw new ClassCastException();
        }
    }
}
