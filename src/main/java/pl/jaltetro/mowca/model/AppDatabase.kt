/*
 * Defines the Room database with five entity tables and one accessor per DAO plus a repository. It
 * builds the database file with one registered migration, and stored date-time values go through
 * AppTypeConverters.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.arch.persistence.room.migration.Migration
import android.content.Context

@Database(
    entities = [Speech::class, Part::class, Schema::class, Recording::class, RecordingItem::class],
    version = 8
)
@TypeConverters(AppTypeConverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun partDao(): PartDao
    abstract fun speechDao(): SpeechDao
    abstract fun schemaDao(): SchemaDao
    abstract fun recordingDao(): RecordingDao
    abstract fun recordingItemDao(): RecordingItemDao
    abstract fun repository(): Repository

    companion object {
        /**
         * Builds a new database object on each call, and only the step from version 7 to 8 is
         * registered for upgrades.
         */
        fun getDb(appContext: Context): AppDatabase {
            return Room.databaseBuilder(
                appContext,
                AppDatabase::class.java, "prod_database"
            )
                .addMigrations(MIGRATION_7_8)
                .build()
        }
    }
}

val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(
        database: SupportSQLiteDatabase
    ) {
        // Copies each part's current name into the new column before name is blanked, so these
        // statements must run in this order or the old names are lost.
        database.execSQL("ALTER TABLE part ADD COLUMN original_title TEXT")
        database.execSQL("UPDATE part SET original_title = name")
        database.execSQL("UPDATE part SET name = ''")
    }
}
