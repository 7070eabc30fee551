/*
 * Room result pairing one embedded topic with its news items.
 */
package unnamed

import androidx.room.Embedded
import androidx.room.Relation

import com.calldorado.ui.news.data.NewsItemKotlin

class TopicWithNews {
        @Embedded
        var topic: TopicEntity? = null

        /**
         * Filled with rows whose topicParentId matches the topic's topicId.
         */
        @Relation(parentColumn = "topicId", entityColumn = "topicParentId")
        var newsItems: List<NewsItemKotlin>? = null
}
