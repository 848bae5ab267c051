/*
 * Room entity for a speech row whose schema_id is tied by a foreign key to the scid column of
 * Schema; every column is nullable, and Room generates sid on insert when it is left null.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.PrimaryKey
import android.content.Context

import java.io.Serializable

import pl.jaltetro.mowca.R

@Entity(
    foreignKeys = [ForeignKey(
        entity = Schema::class,
        parentColumns = arrayOf("scid"),
        childColumns = arrayOf("schema_id")
    )]
)
data class Speech(
    @PrimaryKey(autoGenerate = true) var sid: Int? = null,
    @ColumnInfo(name = "schema_id") var schema_id: Int? = null,
    @ColumnInfo(name = "title") var title: String? = null,
    @ColumnInfo(name = "goal") var goal: String? = null,
    @ColumnInfo(name = "takeaway") var takeaway: String? = null,
    @ColumnInfo(name = "is_archived") var isArchived: Boolean? = null
) : Serializable {
    // Null or blank titles fall back to the placeholder string resource; any other title comes
    // back trimmed, so "  Intro " becomes "Intro".
    fun getTitleOrDefault(context: Context) =
        if (title.isNullOrBlank()) context.getString(R.string.speech_name_placeholder) else title!!.trim()
}
