/*
 * Holds a recording row joined with its schema and speech rows, plus the recording's items that
 * Room loads where recording_id matches rid. Comment items are filtered out again on each read and
 * split by emoji, and the recording's own columns are mirrored as properties that read and write
 * the embedded Recording. The object can be turned back into a plain Recording or resolved to the
 * path of its audio file.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Relation
import android.content.Context
import org.threeten.bp.OffsetDateTime

class ExtendedRecording {
    @Embedded
    var recording: Recording = Recording()

    @Embedded
    var schema: Schema = Schema()

    @Embedded
    var speech: Speech = Speech()

    @Relation(entityColumn = "recording_id", parentColumn = "rid", entity = RecordingItem::class)
    var items: List<ExtendedRecordingItem> = emptyList()

    /**
     * Recomputed on every access; an item counts as a comment when its comment text is non-null,
     * whatever its emoji.
     */
    val comments: List<ExtendedRecordingItem>
        get() = items.filter(ExtendedRecordingItem::isComment)
    val exclamations: List<ExtendedRecordingItem>
        get() = comments.filter { it.emoji == EXCLAMATION }
    val questions: List<ExtendedRecordingItem>
        get() = comments.filter { it.emoji == QUESTION_MARK }
    val hearts: List<ExtendedRecordingItem>
        get() = comments.filter { it.emoji == HEART }
    val thumbs: List<ExtendedRecordingItem>
        get() = comments.filter { it.emoji == THUMBS_UP }

    var rid: Int?
        get() = recording.rid
        set(value) { recording.rid = value }

    var filename: String?
        get() = recording.filename
        set(value) { recording.filename = value }

    var timestamp: OffsetDateTime?
        get() = recording.timestamp
        set(value) { recording.timestamp = value }

    var schemaId: Int?
        get() = recording.schema_id
        set(value) { recording.schema_id = value }

    var duration: Int?
        get() = recording.duration
        set(value) { recording.duration = value }

    var score: Int?
        get() = recording.score
        set(value) { recording.score = value }

    var level: Int?
        get() = recording.level
        set(value) { recording.level = value }

    var active: Boolean?
        get() = recording.active
        set(value) { recording.active = value }

    /**
     * Copies only filename, timestamp, schema id and the speech's sid, so rid, duration, score,
     * level and active are left to Recording's defaults.
     */
    fun toRecording(): Recording {
        return Recording(
            filename = filename,
            timestamp = timestamp,
            schema_id = schemaId,
            speech_id = speech.sid
        )
    }

    private fun baseDir(context: Context): String {
        val dir = context.getDir(BASE_DIR_NAME, Context.MODE_PRIVATE)
        return dir.absolutePath
    }

    /**
     * Joins the app-private audio directory, which getDir creates if it is absent, with filename
     * and the .3gp extension.
     */
    fun getFullPath(context: Context): String {
        return baseDir(context) + "/" + filename + ".3gp"
    }

    companion object {
        const val BASE_DIR_NAME = "audio"

        const val EXCLAMATION = "\u203C\uFE0F"
        const val QUESTION_MARK = "\u2754"
        const val HEART = "\uD83D\uDC9A"
        const val THUMBS_UP = "\uD83D\uDC4D"
    }
}
