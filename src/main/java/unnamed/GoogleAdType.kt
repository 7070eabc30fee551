/*
 * Names two ad types, each paired with a lowercase string in value.
 */
package unnamed

enum class GoogleAdType(val value: String) {
    GAM("gam"),
    ADMOB("admob")
}
