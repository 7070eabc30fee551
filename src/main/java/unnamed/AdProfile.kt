/*
 * Holds one ad placement's settings; adTimeout defaults to one hour.
 */
package unnamed

data class AdProfile(

    val id: String = "",
    val provider: String = "",
    val adSize: String = "",
    val adUnitId: String = "",
    var zone: String = "",
    val adTimeout: Long = 3600_000 // 1 hour

)
