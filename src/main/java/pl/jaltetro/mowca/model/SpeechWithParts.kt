/*
 * Combines a speech row, its schema with parts and its recordings into one Room result. The
 * properties read and write through to the embedded Speech and SchemaWithParts rather than holding
 * their own values. toSpeech extracts the plain row for SpeechDao inserts, and the helpers derive
 * durations and scores from parts and recordings.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Relation

import java.io.Serializable

import pl.jaltetro.mowca.util.ViewUtils

class SpeechWithParts : Serializable {
    @Embedded
    var speech = Speech()

    @Embedded
    var schema = SchemaWithParts()

    @Relation(parentColumn = "sid", entityColumn = "recording_speech_id")
    var recordings: List<Recording> = emptyList()


    /**
     * Runs once at construction, so later changes to schema.scid are not copied into schemaId,
     * which must then be set on its own.
     */
    init {
        speech.schema_id = schema.scid
    }

    var sid: Int?
        set(sid) {
            speech.sid = sid
        }
        get() {
            return speech.sid
        }

    var schemaId: Int?
        set(value) {
            speech.schema_id = value
        }
        get() {
            return speech.schema_id
        }

    var title: String?
        set(title) {
            speech.title = title
        }
        get() {
            return speech.title
        }


    var goal: String?
        set(goal) {
            speech.goal = goal
        }
        get() {
            return speech.goal
        }

    var takeaway: String?
        set(takeaway) {
            speech.takeaway = takeaway
        }
        get() {
            return speech.takeaway
        }

    var isArchived: Boolean?
        set(isArchived) {
            speech.isArchived = isArchived
        }
        get() {
            return speech.isArchived
        }

    var duration: Int?
        set(duration) {
            schema.duration = duration
        }
        get() {
            return schema.duration
        }

    var parts: ArrayList<Part>
        set(parts) {
            schema.parts = parts
        }
        get() {
            // The empty case hands back a fresh list that is not stored in the schema.
            if (schema.parts.isEmpty()) {
                return ArrayList()
            }

            // The sorted copy is written back to schema.parts, so the returned list is the
            // schema's own list and changes to it show up there. Null order counts as 0: orders 2,
            // null, 1 come back as null, 1, 2.
            val parts = ArrayList(schema.parts)
            parts.sortWith(kotlin.Comparator { a, b -> (a.order ?: 0) - (b.order ?: 0) })
            this.schema.parts = parts

            return parts

        }

    companion object {
        fun construct(title: String, goal: String, takeaway: String,
                      duration: Int, isArchived: Boolean,
                      parts: ArrayList<Part>): SpeechWithParts {
            // Only the listed fields are set; sid and schemaId keep what the init block gave them.
            val speech = SpeechWithParts()
            speech.title = title
            speech.goal = goal
            speech.takeaway = takeaway
            speech.duration = duration
            speech.isArchived = isArchived
            speech.parts = parts
            return speech
        }
    }

    fun toSpeech(): Speech {
        return Speech(
            sid = speech.sid,
            title = speech.title,
            goal = speech.goal,
            takeaway = speech.takeaway,
            isArchived = speech.isArchived,
            schema_id = speech.schema_id
        )
    }

    /**
     * Null part durations count as 0, so parts of 30, null and 45 give 75.
     */
    fun totalDuration(): Int {
        return parts.fold(0, { acc, part -> acc + (part.duration ?: 0) })
    }

    fun maxDuration(): Int {
        return schema.duration ?: 0
    }

    fun maxDurationInMin(): Int {
        // Integer division drops the remainder: 150 gives 2.
        return maxDuration() / 60
    }

    fun durationInMinutes(): Int? {
        // Stays null when the schema has no duration, unlike maxDurationInMin, which gives 0.
        return schema.duration?.div(60)
    }

    fun displayableTotalDuration(): String {
        return ViewUtils.displayableDuration(totalDuration())
    }

    fun trim() {
        this.speech.title = this.speech.title?.trim()
        this.speech.goal = this.speech.goal?.trim()
        this.speech.takeaway = this.speech.takeaway?.trim()
    }

    fun getTimedParts(): List<Part> {
        // Keeps the order-sorted sequence from parts, leaving out parts with no or zero duration.
        return parts.filter {
            (it.duration ?: 0) > 0
        }
    }

    fun reportResult(): Int? {
        // Highest non-null score, or null when no recording has one.
        return recordings
            .filter { it.score != null }
            .maxByOrNull { it.score!! }
            ?.score
    }

    fun reportProgress(): Int {
        // Recordings without a score are ignored; the result is the best score less the second
        // best, and with exactly one score it equals that score.
        val scores = recordings
            .filter { it.score != null }
            .sortedByDescending { it.score }

        if (scores.isEmpty()) {
            return 0
        }
        val first = scores[0].score ?: 0
        val second = if (scores.size > 1) scores[1].score ?: 0 else 0
        // For scores 80, 65 and 40 this gives 80 - 65 = 15.
        return first - second
    }

    fun lastLevel(): Int? {
        // Picks the recording with the highest level, treating null as 0; the result is null when
        // there are no recordings or that recording's level is null.
        return recordings.maxByOrNull { a -> a.level ?: 0 }?.level
    }
}
