/*
 * Room data access for speeches, where each read joins speech and schema on schema_id = scid,
 * dropping speeches without a matching schema. The load methods return LiveData that Room
 * refreshes when the tables change, while getAll runs once, synchronously. Inserts use REPLACE, so
 * a Speech whose sid already exists overwrites that row.
 */
package pl.jaltetro.mowca.model

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface SpeechDao {
    /**
     * Ascending is_archived puts active speeches (0) before archived ones (1), and each group is
     * newest sid first.
     */
    @Query("SELECT * FROM speech, schema WHERE schema_id = scid ORDER BY is_archived, sid DESC")
    fun loadAll(): LiveData<List<SpeechWithParts>>

    @Query("SELECT * FROM speech, schema WHERE schema_id = scid AND is_archived = 0 ORDER BY sid DESC")
    fun loadActive(): LiveData<List<SpeechWithParts>>

    @Query("SELECT * FROM speech, schema WHERE schema_id = scid AND is_archived = 1 ORDER BY sid DESC")
    fun loadArchived(): LiveData<List<SpeechWithParts>>

    @Query("SELECT * FROM speech, schema WHERE sid=:id AND schema_id = scid LIMIT 1")
    fun load(id: Int): LiveData<SpeechWithParts>

    @Query("SELECT * FROM speech, schema WHERE schema_id = scid")
    fun getAll(): List<SpeechWithParts>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg speech: Speech): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOne(vararg speech: Speech): List<Long>

    @Query("DELETE FROM speech WHERE sid = :sid")
    fun deleteById(sid: Int)

    @Delete
    fun delete(speech: Speech)
}
