package unnamed

import android.content.Context
import android.content.Intent
import java.io.File

/**
 * Shares the SDK's log files (the "Clog<n>" files CdoLogger writes into the app's files directory
 * while file logging is on) as plain text through the system share sheet.
 */
class LogSharer {
    companion object {
        private const val LOG_FILE_PREFIX = "Clog"

        fun shareLogs(context: Context, title: String) {
            val files = context.filesDir.listFiles { file: File ->
                file.isFile && file.name.startsWith(LOG_FILE_PREFIX) &&
                        file.name.removePrefix(LOG_FILE_PREFIX).toIntOrNull() != null
            } ?: emptyArray()
            // Oldest first: the files are written in counter order.
            val text = files.sortedBy { it.lastModified() }
                .joinToString("\n") { it.readText() }
                .ifEmpty { "No logs" }

            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, title)
                putExtra(Intent.EXTRA_TEXT, text)
            }
            val chooser = Intent.createChooser(sendIntent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        }
    }
}
