/*
 * Room entity for a saved recording, storing its file name, timestamp, level, score, active flag
 * and duration, and linking to a Schema and a Speech through the recording_schema_id and
 * recording_speech_id columns. Unlike Part, it compares instances on all properties, so two rows
 * with the same rid but differing fields are not equal.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.OffsetDateTime
import java.io.Serializable

@Entity(foreignKeys = [
    ForeignKey(entity = Schema::class,
            parentColumns = ["scid"],
            childColumns = ["recording_schema_id"]),
    ForeignKey(entity = Speech::class,
            parentColumns = ["sid"],
            childColumns = ["recording_speech_id"])])
data class Recording(
        @PrimaryKey(autoGenerate = true) var rid: Int? = null,
        var filename: String? = null,
        var timestamp: OffsetDateTime? = null,
        var level: Int? = null,
        var score: Int? = null,
        var active: Boolean? = null,
        @ColumnInfo(name = "recording_duration") var duration: Int? = null,
        @ColumnInfo(name = "recording_schema_id") var schema_id: Int? = null,
        @ColumnInfo(name = "recording_speech_id") var speech_id: Int? = null
): Serializable {
    /**
     * This field-by-field check matches the generated data-class equality. hashCode is still
     * generated from the same properties, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Recording) return false

        if (rid != other.rid) return false
        if (filename != other.filename) return false
        if (timestamp != other.timestamp) return false
        if (level != other.level) return false
        if (score != other.score) return false
        if (active != other.active) return false
        if (duration != other.duration) return false
        if (schema_id != other.schema_id) return false
        if (speech_id != other.speech_id) return false

        return true
    }
}
