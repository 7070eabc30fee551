package unnamed

/**
 * Order in which the ads SDK loads its providers. PARALLEL comes first: the debug screens map a
 * dropdown index to the ordinal.
 */
enum class AdLoadingType(val displayName: String) {
    PARALLEL("Parallel"),
    SEQUENTIAL("Sequential");

    companion object {
        /**
         * Exact, case-sensitive match; returns null when nothing matches (also for the empty
         * string DebugConfig stores for "none selected").
         */
        @JvmStatic
        fun fromDisplayName(name: String?): AdLoadingType? =
            entries.firstOrNull { it.displayName == name }
    }
}
