/*
 * Appends a readable record of each network exchange to a per-day log file in the app's private
 * files directory, and rotates that file into numbered archives once it grows past a size limit.
 * append is the entry point: it picks today's file, writes the text built by formatEntry, then
 * checks the size. formatEntry lays out request and response sections and, when a body looks
 * encrypted, adds a decrypted copy from the library's crypto helpers. The log directory is created
 * lazily the first time any method needs it.
 */
package unnamed

import android.content.Context
import com.calldorado.util.Base64Util
import com.calldorado.util.EncryptionUtil
import com.calldorado.util.crypt.ResponseDecryptionUtil
import java.io.File
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * maxFileBytes is checked against the file length after each write, so a file can pass it by one
 * entry before it is rotated; maxArchives is the highest archive suffix kept.
 */
class NetworkLogWriter(
    private val appContext: Context,
    private val maxFileBytes: Long = 5_000_000L, // 5 MB
    private val maxArchives: Int = 3,
) {
    /**
     * Lazy, so the directory is created on first use by currentLogFile or getLatestLogFile; mkdirs
     * does nothing if it already exists.
     */
    private val logDirectory: File by lazy { ensureLogDirectory(this) }

    companion object {
        private fun ensureLogDirectory(writer: NetworkLogWriter): File {
            // Lives under the app's private files directory
            val dir = File(writer.appContext.filesDir, "network-logs")
            dir.mkdirs()
            return dir
        }
    }


    private fun currentLogFile(): File {
        // The name follows the local date, so a new file starts each day and earlier days' files
        // are never rotated or pruned here.
        val date = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) // YYYYMMDD
        return File(logDirectory, "net-$date.log")
    }

    private fun rotateLogFile(file: File) {
        // With maxArchives 3, the loop moves .2 to .3 (replacing any old .3) and then .1 to .2,
        // and the current file becomes .1, so at most three archives remain. Counting down stops
        // each rename from overwriting an archive that has not yet moved.
        if (file.length() <= maxFileBytes) return
        // shift .N -> .N+1
        for (i in maxArchives - 1 downTo 1) {
            val src = File(file.parentFile, "${file.name}.$i")
            val dst = File(file.parentFile, "${file.name}.${i + 1}")
            if (dst.exists()) dst.delete()
            if (src.exists()) src.renameTo(dst)
        }
        // current -> .1
        val firstArchive = File(file.parentFile, "${file.name}.1")
        if (firstArchive.exists()) firstArchive.delete()
        // After this rename no current file exists; the next append creates a fresh one through
        // appendText.
        file.renameTo(firstArchive)
    }

    /**
     * Instant.toString gives ISO-8601 in UTC, ending with Z.
     */
    private fun formatTimestamp(ms: Long): String = Instant.ofEpochMilli(ms).toString()

    /**
     * Splits on '&' and then on the first '=' only, so "a=1&b=x%3Dy" gives {a=1, b=x=y}. Pairs
     * with no '=' are dropped, pairs that fail to decode are skipped, and for a repeated key the
     * last value wins.
     */
    private fun parseFormBody(body: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        body.split("&").forEach { pair ->
            val parts = pair.split("=", limit = 2)
            if (parts.size == 2) {
                try {
                    val key = URLDecoder.decode(parts[0], "UTF-8")
                    val value = URLDecoder.decode(parts[1], "UTF-8")
                    params[key] = value
                } catch (ignored: Exception) {
                    // Skip malformed parameters
                }
            }
        }
        return params
    }

    private fun formatEntry(e: NetLogEntry): String = buildString {
        // Locale.US keeps the uppercasing of the method stable whatever the device locale is.
        appendLine("=== ${formatTimestamp(e.epochMs)}  [${e.method.uppercase(Locale.US)}] ${e.url}")
        appendLine("traceId: ${e.traceId}  status: ${e.status ?: "n/a"}  duration: ${e.durationMs}ms")
        appendLine("-- request headers --")
        e.requestHeaders.forEach { (k, v) -> appendLine("$k: $v") }
        appendLine("-- request body --")
        val requestBody = e.requestBody ?: "(none)"
        appendLine(requestBody)

        // Try to decrypt request body if it looks encrypted (contains iv and req parameters)
        if (requestBody.contains("iv=") && requestBody.contains("req=")) {
            try {
                val formParams = parseFormBody(requestBody)
                val iv = formParams["iv"]
                val req = formParams["req"]
                if (iv != null && req != null) {
                    val ivBytes = Base64Util.decode(iv)
                    val payloadBytes = Base64Util.decode(req)
                    // Any failure while decoding or decrypting is caught and logged as a
                    // decryption error, so one bad body does not stop the entry from being
                    // written.
                    val decryptedRequest = EncryptionUtil.decrypt(payloadBytes, ivBytes)
                    appendLine("-- decrypted request json --")
                    appendLine(decryptedRequest)
                }
            } catch (e: Exception) {
                appendLine("-- decryption error --")
                appendLine("Failed to decrypt request: ${e.message}")
            }
        }

        appendLine("-- response headers --")
        e.responseHeaders.forEach { (k, v) -> appendLine("$k: $v") }
        appendLine("-- response body --")
        val responseBody = e.responseBody ?: "(none)"
        appendLine(responseBody)

        // Try to decrypt response body if it looks encrypted (contains <body> and </body> tags)
        if (responseBody.contains("<body>") && responseBody.contains("</body>")) {
            val decryptedResponse = ResponseDecryptionUtil.decryptResponse(responseBody)
            if (decryptedResponse != null) {
                appendLine("-- decrypted response --")
                appendLine(decryptedResponse)
            }
        }

        // No trailing newline here; append adds the blank lines between entries.
        append("=== end ===")
    }

    /**
     * Only names ending in ".log" match, so archives such as "net-….log.1" are excluded. Returns
     * null when the listing fails or no day file exists.
     */
    fun getLatestLogFile(): File? {
        val dir = logDirectory
        val files = dir.listFiles()
            ?.filter { it.name.endsWith(".log") }
            ?.maxByOrNull { it.lastModified() }
        return files
    }

    /**
     * Holds the instance lock so that the write and the rotation of one entry do not interleave
     * with another append on the same writer.
     */
    @Synchronized
    fun append(entry: NetLogEntry) {
        val file = currentLogFile()
        file.appendText(formatEntry(entry) + "\n\n")
        rotateLogFile(file)
    }
}
