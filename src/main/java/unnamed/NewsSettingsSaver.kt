/*
 * Saves article-count settings from a JSON payload into private shared preferences on an IO
 * coroutine. save starts the work and returns at once. persistArticleSettings walks the
 * article-settings array and writes each nonzero count under two fixed keys, so a later entry
 * overwrites an earlier one. JSON errors are printed and then ignored.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

abstract class NewsSettingsSaver {

    companion object {

        private val TAG: String = NewsSettingsSaver::class.java.simpleName

        private fun persistArticleSettings(data: JSONObject, context: Context) {
            // An empty object never opens the preferences file.
            if (data.toString() != "{}") {

                val preferences2 : SharedPreferences = context.getSharedPreferences(
                    "news_removal_preferences",
                    Context.MODE_PRIVATE
                )
                val editor2 = preferences2.edit()
                try {
                    // If the array is missing, JSONException is thrown and caught below, so
                    // nothing is written.
                    val newsTopics = data.getJSONArray("article-settings")
                    val length = newsTopics.length()
                    for (i in 0 until length) {
                        val totalNumberOfNews = newsTopics.getJSONObject(i).get("total-num-news")

                        val numOfNewsInATopic = newsTopics.getJSONObject(i).get("num-topic-news")

                        // A zero count leaves the stored value as it was.
                        if(totalNumberOfNews != 0) {

                            // org.json parses small numbers as Int, so widen instead of casting to Long
                            editor2.putLong("total-num-news", (totalNumberOfNews as Number).toLong())
                        }

                        if(numOfNewsInATopic != 0) {

                            editor2.putLong("num-topic-news", (numOfNewsInATopic as Number).toLong())
                        }
                        editor2.commit()
                    }
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                }


            }
        }

        fun save(data: JSONObject, context: Context) {
            // Each call starts a new unscoped coroutine, so callers get no signal of completion or
            // failure.
            CoroutineScope(Dispatchers.IO).launch { persistArticleSettings(data, context) }

        }
    }

}
