/*
 * Stores news headlines from a JSON payload into the news database without blocking the caller.
 * insert starts a coroutine on the IO dispatcher, and that coroutine drops null or key-less
 * payloads. Otherwise it walks each "livenews-headline" topic and its "headline" array, saving one
 * item per headline tagged with that topic's id. Items are saved one at a time as they are read,
 * so a JSON error partway through keeps the earlier items and skips the rest.
 */
package unnamed

import android.content.Context

import com.calldorado.ui.news.data.NewsItemKotlin
import com.calldorado.ui.news.db.NewsRepositoryKotlin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class NewsInserter {
    companion object {
        val TAG: String = NewsInserter::class.java.simpleName

        private suspend fun insertIfNotEmpty(data: JSONObject?, context: Context) {
            // A JSONObject with no keys prints as "{}", so null and empty payloads are both only
            // logged and nothing is inserted.
            if (data == null || data.toString() == "{}") {
                CdoLogger.debug(TAG,"data: $data")
            } else {
                insertNewsItems(data, context)
            }
        }

        private suspend fun insertNewsItems(data: JSONObject, context: Context) {
            CdoLogger.debug("NewsDebug","insert: inserting news into DB")
            val repository = NewsRepositoryKotlin(context)

            try {
                // getJSONArray throws JSONException when the key is missing or is not an array;
                // the catch below then ends the whole insert with nothing stored.
                val arrayContainingHeadlines: JSONArray = data.getJSONArray("livenews-headline")
                for (k in 0 until arrayContainingHeadlines.length()) {
                    // Reading the id with get plus toString accepts either a numeric or a string
                    // topic-id.
                    val topicID: String = arrayContainingHeadlines.getJSONObject(k).get("topic-id")
                            .toString()
                    val headlineArray: JSONArray = arrayContainingHeadlines.getJSONObject(k)
                            .getJSONArray("headline")

                    for (i in 0 until headlineArray.length()) {
                        val headline: JSONObject = headlineArray.getJSONObject(i)

                        // Every getString here throws if its key is missing. That single failure
                        // stops all remaining headlines and topics, not just this one.
                        val headlineID = headline.getString("headline-id")
                        val title = headline.getString("title")
                        val description = headline.getString("description")
                        val link = headline.getString("provider-headline-url")
                        val imageURL = headline.getString("image-url")
                        val publishedTimestamp = headline.getString("published-timestamp")
                        val countryID = headline.getString("country-id")
                        val createTimestamp = headline.getString("create-timestamp")
                        val locale = headline.getString("locale")
                        val sourceName = headline.getString("source-name")
                        val sourceHeadLineUrl = headline.getString("source-headline-url")

                        val newsItem = NewsItemKotlin(
                                headlineID,
                                title,
                                description,
                                "",
                                link,
                                imageURL,
                                publishedTimestamp,
                                countryID,
                                createTimestamp,
                                locale,
                                SourceItem(
                                        sourceName,
                                        sourceHeadLineUrl
                                ),
                                topicID
                        )
                        repository.insertNews(newsItem)

                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        fun insert(data: JSONObject, context: Context) {
            // Each call builds its own scope and keeps no Job, so insert returns before anything
            // is stored and callers cannot wait for or cancel the work.
            CoroutineScope(Dispatchers.IO).launch {
                insertIfNotEmpty(data, context)
            }
        }
    }
}
