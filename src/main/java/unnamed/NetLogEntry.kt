/*
 * Immutable record of one network request and response; status and both bodies may be null.
 */
package unnamed

data class NetLogEntry(
    val traceId: String,
    val epochMs: Long,
    val url: String,
    val method: String,
    val status: Int?,
    val durationMs: Long,
    val requestHeaders: Map<String, String>,
    val responseHeaders: Map<String, String>,
    val requestBody: String?,
    val responseBody: String?
)
