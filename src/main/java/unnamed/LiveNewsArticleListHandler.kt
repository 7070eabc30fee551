/*
 * Turns a JSON news payload into stored article texts off the main thread: loadArticles starts an
 * IO coroutine, an empty payload only triggers the listener's refresh, and otherwise each
 * article's cleaned content is saved by headline id and handed to the listener when it matches the
 * requested headline.
 */
package unnamed

import android.content.Context
import com.calldorado.receivers.chain.LiveNewsArticleReceiver
import com.calldorado.ui.news.db.NewsRepositoryKotlin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

abstract class LiveNewsArticleListHandler {


    companion object {
        private val TAG = LiveNewsArticleListHandler::class.java.simpleName

        fun tag() = TAG

        private suspend fun processNews(data: JSONObject?, context: Context) {

            // An empty object serialises to "{}", so it is treated like null.
            if (data == null || data.toString() == "{}") {
                (LiveNewsArticleReceiver.newsActionListener)?.onRefresh()
                CdoLogger.debug(tag(), "data: $data")

            } else {
                processArticles(data, context)
            }
        }

        private suspend fun processArticles(data: JSONObject, context: Context) {
            val repo = NewsRepositoryKotlin(context)
            try {
                // A missing "article" key or a malformed element throws JSONException, which ends
                // the loop; articles already inserted stay stored.
                val json = data.getJSONArray("article")
                for (i in 0 until json.length()) {
                    val content = cleanContent(json.getJSONObject(i).get("content").toString())
                    val headlineId = json.getJSONObject(i).get("headline-id").toString()

                    repo.insertNewsContent(headlineId, content)
                    if (headlineId == LiveNewsArticleReceiver.requestedHeadlineId) {
                        (LiveNewsArticleReceiver.newsActionListener)?.onTopicSelected(content)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Drops advertisement markers and spaces out the paragraphs.
        private fun cleanContent(str: String): String {
            // Example: "a\nAD\nb\nc" becomes "ab \n \nc", since a marker is removed together with
            // both newlines around it.
            return str.replace("\nADVERTISEMENT\n", "").replace("\nAD\n" ,"").replace("\n", " \n \n")
        }


        fun loadArticles(data: JSONObject, context: Context) {
            // Each call starts its own new scope, so it returns at once and the work is not
            // cancelled with any caller.
            CoroutineScope(Dispatchers.IO).launch {
                processNews(data, context)
            }
        }
    }


}
