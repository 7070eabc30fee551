/*
 * Room entity for table TopicItemKotlin, keyed by topicId, with a nullable topicName.
 */
package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "TopicItemKotlin")
class TopicEntity (
    @PrimaryKey val topicId: String,
    topicName: String?
) {
    val topicName: String? = topicName
}
