/*
 * Wraps the news and topics DAOs of NewsDatabaseKotlin in one repository for topics and news
 * articles. The context constructor fetches both DAOs once. The no-arg constructor leaves them
 * null, so most calls then do nothing or hand null to their listener. Non-suspend readers launch a
 * new coroutine on Dispatchers.IO and report through listener interfaces, so those listeners run
 * on an IO thread. Suspend methods run in the caller's coroutine and call their listener directly.
 */
package com.calldorado.ui.news.db

import android.content.Context
import com.calldorado.ui.news.data.NewsItemKotlin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.TopicEntity
import unnamed.TopicWithNews

class NewsRepositoryKotlin() {
    private var newsDao: NewsDaoKotlin? = null
    private var topicsDao: TopicsDaoKotlin? = null

    /**
     * Both DAOs come from the one database instance, and the !! makes construction fail at once if
     * either getter returns null.
     */
    constructor(context: Context) : this() {
        val newsDatabaseKotlin: NewsDatabaseKotlin =
            NewsDatabaseKotlin.getDatabase(context)
        newsDao = newsDatabaseKotlin.getNewsDao()!!
        topicsDao = newsDatabaseKotlin.getTopicsDao()!!
    }



    ////////// TOPICS //////////


    fun getTopicsDao() : TopicsDaoKotlin?{
        return topicsDao
    }

    suspend fun insertTopic(topicItemKotlin: TopicEntity) {
        topicsDao?.insertTopics(topicItemKotlin)
    }


    /**
     * Each call starts a fresh coroutine outside any lifecycle scope, so the listener runs on an
     * IO thread rather than the caller's thread.
     */
    fun getTopicWithNews(topicId : String, onComplete: OnGetTopicWithNewsComplete?) {
        CoroutineScope(Dispatchers.IO).launch {
            onComplete?.onTopicWithNewsLoaded(topicsDao?.getTopicWithNews(topicId))
        }
    }

    interface OnGetTopicWithNewsComplete {
        fun onTopicWithNewsLoaded(topicWithArticles: List<TopicWithNews>?)
    }

    fun getTopic(
        id : String,
        onComplete: OnGetTopicComplete?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            onComplete?.onTopicLoaded(topicsDao?.getTopic(id))
        }
    }

    interface OnGetTopicComplete {
        fun onTopicLoaded(topicItemKotlin: TopicEntity?)
    }

    fun getAllTopics(onComplete: OnGetAllTopicsCompleteTest?) {
        CoroutineScope(Dispatchers.IO).launch {
          // Without a DAO there are no topics, so the callback gets an empty list.
          onComplete?.onTopicsLoaded(topicsDao?.getAllTopics() ?: emptyList())
        }
    }

    interface OnGetAllTopicsCompleteTest {
        fun onTopicsLoaded(topics: List<TopicEntity>)
    }


    /**
     * The listener gets the raw topic count, or null when no DAO is set; a count of zero means the
     * table is empty.
     */
    suspend fun isTableEmpty(onComplete: OnIsTableEmptyComplete?) {
        onComplete?.onCountLoaded(topicsDao?.getTopicCount())
    }

    suspend fun deleteNonPresentTopic(topicList: List<String>) {
        // Unlike its neighbours this uses !!, so it throws if the repository was built without a
        // context.
        topicsDao!!.deleteTopicsNotIn(topicList)
    }
    interface OnIsTableEmptyComplete {
        fun onCountLoaded(isEmpty: Long?)
    }
    fun getTopicIds(): List<String>? {
        return topicsDao?.getTopicIds()
    }


    ////////// NEWS //////////





    suspend fun insertNews(newsItemKotlin: NewsItemKotlin) {
        newsDao?.insertAll(newsItemKotlin)
    }

    suspend fun insertNewsContent(headlineId: String, content: String) {
        newsDao?.updateContent(headlineId, content)
    }

    interface OniSMoreThanSpecificNumOfNewsInDatabase {
        fun onRowCountLoaded(numOfRows : Long?)
    }

    suspend fun isMoreThanSpecificNumOfNewsInDatabase( onComplete: OniSMoreThanSpecificNumOfNewsInDatabase?) {
        onComplete?.onRowCountLoaded(newsDao?.count())
    }

    interface OnGetAllTopics{
        fun onTopicsLoaded(topics: List<String>?)
    }



    suspend fun getAllTopics(onComplete: OnGetAllTopics?) {
        onComplete?.onTopicsLoaded(topicsDao?.getAllTopicIds())

    }

    interface OnGetAllTopicsWithALotArticles{
        fun onArticleCountLoaded(numOfArticles: Long?)
    }

    suspend fun getAllTopicsWithMoreNumOfArticles( onComplete: OnGetAllTopicsWithALotArticles?, num : String?) {
        // num!! throws a NullPointerException when no topic id is passed.
        onComplete?.onArticleCountLoaded(newsDao?.countByTopic(num!!))

    }

    /**
     * Passes topicId and the limit straight to deleteOldestByTopic, so this removes rows rather
     * than returning any.
     */
    suspend fun getNewsByTopicWithLimit(topicId: String, limitOrderSQL: Long) {
        newsDao?.deleteOldestByTopic(topicId, limitOrderSQL)
    }



}
