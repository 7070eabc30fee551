/*
 * Records each OkHttp call as one NetLogEntry for the writer, with a random trace id, duration,
 * headers and pretty-printed body previews. The request body is re-serialized and the response
 * body is peeked, so neither stream is consumed. Transport failures are logged with a null status
 * and an error message, then rethrown.
 */
package unnamed

import com.calldorado.util.JsonUtils

import java.util.UUID

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

class LoggingInterceptor(
    private val writer: NetworkLogWriter
) : Interceptor {

    // Cap for body previews
    private val previewCap = 1_500_000

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val traceId = UUID.randomUUID().toString()
        // nanoTime is monotonic, so it measures the duration; currentTimeMillis only stamps the
        // entry with wall-clock time.
        val startNs = System.nanoTime()

        var res: Response? = null
        try {
            res = chain.proceed(req)
            val endNs = System.nanoTime()

            val method = req.method
            res.request.body.toString()
            val url = req.url.toString()
            val code = res.code
            // Integer division truncates, so 2,999,999 ns elapsed gives 2 ms.
            val durationMs = (endNs - startNs) / 1_000_000

            val reqHeaders = req.headers.toMap()
            val resHeaders = res.headers.toMap()

            // safe body previews
            val reqBodyPreview = decodeBody(readRequestBody(req, 64 * 1024))
            // peekBody copies at most previewCap bytes without consuming the response, so the
            // caller can still read the full body.
            val resBodyPreview = decodeBody(res.peekBody(previewCap.toLong()).byteString().toByteArray())

            // Pretty-print JSON bodies
            val prettyReq = JsonUtils.prettyOrRaw(reqBodyPreview, req.body?.contentType()?.toString())
            val prettyRes = JsonUtils.prettyOrRaw(resBodyPreview, res.header("Content-Type"))

            writer.append(
                NetLogEntry(
                    traceId = traceId,
                    epochMs = System.currentTimeMillis(),
                    method = method,
                    url = url,
                    status = code,
                    durationMs = durationMs,
                    requestHeaders = reqHeaders,
                    responseHeaders = resHeaders,
                    requestBody = prettyReq,
                    responseBody = prettyRes
                )
            )
            return res
        } catch (t: Throwable) {
            // A non-null response means the failure came from logging after proceed, so the
            // response is returned with no log entry.
            res?.let { return it }
            val endNs = System.nanoTime()
            val durationMs = (endNs - startNs) / 1_000_000
            writer.append(
                NetLogEntry(
                    traceId = traceId,
                    epochMs = System.currentTimeMillis(),
                    method = req.method,
                    url = req.url.toString(),
                    status = null,
                    durationMs = durationMs,
                    requestHeaders = emptyMap(),
                    responseHeaders = emptyMap(),
                    requestBody = "",
                    responseBody = "*** network error: ${t::class.java.simpleName}: ${t.message} ***"
                )
            )
            // Rethrows the original throwable so it still reaches the caller.
            throw t
        }
    }

    // --- helpers ---

    private fun decodeBody(bytes: ByteArray?): String {
        if (bytes == null) return ""
        // Cuts to previewCap bytes; a cut inside a multi-byte UTF-8 sequence decodes as a
        // replacement character.
        val len = kotlin.math.min(bytes.size, previewCap)
        return String(bytes, 0, len, Charsets.UTF_8)
    }

    private fun readRequestBody(req: Request, maxBytes: Int): ByteArray? {
        val rb = req.body ?: return null
        // Form bodies are rebuilt from their encoded pairs as name=value joined by '&', with no
        // maxBytes limit.
        if (rb is FormBody) {
            // Light-weight preview for form bodies
            val sb = StringBuilder()
            for (i in 0 until rb.size) {
                if (i > 0) sb.append('&')
                sb.append(rb.encodedName(i)).append('=').append(rb.encodedValue(i))
            }
            return sb.toString().toByteArray(Charsets.UTF_8)
        }
        // Skip bodies that can't be safely re-read
        if (rb.isOneShot() || rb.isDuplex()) return null

        // Writes the full body to a buffer, then copies only the first maxBytes, so a 100,000-byte
        // body with 65,536 allowed yields 65,536 bytes.
        return try {
            val buffer = Buffer()
            rb.writeTo(buffer)
            val toRead = kotlin.math.min(maxBytes, buffer.size.toInt())
            val clone = Buffer().apply { write(buffer, toRead.toLong()) }
            clone.readByteArray()
        } catch (_: Exception) {
            // Any failure yields null, which decodeBody turns into an empty preview.
            null
        }
    }
}
