/*
 * Room data access for the part table; loadAll returns LiveData that emits the list again whenever
 * the table changes.
 */
package pl.jaltetro.mowca.model

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query

@Dao
interface PartDao {

    @Query("SELECT * FROM part")
    fun loadAll() : LiveData<List<Part>>

    @Insert(onConflict = REPLACE)
    fun insertAll(vararg part: Part) : List<Long>

    @Delete fun deleteAll(vararg part: Part)

    @Delete fun delete(part: Part)

    /**
     * Removes every part of one schema, which the foreign key requires before that schema row can
     * be deleted.
     */
    @Query("DELETE FROM part WHERE schema_id = :sid")
    fun deleteBySchemaId(sid: Int)
}
