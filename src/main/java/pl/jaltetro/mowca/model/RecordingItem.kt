/*
 * Room entity for one entry within a recording, tied by foreign keys to a Part and a Recording.
 * Every field is nullable, so a new item can leave riid null for the database to assign.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.PrimaryKey

import java.io.Serializable

@Entity(foreignKeys = [
    ForeignKey(entity = Part::class, parentColumns = ["pid"], childColumns = ["part_id"]),
    ForeignKey(entity = Recording::class, parentColumns = ["rid"], childColumns = ["recording_id"])
])
data class RecordingItem(
        @PrimaryKey(autoGenerate = true) var riid: Int? = null,
        var part_id: Int? = null,
        var recording_id: Int? = null,
        var timestamp: Int? = null,
        var comment: String? = null,
        var emoji: String? = null
        ) : Serializable {}
