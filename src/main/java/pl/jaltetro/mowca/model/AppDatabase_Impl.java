/*
 * Implements the app's Room database over SQLite. createOpenHelper wires a RoomOpenHelper delegate
 * into the SQLite configuration taken from the DatabaseConfiguration it receives. That delegate
 * creates, drops, opens and checks five tables: Speech, Part, Schema, Recording and RecordingItem.
 * The same five tables are registered with an invalidation tracker and are wiped together by
 * clearAllTables. onOpen stores the live connection in mDatabase and turns on foreign keys, and
 * the table wipe and the DAOs rely on both. Each accessor lazily builds one DAO or repository
 * object, shared by all threads and created once under the instance lock.
 */
package pl.jaltetro.mowca.model;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each accessor field is volatile, so the unlocked null check in its accessor sees either null
   * or an object another thread has fully built; null only means it has not been created yet.
   */
  private volatile SpeechDao _speechDao;

  private volatile PartDao _partDao;

  private volatile SchemaDao _schemaDao;

  private volatile RecordingDao _recordingDao;

  private volatile RecordingItemDao _recordingItemDao;

  /**
   * Filled by repository() with the same double-checked pattern as the DAO fields above.
   */
  private volatile Repository _repository;

  /**
   * Called by Room while it builds the database; the helper returned here is what getOpenHelper()
   * later yields to clearAllTables and the DAOs.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(8) declares schema version 8; the two strings after the delegate are the identity
    // hash and legacy hash that RoomOpenHelper compares with room_master_table, so a file with
    // another schema is not opened unnoticed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Speech points at Schema through schema_id; with NO ACTION and foreign keys enabled in
        // onOpen, deleting a Schema row still referenced here fails unless checks are deferred.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Speech` (`sid` INTEGER PRIMARY KEY AUTOINCREMENT, `schema_id` INTEGER, `title` TEXT, `goal` TEXT, `takeaway` TEXT, `is_archived` INTEGER, FOREIGN KEY(`schema_id`) REFERENCES `Schema`(`scid`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // isChecked is the only NOT NULL column across all five tables; validateMigration expects
        // the same, so a migration that drops this constraint makes opening fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Part` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT, `schema_id` INTEGER, `name` TEXT, `original_title` TEXT, `description` TEXT, `difficulty` INTEGER, `order` INTEGER, `emoji` TEXT, `duration` INTEGER, `min_duration` INTEGER, `protoDescription` TEXT, `isChecked` INTEGER NOT NULL, `time` INTEGER, FOREIGN KEY(`schema_id`) REFERENCES `Schema`(`scid`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Schema is created after Speech and Part even though both reference it; SQLite checks
        // foreign key targets when rows are written, not when tables are created, so this order is
        // accepted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Schema` (`scid` INTEGER PRIMARY KEY AUTOINCREMENT, `duration` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Recording` (`rid` INTEGER PRIMARY KEY AUTOINCREMENT, `filename` TEXT, `timestamp` TEXT, `level` INTEGER, `score` INTEGER, `active` INTEGER, `recording_duration` INTEGER, `recording_schema_id` INTEGER, `recording_speech_id` INTEGER, FOREIGN KEY(`recording_schema_id`) REFERENCES `Schema`(`scid`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`recording_speech_id`) REFERENCES `Speech`(`sid`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // RecordingItem references both Part and Recording, so its rows must go before theirs
        // unless foreign key checks are deferred, as clearAllTables arranges.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordingItem` (`riid` INTEGER PRIMARY KEY AUTOINCREMENT, `part_id` INTEGER, `recording_id` INTEGER, `timestamp` INTEGER, `comment` TEXT, `emoji` TEXT, FOREIGN KEY(`part_id`) REFERENCES `Part`(`pid`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`recording_id`) REFERENCES `Recording`(`rid`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // room_master_table holds a single row, id 42, with the identity hash; INSERT OR REPLACE
        // keeps it to one row when the tables are rebuilt.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"345bec42b4333ee7983ef2ec98074797\")");
      }

      // Drops only the five data tables, not room_master_table, whose row createAllTables later
      // overwrites.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Speech`");
        _db.execSQL("DROP TABLE IF EXISTS `Part`");
        _db.execSQL("DROP TABLE IF EXISTS `Schema`");
        _db.execSQL("DROP TABLE IF EXISTS `Recording`");
        _db.execSQL("DROP TABLE IF EXISTS `RecordingItem`");
      }

      // Runs only when the database file is new, after createAllTables; mCallbacks is null when no
      // callbacks were registered, hence the check before forwarding to each in list order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is set before anything else so callbacks and trackers work on this connection.
      // SQLite leaves foreign key enforcement off by default and per connection, so it is switched
      // on at every open; without it the FOREIGN KEY clauses above are ignored. The tracker is
      // prepared before user callbacks can run queries.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after a migration and compares, table by table, the expected shape with
      // TableInfo.read from the file; the first mismatch throws IllegalStateException carrying
      // both descriptions, stopping the open. In each Column the boolean is not-null and the last
      // number is the primary key position, 1 for the id column and 0 otherwise.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Map and set capacities match the counts that follow: six Speech columns, one foreign
        // key, no indices.
        final HashMap<String, TableInfo.Column> _columnsSpeech = new HashMap<String, TableInfo.Column>(6);
        _columnsSpeech.put("sid", new TableInfo.Column("sid", "INTEGER", false, 1));
        _columnsSpeech.put("schema_id", new TableInfo.Column("schema_id", "INTEGER", false, 0));
        _columnsSpeech.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSpeech.put("goal", new TableInfo.Column("goal", "TEXT", false, 0));
        _columnsSpeech.put("takeaway", new TableInfo.Column("takeaway", "TEXT", false, 0));
        _columnsSpeech.put("is_archived", new TableInfo.Column("is_archived", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpeech = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSpeech.add(new TableInfo.ForeignKey("Schema", "NO ACTION", "NO ACTION", Arrays.asList("schema_id"), Arrays.asList("scid")));
        final HashSet<TableInfo.Index> _indicesSpeech = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpeech = new TableInfo("Speech", _columnsSpeech, _foreignKeysSpeech, _indicesSpeech);
        final TableInfo _existingSpeech = TableInfo.read(_db, "Speech");
        if (! _infoSpeech.equals(_existingSpeech)) {
          throw new IllegalStateException("Migration didn't properly handle Speech(pl.jaltetro.mowca.model.Speech).\n"
                  + " Expected:\n" + _infoSpeech + "\n"
                  + " Found:\n" + _existingSpeech);
        }
        // Part has thirteen columns; a column added to the CREATE statement must also be added
        // here or every migrated database fails validation.
        final HashMap<String, TableInfo.Column> _columnsPart = new HashMap<String, TableInfo.Column>(13);
        _columnsPart.put("pid", new TableInfo.Column("pid", "INTEGER", false, 1));
        _columnsPart.put("schema_id", new TableInfo.Column("schema_id", "INTEGER", false, 0));
        _columnsPart.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPart.put("original_title", new TableInfo.Column("original_title", "TEXT", false, 0));
        _columnsPart.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsPart.put("difficulty", new TableInfo.Column("difficulty", "INTEGER", false, 0));
        _columnsPart.put("order", new TableInfo.Column("order", "INTEGER", false, 0));
        _columnsPart.put("emoji", new TableInfo.Column("emoji", "TEXT", false, 0));
        _columnsPart.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0));
        _columnsPart.put("min_duration", new TableInfo.Column("min_duration", "INTEGER", false, 0));
        _columnsPart.put("protoDescription", new TableInfo.Column("protoDescription", "TEXT", false, 0));
        // true here matches NOT NULL on isChecked; every other column is nullable.
        _columnsPart.put("isChecked", new TableInfo.Column("isChecked", "INTEGER", true, 0));
        _columnsPart.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPart = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPart.add(new TableInfo.ForeignKey("Schema", "NO ACTION", "NO ACTION", Arrays.asList("schema_id"), Arrays.asList("scid")));
        final HashSet<TableInfo.Index> _indicesPart = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPart = new TableInfo("Part", _columnsPart, _foreignKeysPart, _indicesPart);
        final TableInfo _existingPart = TableInfo.read(_db, "Part");
        if (! _infoPart.equals(_existingPart)) {
          throw new IllegalStateException("Migration didn't properly handle Part(pl.jaltetro.mowca.model.Part).\n"
                  + " Expected:\n" + _infoPart + "\n"
                  + " Found:\n" + _existingPart);
        }
        // Schema has no foreign keys, so its expected key set stays empty.
        final HashMap<String, TableInfo.Column> _columnsSchema = new HashMap<String, TableInfo.Column>(2);
        _columnsSchema.put("scid", new TableInfo.Column("scid", "INTEGER", false, 1));
        _columnsSchema.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchema = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchema = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSchema = new TableInfo("Schema", _columnsSchema, _foreignKeysSchema, _indicesSchema);
        final TableInfo _existingSchema = TableInfo.read(_db, "Schema");
        if (! _infoSchema.equals(_existingSchema)) {
          throw new IllegalStateException("Migration didn't properly handle Schema(pl.jaltetro.mowca.model.Schema).\n"
                  + " Expected:\n" + _infoSchema + "\n"
                  + " Found:\n" + _existingSchema);
        }
        final HashMap<String, TableInfo.Column> _columnsRecording = new HashMap<String, TableInfo.Column>(9);
        _columnsRecording.put("rid", new TableInfo.Column("rid", "INTEGER", false, 1));
        _columnsRecording.put("filename", new TableInfo.Column("filename", "TEXT", false, 0));
        _columnsRecording.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0));
        _columnsRecording.put("level", new TableInfo.Column("level", "INTEGER", false, 0));
        _columnsRecording.put("score", new TableInfo.Column("score", "INTEGER", false, 0));
        _columnsRecording.put("active", new TableInfo.Column("active", "INTEGER", false, 0));
        _columnsRecording.put("recording_duration", new TableInfo.Column("recording_duration", "INTEGER", false, 0));
        _columnsRecording.put("recording_schema_id", new TableInfo.Column("recording_schema_id", "INTEGER", false, 0));
        _columnsRecording.put("recording_speech_id", new TableInfo.Column("recording_speech_id", "INTEGER", false, 0));
        // Keys sit in a HashSet, so their order does not matter when the expected and existing
        // shapes are compared.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecording = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRecording.add(new TableInfo.ForeignKey("Schema", "NO ACTION", "NO ACTION", Arrays.asList("recording_schema_id"), Arrays.asList("scid")));
        _foreignKeysRecording.add(new TableInfo.ForeignKey("Speech", "NO ACTION", "NO ACTION", Arrays.asList("recording_speech_id"), Arrays.asList("sid")));
        final HashSet<TableInfo.Index> _indicesRecording = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecording = new TableInfo("Recording", _columnsRecording, _foreignKeysRecording, _indicesRecording);
        final TableInfo _existingRecording = TableInfo.read(_db, "Recording");
        if (! _infoRecording.equals(_existingRecording)) {
          throw new IllegalStateException("Migration didn't properly handle Recording(pl.jaltetro.mowca.model.Recording).\n"
                  + " Expected:\n" + _infoRecording + "\n"
                  + " Found:\n" + _existingRecording);
        }
        // RecordingItem is checked last; if all five tables match, the method returns and Room
        // goes on opening the database.
        final HashMap<String, TableInfo.Column> _columnsRecordingItem = new HashMap<String, TableInfo.Column>(6);
        _columnsRecordingItem.put("riid", new TableInfo.Column("riid", "INTEGER", false, 1));
        _columnsRecordingItem.put("part_id", new TableInfo.Column("part_id", "INTEGER", false, 0));
        _columnsRecordingItem.put("recording_id", new TableInfo.Column("recording_id", "INTEGER", false, 0));
        _columnsRecordingItem.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsRecordingItem.put("comment", new TableInfo.Column("comment", "TEXT", false, 0));
        _columnsRecordingItem.put("emoji", new TableInfo.Column("emoji", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordingItem = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRecordingItem.add(new TableInfo.ForeignKey("Part", "NO ACTION", "NO ACTION", Arrays.asList("part_id"), Arrays.asList("pid")));
        _foreignKeysRecordingItem.add(new TableInfo.ForeignKey("Recording", "NO ACTION", "NO ACTION", Arrays.asList("recording_id"), Arrays.asList("rid")));
        final HashSet<TableInfo.Index> _indicesRecordingItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordingItem = new TableInfo("RecordingItem", _columnsRecordingItem, _foreignKeysRecordingItem, _indicesRecordingItem);
        final TableInfo _existingRecordingItem = TableInfo.read(_db, "RecordingItem");
        if (! _infoRecordingItem.equals(_existingRecordingItem)) {
          throw new IllegalStateException("Migration didn't properly handle RecordingItem(pl.jaltetro.mowca.model.RecordingItem).\n"
                  + " Expected:\n" + _infoRecordingItem + "\n"
                  + " Found:\n" + _existingRecordingItem);
        }
      }
    }, "345bec42b4333ee7983ef2ec98074797", "2c38aa33a06fa5e08841699f176b6910");
    // Only the context, file name and open callback are set; the file name comes from the
    // DatabaseConfiguration Room was built with.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the concrete helper, so Room's choice of SQLite
    // backend is decided there, not in this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Only these five tables are watched; a table missing from this list would change without
   * notifying any observer.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Speech","Part","Schema","Recording","RecordingItem");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `Speech`");
      _db.execSQL("DELETE FROM `RecordingItem`");
      _db.execSQL("DELETE FROM `Part`");
      _db.execSQL("DELETE FROM `Recording`");
      _db.execSQL("DELETE FROM `Schema`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back when setTransactionSuccessful was not reached, for example when
      // a DELETE throws; foreign keys are turned back on in both cases.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // The full checkpoint moves write-ahead log pages into the main file before VACUUM rebuilds
      // it; the cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when an outer transaction is still
      // open after this method's own one has ended.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Fast path returns the cached DAO without locking; on first use the lock on this plus a second
   * null check makes sure racing threads build only one SpeechDao_Impl and all get the same one.
   */
  @Override
  public SpeechDao speechDao() {
    if (_speechDao != null) {
      return _speechDao;
    } else {
      synchronized(this) {
        if(_speechDao == null) {
          _speechDao = new SpeechDao_Impl(this);
        }
        return _speechDao;
      }
    }
  }

  /**
   * Builds at most one PartDao_Impl, bound to this database.
   */
  @Override
  public PartDao partDao() {
    if (_partDao != null) {
      return _partDao;
    } else {
      synchronized(this) {
        if(_partDao == null) {
          _partDao = new PartDao_Impl(this);
        }
        return _partDao;
      }
    }
  }

  /**
   * Builds at most one SchemaDao_Impl, bound to this database.
   */
  @Override
  public SchemaDao schemaDao() {
    if (_schemaDao != null) {
      return _schemaDao;
    } else {
      synchronized(this) {
        if(_schemaDao == null) {
          _schemaDao = new SchemaDao_Impl(this);
        }
        return _schemaDao;
      }
    }
  }

  /**
   * Builds at most one RecordingDao_Impl, bound to this database.
   */
  @Override
  public RecordingDao recordingDao() {
    if (_recordingDao != null) {
      return _recordingDao;
    } else {
      synchronized(this) {
        if(_recordingDao == null) {
          _recordingDao = new RecordingDao_Impl(this);
        }
        return _recordingDao;
      }
    }
  }

  /**
   * Builds at most one RecordingItemDao_Impl, bound to this database.
   */
  @Override
  public RecordingItemDao recordingItemDao() {
    if (_recordingItemDao != null) {
      return _recordingItemDao;
    } else {
      synchronized(this) {
        if(_recordingItemDao == null) {
          _recordingItemDao = new RecordingItemDao_Impl(this);
        }
        return _recordingItemDao;
      }
    }
  }

  /**
   * Builds at most one Repository_Impl and passes it this database, like the DAO accessors.
   */
  @Override
  public Repository repository() {
    if (_repository != null) {
      return _repository;
    } else {
      synchronized(this) {
        if(_repository == null) {
          _repository = new Repository_Impl(this);
        }
        return _repository;
      }
    }
  }
}
