/*
 * Checks the upgrade from schema version 7 to 8 on a real file: the test writes a version-7
 * database by hand with plain SQLite, then opens it through AppDatabase, whose upgrade must keep
 * the row, move the part's name into its original title and leave the title empty.
 */
package pl.jaltetro.mowca.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import pl.jaltetro.mowca.TestSupport;

import static org.junit.Assert.assertEquals;
import static pl.jaltetro.mowca.TestSupport.offMain;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseMigrationTest {

    /** Version 8's tables as AppDatabase_Impl.createAllTables writes them, without part.original_title. */
    private static final String[] VERSION_7 = {
        "CREATE TABLE IF NOT EXISTS `Speech` (`sid` INTEGER PRIMARY KEY AUTOINCREMENT, `schema_id` INTEGER, `title` TEXT, `goal` TEXT, `takeaway` TEXT, `is_archived` INTEGER, FOREIGN KEY(`schema_id`) REFERENCES `Schema`(`scid`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
        "CREATE TABLE IF NOT EXISTS `Part` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT, `schema_id` INTEGER, `name` TEXT, `description` TEXT, `difficulty` INTEGER, `order` INTEGER, `emoji` TEXT, `duration` INTEGER, `min_duration` INTEGER, `protoDescription` TEXT, `isChecked` INTEGER NOT NULL, `time` INTEGER, FOREIGN KEY(`schema_id`) REFERENCES `Schema`(`scid`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
        "CREATE TABLE IF NOT EXISTS `Schema` (`scid` INTEGER PRIMARY KEY AUTOINCREMENT, `duration` INTEGER)",
        "CREATE TABLE IF NOT EXISTS `Recording` (`rid` INTEGER PRIMARY KEY AUTOINCREMENT, `filename` TEXT, `timestamp` TEXT, `level` INTEGER, `score` INTEGER, `active` INTEGER, `recording_duration` INTEGER, `recording_schema_id` INTEGER, `recording_speech_id` INTEGER, FOREIGN KEY(`recording_schema_id`) REFERENCES `Schema`(`scid`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`recording_speech_id`) REFERENCES `Speech`(`sid`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
        "CREATE TABLE IF NOT EXISTS `RecordingItem` (`riid` INTEGER PRIMARY KEY AUTOINCREMENT, `part_id` INTEGER, `recording_id` INTEGER, `timestamp` INTEGER, `comment` TEXT, `emoji` TEXT, FOREIGN KEY(`part_id`) REFERENCES `Part`(`pid`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`recording_id`) REFERENCES `Recording`(`rid`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
        "INSERT INTO room_master_table (id, identity_hash) VALUES (42, 'version 7')",
        "INSERT INTO `Schema` (scid, duration) VALUES (1, 300)",
        "INSERT INTO `Speech` (sid, schema_id, title, is_archived) VALUES (1, 1, 'Mowa', 0)",
        "INSERT INTO `Part` (pid, schema_id, name, `order`, duration, isChecked) VALUES (1, 1, 'Wstęp', 0, 60, 0)",
    };

    @Test
    public void version7DatabaseOpensAtVersion8WithPartNamesMovedToOriginalTitle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The test relies on this being the file AppDatabase.getDb opens; otherwise no upgrade
        // would run on the rows written here.
        File file = context.getDatabasePath("prod_database");
        // openOrCreateDatabase does not create the databases directory, so it is made first.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Writes the tables, then one schema, one speech on it and one part named Wstęp at order
        // 0, just enough for getAll to return a speech with a part.
        for (String sql : VERSION_7) {
            old.execSQL(sql);
        }
        // SQLite's user_version is the number Room compares with its own version to choose the
        // migration; without it the file would read as version 0.
        old.setVersion(7);
        old.close();

        // Opening the database here is what runs the upgrade, so the migration happens on
        // offMain's thread before getAll reads.
        List<SpeechWithParts> speeches = offMain(() -> AppDatabase.Companion.getDb(context).speechDao().getAll());

        Part part = speeches.get(0).getParts().get(0);
        assertEquals("Wstęp", part.getOriginalTitle());
        assertEquals("", part.getTitle());
        // Read back through Room's own open helper, after the upgrade, to confirm that the stored
        // version moved to 8.
        assertEquals(8, (int) TestSupport.<Integer>offMain(() -> AppDatabase.Companion.getDb(context).getOpenHelper().getReadableDatabase().getVersion()));
    }
}
