/*
 * Supplies fixed integer values through static getters, each returning the number its name ends
 * with or spells out. The units those values are used in are not set here.
 */
package unnamed;

public abstract class SizeConstants {
    public static int getTextSize18() {
        return 18;
    }

    public static int getMinCount3() {
        return 3;
    }

    public static int getRadius12() {
        return 12;
    }

    public static int getHeight48() {
        return 48;
    }

    public static int getAngle90() {
        return 90;
    }

    public static int getStepOne() {
        return 1;
    }

    public static int getPadding16() {
        return 16;
    }

    public static int getPadding20() {
        return 20;
    }

    public static int getInset18() {
        return 18;
    }
}
