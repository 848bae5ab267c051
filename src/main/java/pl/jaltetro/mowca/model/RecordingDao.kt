/*
 * Room data-access interface for recordings. Every read joins a recording row to its schema and
 * speech rows to form ExtendedRecording results, returned as a blocking list or as observable
 * LiveData.
 */
package pl.jaltetro.mowca.model

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface RecordingDao {

    @Query("SELECT * FROM recording, schema, speech WHERE " +
            "speech.sid = :sid AND recording_schema_id = schema.scid AND recording_speech_id = speech.sid")
    fun getAll(sid: Int): List<ExtendedRecording>

    /**
     * This is the same query as getAll, but wrapped in LiveData so observers receive a new list
     * whenever the joined tables change.
     */
    @Query("SELECT * FROM recording, schema, speech WHERE " +
            "speech.sid = :sid AND recording_schema_id = schema.scid AND recording_speech_id = speech.sid")
    fun loadAll(sid: Int): LiveData<List<ExtendedRecording>>

    /**
     * With REPLACE, a recording whose rid already exists overwrites that row. One row id is
     * returned per argument, in argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg recording: Recording): List<Long>

    /**
     * This filters on the recording's own speech column rather than speech.sid, and orders results
     * by timestamp.
     */
    @Query("SELECT * FROM recording, schema, speech WHERE " +
            "recording_speech_id = :id AND recording_schema_id = schema.scid AND " +
            "recording_speech_id = speech.sid ORDER BY timestamp")
    fun loadBySpeechId(id: Int): LiveData<List<ExtendedRecording>>

    @Query("SELECT * FROM recording, schema, speech WHERE " +
            "rid = :id AND "+
            "recording_schema_id = schema.scid AND "+
            "recording_speech_id = speech.sid")
    fun loadById(id: Int): LiveData<ExtendedRecording?>

    /**
     * Only the recording row is removed. Repository deletes its RecordingItem rows first, because
     * they reference rid through a foreign key.
     */
    @Query("DELETE FROM recording WHERE rid = :recordingId")
    fun delete(recordingId: Int)
}
