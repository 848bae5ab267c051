/*
 * Serializable template for a part, with descriptive text, tags and timing hints; toPart turns it
 * into an unsaved Part entity for a given schema.
 */
package pl.jaltetro.mowca.model

import pl.jaltetro.mowca.util.ViewUtils
import java.io.Serializable

class PartProto(val name: String,
                val content: String,
                val shortDescription: String,
                val tags: List<String>,
                val description: String,
                val example: String,
                val minDuration: Int,
                val difficulty: Int,
                val stretchFactor: Int): Serializable {
    companion object {
        fun empty() = PartProto("", "", "", listOf(), "", "",0, 0, 0)
    }

    override fun toString(): String {
        return "{ $name, $content, $shortDescription, $tags, $description, $example, $minDuration, $difficulty, $stretchFactor }"
    }

    /**
     * Maps name to originalTitle, content to description and shortDescription to protoDescription,
     * and sets both duration and minDuration from minDuration. Tags, description, example and
     * stretchFactor are not carried over, and pid stays null for Room to assign.
     */
    fun toPart(sid: Int?) =
            Part(null,
                    sid,
                    null,
                    name,
                    content,
                    difficulty,
                    null,
                    null,
                    minDuration,
                    minDuration,
                    shortDescription,
                    false)

    fun displayableDuration(): String {
        return ViewUtils.displayableDuration(minDuration)
    }
}
