/*
 * Room queries for the topics table in the same database as the news items, covering insert,
 * lookups, counts and pruning.
 */
package com.calldorado.ui.news.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import unnamed.TopicEntity
import unnamed.TopicWithNews

@Dao
interface TopicsDaoKotlin {
    /**
     * REPLACE overwrites an existing topic with the same key using the new values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTopics(vararg topicItemKotlin: TopicEntity)

    @Query("SELECT * FROM TopicItemKotlin WHERE topicId == :id")
    suspend fun getTopic(id: String): TopicEntity

    @Transaction
    @Query("SELECT * FROM TopicItemKotlin WHERE topicId == :id")
    suspend fun getTopicWithNews(id: String): List<TopicWithNews>

    @Query("SELECT * FROM TopicItemKotlin")
    suspend fun getAllTopics(): List<TopicEntity>

    @Query("SELECT topicId FROM TopicItemKotlin")
    suspend fun getAllTopicIds(): List<String>

    /**
     * Unlike getAllTopicIds this is blocking, and it can run on the main thread because the
     * database allows main-thread queries.
     */
    @Query("SELECT topicId FROM TopicItemKotlin")
    fun getTopicIds(): List<String>?

    @Query("SELECT COUNT(*) FROM TopicItemKotlin")
    suspend fun getTopicCount(): Long

    /**
     * Deletes every topic whose topicId is not in idList; for example, idList [a, b] keeps a and b
     * and deletes c.
     */
    @Query("DELETE FROM TopicItemKotlin WHERE NOT topicId in (:idList)")
    suspend fun deleteTopicsNotIn(idList: List<String>)
}
