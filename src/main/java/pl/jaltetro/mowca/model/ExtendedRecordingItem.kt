/*
 * Holds a recording item's columns together with the part that Room loads where part_id matches
 * pid. The part is kept as a list of zero or one entries and exposed as a single part. Predicates
 * classify the item, and it converts back to a RecordingItem.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.room.Relation

class ExtendedRecordingItem {
    var riid: Int? = null
    var part_id: Int? = null
    var recording_id: Int? = null
    var timestamp: Int? = null
    var comment: String? = null
    var emoji: String? = null

    @Relation(entityColumn = "pid", parentColumn = "part_id")
    var parts: List<Part> = emptyList()

    var part: Part?
        get() = parts.getOrNull(0)
        set(value) {
            // Setting part does not change part_id.
            this.parts = if (value == null) emptyList() else listOf(value)
        }

    var duration: Int?
        get() = part?.duration
        set(value) {
            // With no part attached this setter does nothing and the getter returns null.
            part?.let { it.duration = value }
        }

    fun toRecordingItem(): RecordingItem {
        return RecordingItem(riid, part_id, recording_id, timestamp, comment, emoji)
    }

    fun isComment(): Boolean {
        return comment != null
    }

    fun isPart(): Boolean {
        return part != null
    }

    fun isInstantaneous(): Boolean {
        // False both when no part is attached and when the part's duration is null.
        return part?.duration == 0
    }

    fun hasTime(): Boolean {
        return timestamp != null
    }

    companion object {
        /**
         * Takes emoji before comment, the reverse of the order that toRecordingItem passes to
         * RecordingItem.
         */
        fun make(
            riid: Int?,
            partId: Int?,
            recordingId: Int?,
            timestamp: Int?,
            emoji: String?,
            comment: String?
        ): ExtendedRecordingItem {
            val item = ExtendedRecordingItem()
            item.riid = riid
            item.part_id = partId
            item.recording_id = recordingId
            item.timestamp = timestamp
            item.emoji = emoji
            item.comment = comment

            return item
        }

        /**
         * Sets only part_id; parts stays empty, so part is null until it is assigned.
         */
        fun fromPart(part: Part): ExtendedRecordingItem {
            val item = ExtendedRecordingItem()
            item.part_id = part.pid
            return item
        }
    }
}
