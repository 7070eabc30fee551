/*
 * Takes a live-news topics JSON payload and, off the calling thread, stores its topics through
 * NewsRepositoryKotlin, then may request fresh headlines. updateTopics launches
 * insertOrUpdateTopics, which asks the repository whether the topic table is empty and hands the
 * answer to TableEmptyCallback. An empty table gets a plain insert in parseTopics, while a
 * non-empty one goes through collectTopics, which also prunes stored topics. Whatever the payload,
 * an expired news cache records the send time and fires the headline broadcast.
 */
package unnamed

import android.content.Context
import com.calldorado.CalldoradoApplication
import com.calldorado.receivers.chain.LiveNewsHeadlineReceiver
import com.calldorado.ui.news.db.NewsRepositoryKotlin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

abstract class LiveNewsSync {
    companion object TopicsUpdater {
        private val TAG = LiveNewsSync::class.java.simpleName
        val tag: String
            get() = TAG

        fun updateTopics(data: JSONObject, context: Context) {
            // Each call builds a new IO scope that is not kept anywhere, so updateTopics returns
            // at once and the work is not tied to the caller's lifecycle.
            CoroutineScope(Dispatchers.IO).launch {
                insertOrUpdateTopics(data, context)
            }
        }

        private suspend fun insertOrUpdateTopics(data: JSONObject, context: Context) {
            val newsRepository = NewsRepositoryKotlin(context)
            // An empty JSONObject prints as "{}", so a payload with no keys skips the table check
            // but still reaches the cache-expiry check below.
            if (data.toString() != "{}") {
                newsRepository.isTableEmpty(TableEmptyCallback(data, newsRepository))
            } else {
                CdoLogger.debug(tag, "data: $data")
            }
            CdoLogger.debug(
                "NewsDebug",
                "insertOrUpdateTopics: should trigger get headline list  = showUpdateNews = ${NewsUtils.isCacheExpired(context)}"
            )
            if (NewsUtils.isCacheExpired(context)) {
                val manager = CalldoradoApplication.getInstance(context).configs
                val prefs = manager.communicationConfig
                // The fetch time is stored before sendInitBroadcast is called, not after it finishes.
                prefs.setLastTimeTopicSend(System.currentTimeMillis())
                LiveNewsHeadlineReceiver.sendInitBroadcast(context)
            }
        }

        private class TableEmptyCallback(
            private val data: JSONObject,
            private val newsRepository: NewsRepositoryKotlin
        ) : NewsRepositoryKotlin.OnIsTableEmptyComplete {
            /**
             * A null count is handled like a non-zero one, so an unknown table state takes the
             * pruning path rather than the plain insert.
             */
            override fun onCountLoaded(count: Long?) {
                // Topics already stored: upsert and drop those missing from the payload
                if (count == null || count != 0L) {
                    CoroutineScope(Dispatchers.IO).launch {
                        collectTopics(data, newsRepository)
                    }
                } else {
                    CoroutineScope(Dispatchers.IO).launch {
                        parseTopics(data, newsRepository)
                    }
                }
            }
        }

        /**
         * Reached only for an empty table, so nothing needs pruning; a JSONException ends the
         * loop, and topics inserted before it stay stored.
         */
        private suspend fun parseTopics(data: JSONObject, newsRepository: NewsRepositoryKotlin) {
            try {
                val arrayOfTopics = data.getJSONArray("livenews-topic")
                for (i in 0 until arrayOfTopics.length()) {
                    val topicEntity = TopicEntity(
                        arrayOfTopics.getJSONObject(i).get("topic-id").toString(),
                        arrayOfTopics.getJSONObject(i).get("topic-name").toString()
                    )
                    newsRepository.insertTopic(topicEntity)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        private suspend fun collectTopics(data: JSONObject, newsRepository: NewsRepositoryKotlin) {
            // Example: stored topics A and C with payload entries A and B insert A and B, and the
            // list [A, B] goes to deleteNonPresentTopic, which leaves C as the only stored id
            // absent from it.
            val topicsIds: MutableList<String> = ArrayList()
            try {
                val arrayOfTopics = data.getJSONArray("livenews-topic")
                for (i in 0 until arrayOfTopics.length()) {
                    val topicEntity = TopicEntity(
                        arrayOfTopics.getJSONObject(i).get("topic-id").toString(),
                        arrayOfTopics.getJSONObject(i).get("topic-name").toString()
                    )
                    topicsIds.add(topicEntity.topicId)
                    newsRepository.insertTopic(topicEntity)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                // Returning here skips the deletion, so a malformed entry keeps the topics
                // upserted before it but removes no stored topics.
                return
            }
            // Runs only after the whole topic array was read without a JSON error.
            newsRepository.deleteNonPresentTopic(topicsIds)
        }
    }
}
