/*
 * Runs a one-time news cleanup on background coroutines. launchRemoval starts the chain, which
 * first checks whether a repository table is empty, then reads a stored value from the
 * "news_removal_preferences" store. If that value was never written, the chain loads all topics
 * and asks the repository for an article count per topic. Each count is written to the stored
 * value and passed on as a limit to getNewsByTopicWithLimit. Once the value is written, later
 * launches stop at the stored-value check.
 */
package unnamed

import android.content.Context
import com.calldorado.ui.news.db.NewsRepositoryKotlin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class NewsRemovalHelper {
    companion object {
        private val TAG = NewsRemovalHelper::class.java.simpleName
        private const val LAST_EXECUTED_ID_KEY = "last_executed_id"

        /**
         * Returns at once; the work runs in a new IO-dispatcher scope that no caller holds or
         * cancels.
         */
        fun launchRemoval(context: Context) {
            CoroutineScope(Dispatchers.IO).launch {
                removeNews(context)
            }
        }

        private suspend fun removeNews(context: Context) {
            val newsRepository = NewsRepositoryKotlin(context)
            val sharedPreferences =
                context.getSharedPreferences("news_removal_preferences", Context.MODE_PRIVATE)
            newsRepository.isTableEmpty(object : NewsRepositoryKotlin.OnIsTableEmptyComplete {


                // The chain continues only when the count is exactly 0; a null or positive count
                // ends it here.
                override fun onCountLoaded(topicCount: Long?) {
                    if (topicCount == 0L) {
                        val storedId = sharedPreferences.getLong(
                            LAST_EXECUTED_ID_KEY,
                            -1
                        )
                        // Nothing has been removed yet
                        if (storedId == -1L) {

                            CoroutineScope(Dispatchers.IO).launch {
                                removeNewsFromRepository(context, newsRepository)
                            }

                        }

                    }
                }

            })

        }

        // Private methods
        private suspend fun removeNewsFromRepository(
            context: Context,
            newsRepository: NewsRepositoryKotlin
        ) {
            newsRepository.getAllTopics(object : NewsRepositoryKotlin.OnGetAllTopics {
                override fun onTopicsLoaded(topics: List<String>?) {
                    // Repository callbacks are plain functions, so each step launches a fresh IO
                    // coroutine to call the next suspend function.
                    CoroutineScope(Dispatchers.IO).launch {
                        removeTopics(topics, context, newsRepository)
                    }
                }
            })
        }


        private suspend fun removeTopics(
            topics: List<String?>?,
            context: Context,
            newsRepository: NewsRepositoryKotlin
        ) {
            val sharedPreferences =
                context.getSharedPreferences("news_removal_preferences", Context.MODE_PRIVATE)

            if (topics == null) {
                return
            }

            // Topics are queried one at a time, and null entries are skipped.
            for (topic in topics) {
                if (topic != null) { // Check to ensure that topic is not null
                    newsRepository.getAllTopicsWithMoreNumOfArticles(
                        object : NewsRepositoryKotlin.OnGetAllTopicsWithALotArticles {
                            override fun onArticleCountLoaded(articleCount: Long?) {
                                // Every topic's callback writes the same key, so it keeps
                                // whichever count arrived last.
                                sharedPreferences.edit()
                                    .putLong(LAST_EXECUTED_ID_KEY, articleCount!!)
                                    .apply()
                                CoroutineScope(Dispatchers.IO).launch {
                                    newsRepository.getNewsByTopicWithLimit(topic, articleCount)
                                }
                            }
                        }, topic
                    )
                }
            }
        }


    }
}
