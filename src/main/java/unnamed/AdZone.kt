/*
 * A mutable, named zone with its ad profiles, both empty by default.
 */
package unnamed

data class AdZone(
    var name: String = "",
    var adProfileList: List<AdProfile> = emptyList()
)
