/*
 * When enabled, each request gets a random trace id and is timed with nanoTime. Request headers
 * and up to maxLogBytes of body are captured before delegating. The response body is decoded with
 * the charset from the response headers, pretty-printed through JsonUtils and written as one
 * NetLogEntry. On a failure, a matching entry with no status is written and the original Throwable
 * is rethrown. When disabled, calls pass straight to the delegate with no extra work.
 */
package unnamed

import com.android.volley.Network
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.toolbox.HttpHeaderParser
import com.calldorado.util.JsonUtils
import java.nio.charset.Charset
import java.util.UUID

// Volley Network wrapper that records each request and its response or failure through the writer when enabled.
class LoggingNetwork(
    private val delegate: Network,
    private val writer: NetworkLogWriter,
    private val enabled: Boolean,
    private val maxLogBytes: Int
) : Network {

    override fun performRequest(request: Request<*>): NetworkResponse {
        if (!enabled) return delegate.performRequest(request)

        val traceId = UUID.randomUUID().toString()
        val start = System.nanoTime()
        // The body is read before the delegate runs and capped, so a 10,000-byte body with
        // maxLogBytes 4096 keeps only its first 4096 bytes.
        val requestBody = readRequestBody(request, maxLogBytes)
        val requestContentType = request.bodyContentType
        val requestHeaders = getRequestHeaders(request)

        try {
            val response = delegate.performRequest(request)
            // Integer division truncates, so 250,400,000 ns becomes 250 ms.
            val ms = (System.nanoTime() - start) / 1_000_000

            val respHeaders = response.headers ?: emptyMap()
            // parseCharset returns "UTF-8" when the Content-Type has no charset parameter.
            val charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8")
            // An unsupported or malformed charset name falls back to UTF-8 rather than failing the
            // request.
            val cs = try { Charset.forName(charset) } catch (_: Throwable) { Charsets.UTF_8 }
            val respBodyText = decodeBody(response.data, cs, maxLogBytes)
            val prettyResp = JsonUtils.prettyOrRaw(respBodyText, respHeaders["Content-Type"])

            val reqBodyText = requestBody?.let { String(it, cs) }.orEmpty()
            val prettyReq = JsonUtils.prettyOrRaw(reqBodyText, requestContentType)

            writer.append(
                NetLogEntry(
                    traceId = traceId,
                    epochMs = System.currentTimeMillis(),
                    url = request.url,
                    method = getMethodName(request.method),
                    status = response.statusCode,
                    durationMs = ms,
                    requestHeaders = requestHeaders,
                    responseHeaders = respHeaders,
                    requestBody = if (requestBody == null) null else prettyReq,
                    responseBody = prettyResp
                )
            )

            return response
        } catch (t: Throwable) {
            val ms = (System.nanoTime() - start) / 1_000_000
            writer.append(
                NetLogEntry(
                    traceId = traceId,
                    epochMs = System.currentTimeMillis(),
                    url = request.url,
                    method = getMethodName(request.method),
                    status = null,
                    durationMs = ms,
                    requestHeaders = requestHeaders,
                    responseHeaders = emptyMap(),
                    requestBody = requestBody?.toString(Charsets.UTF_8),
                    responseBody = "*** network error: ${t.javaClass.simpleName}: ${t.message} ***"
                )
            )
            throw t
        }
    }

    private fun decodeBody(bytes: ByteArray?, charset: Charset, max: Int): String {
        if (bytes == null) return ""
        // A null array yields an empty string. Only the first min(size, max) bytes are decoded,
        // and if the given charset fails, the same slice is decoded as UTF-8.
        val len = minOf(bytes.size, max)
        return try { String(bytes, 0, len, charset) } catch (_: Throwable) { String(bytes, 0, len, Charsets.UTF_8) }
    }

    private fun getRequestHeaders(request: Request<*>): Map<String, String> {
        // Request.getHeaders may throw, for example on auth failure; logging then proceeds with an
        // empty map.
        return try { request.headers ?: emptyMap() } catch (_: Throwable) { emptyMap() }
    }

    private fun readRequestBody(request: Request<*>, max: Int): ByteArray? {
        return try {
            // Returns null both when there is no body and when getBody throws; otherwise copies at
            // most max bytes.
            val body = request.body ?: return null
            val take = minOf(body.size, max)
            body.copyOf(take)
        } catch (_: Throwable) { null }
    }

    private fun getMethodName(code: Int): String {
        return when (code) {
            Request.Method.GET -> "GET"
            Request.Method.POST -> "POST"
            Request.Method.PUT -> "PUT"
            Request.Method.DELETE -> "DELETE"
            Request.Method.HEAD -> "HEAD"
            Request.Method.OPTIONS -> "OPTIONS"
            Request.Method.TRACE -> "TRACE"
            Request.Method.PATCH -> "PATCH"
            // Volley's legacy GET-or-POST constant is shown as "POST?", and any code not listed
            // becomes "UNKNOWN".
            Request.Method.DEPRECATED_GET_OR_POST -> "POST?"
            else -> "UNKNOWN"
        }
    }
}
