/*
 * Room queries for the news table: bulk insert, content updates, counts per topic and in total,
 * and pruning of a topic's oldest items.
 */
package com.calldorado.ui.news.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calldorado.ui.news.data.NewsItemKotlin

@Dao
interface NewsDaoKotlin {

    @Query("UPDATE newsitemkotlin SET content = :content WHERE headlineId = :headlineId")
    suspend fun updateContent(headlineId: String, content: String)

    /**
     * IGNORE skips any row whose headlineId already exists, so re-inserting a headline keeps the
     * stored row and its content unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(vararg newsItemKotlin: NewsItemKotlin)

    @Query("SELECT COUNT(headlineId) from NewsItemKotlin WHERE topicParentId = :num")
    suspend fun countByTopic(num: String): Long

    @Query("SELECT COUNT(*) from NewsItemKotlin")
    suspend fun count(): Long

    /**
     * Removes up to limitOrderSQL rows of the topic with the smallest publishedTimestamp; for
     * example, 3 deletes the three oldest. The timestamps are compared as stored strings.
     */
    @Query("DELETE FROM NewsItemKotlin WHERE headlineId IN (SELECT headlineId FROM NewsItemKotlin WHERE topicParentId = :topicId ORDER BY publishedTimestamp ASC LIMIT :limitOrderSQL)")
    suspend fun deleteOldestByTopic(topicId: String, limitOrderSQL: Long)
}
