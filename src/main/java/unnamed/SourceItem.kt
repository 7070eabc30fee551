/*
 * Holds a source name with its headline URL, is Serializable so Java serialization can write it,
 * and compares and hashes by both fields together.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@StabilityInferred(parameters = 0)
class SourceItem(val sourceName: String, val sourceHeadlineUrl: String) : Serializable {

    override fun toString(): String {
        return "SourceItemKotlin(sourceName=$sourceName, sourceHeadlineUrl=$sourceHeadlineUrl)"
    }

    /**
     * Combines both fields with the usual 31 multiplier, consistent with equals so equal items
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = sourceName.hashCode()
        result = 31 * result + sourceHeadlineUrl.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SourceItem) return false

        if (sourceName != other.sourceName) return false
        if (sourceHeadlineUrl != other.sourceHeadlineUrl) return false

        return true
    }
}
