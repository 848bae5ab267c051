/*
 * Room access for schemas: replace-on-conflict insert, delete by entity, and reads of all schemas
 * or one by id.
 */
package pl.jaltetro.mowca.model

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface SchemaDao {
    /* INSERT */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOne(vararg schema: Schema): List<Long>

    /* DELETE */
    @Delete
    fun delete(vararg schema: Schema)

    /* GET */
    @Query("SELECT * FROM schema")
    fun loadAll(): LiveData<List<Schema>>

    /**
     * Returns null when no row has that id. deleteSpeech then adds no schema.
     */
    @Query("SELECT * FROM schema WHERE scid = :id")
    fun get(id: Int): Schema?
}
