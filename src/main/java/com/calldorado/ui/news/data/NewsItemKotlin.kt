/*
 * Room entity for one cached news headline, keyed by headlineId, with the source item's fields
 * embedded as extra columns and topicParentId tying the row to a topic.
 */
package com.calldorado.ui.news.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import unnamed.SourceItem

/**
 * Serializable lets an item go into a Bundle; content is the only var, matching the DAO's
 * content-only update.
 */
@Entity
class NewsItemKotlin(
    @PrimaryKey val headlineId: String,
    val title: String?,
    val description: String?,
    var content: String?,
    val providerHeadlineUrl: String?,
    val imageUrl: String?,
    val publishedTimestamp: String?,
    val countryId: String?,
    val createTimestamp: String?,
    val localeNews: String?,
    @Embedded val source: SourceItem?,
    val topicParentId: String?
) : Serializable
