/*
 * Pairs each on/off state with a label, and fromDisplayName returns null when no label matches
 * exactly.
 */
package unnamed

enum class EnabledState(val displayName: String) {
    ENABLED("Enabled"),
    DISABLED("Disabled");

    companion object {
        @JvmStatic
        fun fromDisplayName(name: String): EnabledState? {
            return entries.find { it.displayName == name }
        }
    }
}
