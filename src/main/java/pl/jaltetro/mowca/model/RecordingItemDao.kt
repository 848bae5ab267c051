/*
 * Room access for recording items: replace-on-conflict inserts that return row ids, and bulk
 * removal by recording.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface RecordingItemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg items: RecordingItem): List<Long>

    /**
     * Call this before deleting the recording row itself.
     */
    @Query("DELETE FROM RecordingItem WHERE recording_id = :recordingId")
    fun deleteRelatedToRecording(recordingId: Int)
}
