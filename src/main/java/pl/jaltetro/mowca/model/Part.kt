/*
 * Room entity for one part of a schema, whose rows point at a Schema through the schema_id column
 * and are read and written through PartDao. PartProto.toPart builds unsaved instances with pid
 * left null, so Room assigns the key on insert. Most properties are nullable, so the helper
 * methods substitute zero or empty text when formatting.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.PrimaryKey
import pl.jaltetro.mowca.util.ViewUtils
import java.io.Serializable

/**
 * Room rejects a row whose schema_id names no existing scid, and a Schema still referenced by
 * parts cannot be deleted while those parts remain.
 */
@Entity(foreignKeys = [ForeignKey(entity = Schema::class,
        parentColumns = ["scid"],
        childColumns = ["schema_id"])])
data class Part(
        @PrimaryKey(autoGenerate = true) var pid: Int? = null,

        @ColumnInfo(name = "schema_id") var sid: Int? = null,

        @ColumnInfo(name = "name") var title: String? = null,

        @ColumnInfo(name = "original_title") var originalTitle: String? = null,

        @ColumnInfo(name = "description") var description: String? = null,

        @ColumnInfo(name = "difficulty") var difficulty: Int? = null,

        @ColumnInfo(name = "order") var order: Int? = null,

        @ColumnInfo(name = "emoji") var emoji: String? = null,

        @ColumnInfo(name = "duration") var duration: Int? = null,

        @ColumnInfo(name = "min_duration") var minDuration: Int? = null,

        @ColumnInfo(name = "protoDescription") var protoDescription: String? = null,

        var isChecked: Boolean = false
): PlayerItemAdapter(), Serializable {

    fun displayableDuration(): String {
        // A null duration is formatted as zero.
        return ViewUtils.displayableDuration(duration ?: 0)
    }

    fun fullTitle(): String {
        // Example: originalTitle "Intro" and title "Hook" give "Intro: Hook"; with title null the
        // result is "Intro:".
        return "${originalTitle ?: ""}: ${title ?: ""}".trim()
    }

    // Parts are compared by primary key only
    override fun equals(other: Any?): Boolean {
        // Two unsaved parts with a null pid compare equal.
        return when (other) {
            is Part -> this.pid == other.pid
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int = pid?.hashCode() ?: 0
}
