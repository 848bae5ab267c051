package pl.jaltetro.mowca.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import java.io.Serializable

@Entity
data class Schema(
        @PrimaryKey(autoGenerate = true) var scid: Int? = null,
        @ColumnInfo(name = "duration") var duration: Int? = null
) : Serializable {

    companion object {
        /**
         * Returns true when descriptions or durations differ, with a null description treated as
         * empty, so null versus "" counts as equal.
         */
        fun shouldBump(p1: Part, p2: Part): Boolean {
            return (p1.description ?: "") != (p2.description ?: "") ||
                    p1.duration != p2.duration;
        }
    }
}
