/*
 * Reads and writes Recording rows through a Room database and assembles recordings joined with
 * their schema and speech rows into ExtendedRecording objects. Every reader maps the joined cursor
 * row by row and records each non-null rid in a map whose list values are already attached to the
 * results. A second query on RecordingItem then fills those lists, and it collects part_id keys
 * the same way so that a third query on Part can fill each item's parts list. The three LiveData
 * readers register an invalidation observer on their first compute, so any change to the five
 * watched tables reruns the query, while getAll runs once on the calling thread. Inserts and
 * deletes each run inside their own transaction on the shared __db.
 */
package pl.jaltetro.mowca.model;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Unchecked warnings arise because the insertion adapter field is declared with the raw
 * EntityInsertionAdapter type even though a Recording adapter is stored in it.
 */
@SuppressWarnings("unchecked")
public class RecordingDao_Impl implements RecordingDao {
  /**
   * Database that every statement, query, transaction and invalidation observer in this class runs
   * against; it is set once by the constructor and shared by all methods.
   */
  private final RoomDatabase __db;
  
  /**
   * Built once in the constructor and used only by insert; it binds one Recording into the nine
   * placeholders of the INSERT OR REPLACE statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRecording;
  
  /**
   * Compiled DELETE by rid that delete reuses across calls; each acquire must be paired with a
   * release so the statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;
  
  /**
   * Only builds the two statement holders; no SQL runs until a DAO method is called.
   */
  public RecordingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecording = new EntityInsertionAdapter<Recording>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides on a unique key, such as an existing rid, is
        // removed and the new one written, instead of the insert failing. The order of the column
        // list fixes the bind indexes 1 to 9 used in bind.
        return "INSERT OR REPLACE INTO `Recording`(`rid`,`filename`,`timestamp`,`level`,`score`,`active`,`recording_duration`,`recording_schema_id`,`recording_speech_id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, Recording value) {
        // Each nullable field binds SQL NULL when it is absent, because passing a null boxed value
        // to bindLong would throw on unboxing; the indexes follow the column list of the INSERT.
        if (value.getRid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRid());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilename());
        }
        final String _tmp;
        // The timestamp is stored as the text that AppTypeConverters produces; when the converter
        // yields null, column 3 is bound as NULL.
        _tmp = AppTypeConverters.fromOffsetDateTime(value.getTimestamp());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getLevel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLevel());
        }
        if (value.getScore() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getScore());
        }
        final Integer _tmp_1;
        // The Boolean active flag is stored as an integer: true becomes 1, false becomes 0, and
        // null stays NULL instead of falling back to false.
        _tmp_1 = value.getActive() == null ? null : (value.getActive() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.getDuration() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDuration());
        }
        // Schema and speech ids are the values the read queries later join on through
        // recording_schema_id and recording_speech_id, so a Recording with a null or unmatched id
        // will not appear in those joins.
        if (value.getSchema_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSchema_id());
        }
        if (value.getSpeech_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSpeech_id());
        }
      }
    };
    // A single-parameter delete; SharedSQLiteStatement compiles it once and lends it out on each
    // acquire.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM recording WHERE rid = ?";
      }
    };
  }
  
  /**
   * Writes all recordings in one transaction, so either every row is stored or, if any insert
   * throws, none are. The returned list holds one row id per recording, in argument order.
   */
  @Override
  public List<Long> insert(Recording... recordings) {
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfRecording.insertAndReturnIdsList(recordings);
      // Marking the transaction successful before endTransaction is what commits it; if the insert
      // throws, this line is skipped and endTransaction rolls everything back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction, whether the insert succeeded or threw, so the database is
      // never left with an open transaction.
      __db.endTransaction();
    }
  }
  
  /**
   * Removes the recording with the given rid. A rid that matches no row deletes nothing and raises
   * no error, and the affected-row count is discarded.
   */
  @Override
  public void delete(int rid) {
    // The statement is acquired before the transaction begins so that the finally block can
    // release it on every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int rid is widened to long for binding; index 1 is the only placeholder in the
      // statement.
      _stmt.bindLong(_argIndex, rid);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens in finally, after the transaction ends, so the shared statement is
      // returned even when the delete throws and the next call can reuse it.
      __preparedStmtOfDelete.release(_stmt);
    }
  }
  
  /**
   * Returns an observable, unordered list of ExtendedRecordings for one speech. The query matches
   * getAll, but here it runs on a background executor whenever the LiveData is active and has been
   * invalidated. Filtering on speech.sid gives the same rows as filtering on recording_speech_id,
   * because the join requires the two to be equal.
   */
  @Override
  public LiveData<List<ExtendedRecording>> loadAll(int speechId) {
    // The comma join acts as an inner join, so a recording whose schema or speech row is missing
    // yields no row at all rather than a row with null parts.
    final String _sql = "SELECT * FROM recording, schema, speech WHERE speech.sid = ? AND recording_schema_id = schema.scid AND recording_speech_id = speech.sid";
    // Bound once here and reused by every compute run of this LiveData; it is released only when
    // the holder is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, speechId);
    return new ComputableLiveData<List<ExtendedRecording>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ExtendedRecording> compute() {
        // The observer is created lazily on the first compute and kept in a field. That field is
        // what keeps it alive, because the tracker holds it only weakly. Watching Part and
        // RecordingItem as well means edits to nested items or parts also rerun the query, not
        // just edits to the three joined tables.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Part", "RecordingItem", "recording", "schema", "speech") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate marks the current value stale and triggers a new compute once the
              // LiveData has active observers.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // A fresh query runs on each compute, so each emitted list reflects the table contents at
        // that moment.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are resolved by name once per query; getColumnIndexOrThrow throws
          // IllegalArgumentException if a column is missing from the result.
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
          final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
          final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
          // The recording's duration column is named recording_duration, which keeps it distinct
          // from the schema's duration column in the SELECT * result.
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("recording_duration");
          final int _cursorIndexOfSchemaId = _cursor.getColumnIndexOrThrow("recording_schema_id");
          final int _cursorIndexOfSpeechId = _cursor.getColumnIndexOrThrow("recording_speech_id");
          final int _cursorIndexOfScid = _cursor.getColumnIndexOrThrow("scid");
          final int _cursorIndexOfDuration_1 = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
          final int _cursorIndexOfSchemaId_1 = _cursor.getColumnIndexOrThrow("schema_id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfGoal = _cursor.getColumnIndexOrThrow("goal");
          final int _cursorIndexOfTakeaway = _cursor.getColumnIndexOrThrow("takeaway");
          final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("is_archived");
          // Sized to the row count, since each joined row becomes exactly one ExtendedRecording.
          final List<ExtendedRecording> _result = new ArrayList<ExtendedRecording>(_cursor.getCount());
          // Maps each rid to the items list attached to its ExtendedRecording; the RecordingItem
          // fetch later fills these lists in place.
          final ArrayMap<Long, ArrayList<ExtendedRecordingItem>> _collectionItems = new ArrayMap<Long, ArrayList<ExtendedRecordingItem>>();
          while(_cursor.moveToNext()) {
            final Recording _tmpRecording;
            // A Recording is built unless all nine of its columns are NULL. A row with even one
            // non-NULL recording column gives a Recording whose remaining fields may be null.
            if (! (_cursor.isNull(_cursorIndexOfRid) && _cursor.isNull(_cursorIndexOfFilename) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfLevel) && _cursor.isNull(_cursorIndexOfScore) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfSchemaId) && _cursor.isNull(_cursorIndexOfSpeechId))) {
              _tmpRecording = new Recording();
              final Integer _tmpRid;
              // isNull is checked first because getInt has no way to report NULL, and a null
              // Integer must stay distinct from a real number.
              if (_cursor.isNull(_cursorIndexOfRid)) {
                _tmpRid = null;
              } else {
                _tmpRid = _cursor.getInt(_cursorIndexOfRid);
              }
              _tmpRecording.setRid(_tmpRid);
              final String _tmpFilename;
              // getString already returns null for a NULL column, so string fields need no
              // separate check.
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
              _tmpRecording.setFilename(_tmpFilename);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfTimestamp);
              // The stored text is turned back into an OffsetDateTime by the same converter that
              // insert uses.
              _tmpRecording.setTimestamp(AppTypeConverters.toOffsetDateTime(_tmp));
              final Integer _tmpLevel;
              if (_cursor.isNull(_cursorIndexOfLevel)) {
                _tmpLevel = null;
              } else {
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
              }
              _tmpRecording.setLevel(_tmpLevel);
              final Integer _tmpScore;
              if (_cursor.isNull(_cursorIndexOfScore)) {
                _tmpScore = null;
              } else {
                _tmpScore = _cursor.getInt(_cursorIndexOfScore);
              }
              _tmpRecording.setScore(_tmpScore);
              final Boolean _tmpActive;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfActive)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
              }
              // This reverses the insert encoding: NULL stays null, 0 becomes false and any other
              // integer becomes true, so a stored 2 also reads as true.
              _tmpActive = _tmp_1 == null ? null : _tmp_1 != 0;
              _tmpRecording.setActive(_tmpActive);
              final Integer _tmpDuration;
              if (_cursor.isNull(_cursorIndexOfDuration)) {
                _tmpDuration = null;
              } else {
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
              }
              _tmpRecording.setDuration(_tmpDuration);
              final Integer _tmpSchema_id;
              if (_cursor.isNull(_cursorIndexOfSchemaId)) {
                _tmpSchema_id = null;
              } else {
                _tmpSchema_id = _cursor.getInt(_cursorIndexOfSchemaId);
              }
              _tmpRecording.setSchema_id(_tmpSchema_id);
              final Integer _tmpSpeech_id;
              if (_cursor.isNull(_cursorIndexOfSpeechId)) {
                _tmpSpeech_id = null;
              } else {
                _tmpSpeech_id = _cursor.getInt(_cursorIndexOfSpeechId);
              }
              _tmpRecording.setSpeech_id(_tmpSpeech_id);
            }  else  {
              _tmpRecording = null;
            }
            final Schema _tmpSchema;
            // In this mapping Schema carries only scid and duration, and it is left null only when
            // both columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration_1))) {
              _tmpSchema = new Schema();
              final Integer _tmpScid;
              if (_cursor.isNull(_cursorIndexOfScid)) {
                _tmpScid = null;
              } else {
                _tmpScid = _cursor.getInt(_cursorIndexOfScid);
              }
              _tmpSchema.setScid(_tmpScid);
              final Integer _tmpDuration_1;
              if (_cursor.isNull(_cursorIndexOfDuration_1)) {
                _tmpDuration_1 = null;
              } else {
                _tmpDuration_1 = _cursor.getInt(_cursorIndexOfDuration_1);
              }
              _tmpSchema.setDuration(_tmpDuration_1);
            }  else  {
              _tmpSchema = null;
            }
            final Speech _tmpSpeech;
            // Speech is left null only when all six of its columns (sid, schema_id, title, goal,
            // takeaway and is_archived) are NULL.
            if (! (_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfSchemaId_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfGoal) && _cursor.isNull(_cursorIndexOfTakeaway) && _cursor.isNull(_cursorIndexOfArchived))) {
              _tmpSpeech = new Speech();
              final Integer _tmpSid;
              if (_cursor.isNull(_cursorIndexOfSid)) {
                _tmpSid = null;
              } else {
                _tmpSid = _cursor.getInt(_cursorIndexOfSid);
              }
              _tmpSpeech.setSid(_tmpSid);
              final Integer _tmpSchema_id_1;
              if (_cursor.isNull(_cursorIndexOfSchemaId_1)) {
                _tmpSchema_id_1 = null;
              } else {
                _tmpSchema_id_1 = _cursor.getInt(_cursorIndexOfSchemaId_1);
              }
              _tmpSpeech.setSchema_id(_tmpSchema_id_1);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              _tmpSpeech.setTitle(_tmpTitle);
              final String _tmpGoal;
              _tmpGoal = _cursor.getString(_cursorIndexOfGoal);
              _tmpSpeech.setGoal(_tmpGoal);
              final String _tmpTakeaway;
              _tmpTakeaway = _cursor.getString(_cursorIndexOfTakeaway);
              _tmpSpeech.setTakeaway(_tmpTakeaway);
              final Boolean _tmpArchived;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfArchived)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
              }
              // is_archived decodes the same way as active: NULL becomes null, 0 becomes false,
              // and anything else becomes true.
              _tmpArchived = _tmp_2 == null ? null : _tmp_2 != 0;
              _tmpSpeech.setArchived(_tmpArchived);
            }  else  {
              _tmpSpeech = null;
            }
            final ExtendedRecording _item;
            _item = new ExtendedRecording();
            // An items list is attached only when rid is non-NULL; otherwise setItems is never
            // called and that recording takes no part in the item fetch.
            if (! _cursor.isNull(_cursorIndexOfRid)) {
              final Long _tmpKey_1;
              // The key is read as a long to match the map's Long keys and the recording_id values
              // that the fetch binds.
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfRid);
              // The list is shared with the map and filled by the relationship fetch after the loop
              ArrayList<ExtendedRecordingItem> _tmpItems = _collectionItems.get(_tmpKey_1);
              // If the same rid appeared in an earlier row, that row's list is reused, so
              // duplicate rids share one list and are queried only once.
              if (_tmpItems == null) {
                _tmpItems = new ArrayList<ExtendedRecordingItem>();
                _collectionItems.put(_tmpKey_1, _tmpItems);
              }
              _item.setItems(_tmpItems);
            }
            _item.setRecording(_tmpRecording);
            _item.setSchema(_tmpSchema);
            _item.setSpeech(_tmpSpeech);
            _result.add(_item);
          }
          // Runs only after the loop, when every rid is known, so items for all rows load in as
          // few queries as possible; each list already attached to a result is filled by this
          // call.
          __fetchRelationshipRecordingItemAsplJaltetroMowcaModelExtendedRecordingItem(_collectionItems);
          return _result;
        } finally {
          // Closing the cursor in finally frees it even if mapping throws; the bound statement
          // stays open for the next compute.
          _cursor.close();
        }
      }

      // Returns the bound query to RoomSQLiteQuery's pool when this holder is garbage collected,
      // since compute keeps reusing it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
  
  /**
   * Uses the same query and mapping as loadAll but runs once, synchronously, and returns a plain
   * list. It blocks the caller until the join and both relationship fetches have finished.
   */
  @Override
  public List<ExtendedRecording> getAll(int speechId) {
    final String _sql = "SELECT * FROM recording, schema, speech WHERE speech.sid = ? AND recording_schema_id = schema.scid AND recording_speech_id = speech.sid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, speechId);
    // Runs directly on the caller's thread with no observer registered, so later table changes are
    // not reported to the caller.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
      final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("recording_duration");
      final int _cursorIndexOfSchemaId = _cursor.getColumnIndexOrThrow("recording_schema_id");
      final int _cursorIndexOfSpeechId = _cursor.getColumnIndexOrThrow("recording_speech_id");
      final int _cursorIndexOfScid = _cursor.getColumnIndexOrThrow("scid");
      final int _cursorIndexOfDuration_1 = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
      final int _cursorIndexOfSchemaId_1 = _cursor.getColumnIndexOrThrow("schema_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfGoal = _cursor.getColumnIndexOrThrow("goal");
      final int _cursorIndexOfTakeaway = _cursor.getColumnIndexOrThrow("takeaway");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("is_archived");
      // With no matching rows the loop never runs, the map stays empty, and the fetch returns at
      // once, so the result is an empty list rather than null.
      final List<ExtendedRecording> _result = new ArrayList<ExtendedRecording>(_cursor.getCount());
      final ArrayMap<Long, ArrayList<ExtendedRecordingItem>> _collectionItems = new ArrayMap<Long, ArrayList<ExtendedRecordingItem>>();
      while(_cursor.moveToNext()) {
        final Recording _tmpRecording;
        // Same all-NULL rule as in loadAll: the nested Recording is null only when every one of
        // its nine columns is NULL.
        if (! (_cursor.isNull(_cursorIndexOfRid) && _cursor.isNull(_cursorIndexOfFilename) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfLevel) && _cursor.isNull(_cursorIndexOfScore) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfSchemaId) && _cursor.isNull(_cursorIndexOfSpeechId))) {
          _tmpRecording = new Recording();
          final Integer _tmpRid;
          if (_cursor.isNull(_cursorIndexOfRid)) {
            _tmpRid = null;
          } else {
            _tmpRid = _cursor.getInt(_cursorIndexOfRid);
          }
          _tmpRecording.setRid(_tmpRid);
          final String _tmpFilename;
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
          _tmpRecording.setFilename(_tmpFilename);
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfTimestamp);
          _tmpRecording.setTimestamp(AppTypeConverters.toOffsetDateTime(_tmp));
          final Integer _tmpLevel;
          if (_cursor.isNull(_cursorIndexOfLevel)) {
            _tmpLevel = null;
          } else {
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
          }
          _tmpRecording.setLevel(_tmpLevel);
          final Integer _tmpScore;
          if (_cursor.isNull(_cursorIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = _cursor.getInt(_cursorIndexOfScore);
          }
          _tmpRecording.setScore(_tmpScore);
          final Boolean _tmpActive;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfActive)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
          }
          // Nonzero becomes true, zero becomes false, and NULL stays null.
          _tmpActive = _tmp_1 == null ? null : _tmp_1 != 0;
          _tmpRecording.setActive(_tmpActive);
          final Integer _tmpDuration;
          if (_cursor.isNull(_cursorIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
          }
          _tmpRecording.setDuration(_tmpDuration);
          final Integer _tmpSchema_id;
          if (_cursor.isNull(_cursorIndexOfSchemaId)) {
            _tmpSchema_id = null;
          } else {
            _tmpSchema_id = _cursor.getInt(_cursorIndexOfSchemaId);
          }
          _tmpRecording.setSchema_id(_tmpSchema_id);
          final Integer _tmpSpeech_id;
          if (_cursor.isNull(_cursorIndexOfSpeechId)) {
            _tmpSpeech_id = null;
          } else {
            _tmpSpeech_id = _cursor.getInt(_cursorIndexOfSpeechId);
          }
          _tmpRecording.setSpeech_id(_tmpSpeech_id);
        }  else  {
          _tmpRecording = null;
        }
        final Schema _tmpSchema;
        // Schema is null only when both scid and duration are NULL.
        if (! (_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration_1))) {
          _tmpSchema = new Schema();
          final Integer _tmpScid;
          if (_cursor.isNull(_cursorIndexOfScid)) {
            _tmpScid = null;
          } else {
            _tmpScid = _cursor.getInt(_cursorIndexOfScid);
          }
          _tmpSchema.setScid(_tmpScid);
          final Integer _tmpDuration_1;
          if (_cursor.isNull(_cursorIndexOfDuration_1)) {
            _tmpDuration_1 = null;
          } else {
            _tmpDuration_1 = _cursor.getInt(_cursorIndexOfDuration_1);
          }
          _tmpSchema.setDuration(_tmpDuration_1);
        }  else  {
          _tmpSchema = null;
        }
        final Speech _tmpSpeech;
        // Speech is null only when all six of its columns are NULL.
        if (! (_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfSchemaId_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfGoal) && _cursor.isNull(_cursorIndexOfTakeaway) && _cursor.isNull(_cursorIndexOfArchived))) {
          _tmpSpeech = new Speech();
          final Integer _tmpSid;
          if (_cursor.isNull(_cursorIndexOfSid)) {
            _tmpSid = null;
          } else {
            _tmpSid = _cursor.getInt(_cursorIndexOfSid);
          }
          _tmpSpeech.setSid(_tmpSid);
          final Integer _tmpSchema_id_1;
          if (_cursor.isNull(_cursorIndexOfSchemaId_1)) {
            _tmpSchema_id_1 = null;
          } else {
            _tmpSchema_id_1 = _cursor.getInt(_cursorIndexOfSchemaId_1);
          }
          _tmpSpeech.setSchema_id(_tmpSchema_id_1);
          final String _tmpTitle;
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          _tmpSpeech.setTitle(_tmpTitle);
          final String _tmpGoal;
          _tmpGoal = _cursor.getString(_cursorIndexOfGoal);
          _tmpSpeech.setGoal(_tmpGoal);
          final String _tmpTakeaway;
          _tmpTakeaway = _cursor.getString(_cursorIndexOfTakeaway);
          _tmpSpeech.setTakeaway(_tmpTakeaway);
          final Boolean _tmpArchived;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfArchived)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
          }
          _tmpArchived = _tmp_2 == null ? null : _tmp_2 != 0;
          _tmpSpeech.setArchived(_tmpArchived);
        }  else  {
          _tmpSpeech = null;
        }
        final ExtendedRecording _item;
        _item = new ExtendedRecording();
        // Rows without a rid get no items list and contribute no key to the RecordingItem fetch.
        if (! _cursor.isNull(_cursorIndexOfRid)) {
          final Long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfRid);
          // A rid seen on an earlier row reuses that row's list, so both results end up sharing
          // the same filled list.
          ArrayList<ExtendedRecordingItem> _tmpItems = _collectionItems.get(_tmpKey_1);
          if (_tmpItems == null) {
            _tmpItems = new ArrayList<ExtendedRecordingItem>();
            _collectionItems.put(_tmpKey_1, _tmpItems);
          }
          _item.setItems(_tmpItems);
        }
        _item.setRecording(_tmpRecording);
        _item.setSchema(_tmpSchema);
        _item.setSpeech(_tmpSpeech);
        _result.add(_item);
      }
      // Fills every attached items list, and through it the parts of each item, before the list is
      // returned.
      __fetchRelationshipRecordingItemAsplJaltetroMowcaModelExtendedRecordingItem(_collectionItems);
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData readers, this query is used only once, so it is released right away
      // together with the cursor.
      _statement.release();
    }
  }
  
  /**
   * Observable single ExtendedRecording for one rid. It emits null when no joined row exists,
   * including when the recording is missing or its schema or speech row has no match.
   */
  @Override
  public LiveData<ExtendedRecording> loadById(int rid) {
    // Filters on the recording's rid and uses the same two join conditions as the list queries.
    final String _sql = "SELECT * FROM recording, schema, speech WHERE rid = ? AND recording_schema_id = schema.scid AND recording_speech_id = speech.sid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rid);
    return new ComputableLiveData<ExtendedRecording>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected ExtendedRecording compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Part", "RecordingItem", "recording", "schema", "speech") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
          final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
          final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("recording_duration");
          final int _cursorIndexOfSchemaId = _cursor.getColumnIndexOrThrow("recording_schema_id");
          final int _cursorIndexOfSpeechId = _cursor.getColumnIndexOrThrow("recording_speech_id");
          final int _cursorIndexOfScid = _cursor.getColumnIndexOrThrow("scid");
          final int _cursorIndexOfDuration_1 = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
          final int _cursorIndexOfSchemaId_1 = _cursor.getColumnIndexOrThrow("schema_id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfGoal = _cursor.getColumnIndexOrThrow("goal");
          final int _cursorIndexOfTakeaway = _cursor.getColumnIndexOrThrow("takeaway");
          final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("is_archived");
          // Final but assigned on both branches below, either to the mapped ExtendedRecording or
          // to null.
          final ExtendedRecording _result;
          final ArrayMap<Long, ArrayList<ExtendedRecordingItem>> _collectionItems = new ArrayMap<Long, ArrayList<ExtendedRecordingItem>>();
          // Only the first row is mapped; any further rows the query returns are ignored.
          if(_cursor.moveToFirst()) {
            final Recording _tmpRecording;
            // A Recording is built unless all nine of its columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfRid) && _cursor.isNull(_cursorIndexOfFilename) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfLevel) && _cursor.isNull(_cursorIndexOfScore) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfSchemaId) && _cursor.isNull(_cursorIndexOfSpeechId))) {
              _tmpRecording = new Recording();
              final Integer _tmpRid;
              if (_cursor.isNull(_cursorIndexOfRid)) {
                _tmpRid = null;
              } else {
                _tmpRid = _cursor.getInt(_cursorIndexOfRid);
              }
              _tmpRecording.setRid(_tmpRid);
              final String _tmpFilename;
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
              _tmpRecording.setFilename(_tmpFilename);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfTimestamp);
              _tmpRecording.setTimestamp(AppTypeConverters.toOffsetDateTime(_tmp));
              final Integer _tmpLevel;
              if (_cursor.isNull(_cursorIndexOfLevel)) {
                _tmpLevel = null;
              } else {
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
              }
              _tmpRecording.setLevel(_tmpLevel);
              final Integer _tmpScore;
              if (_cursor.isNull(_cursorIndexOfScore)) {
                _tmpScore = null;
              } else {
                _tmpScore = _cursor.getInt(_cursorIndexOfScore);
              }
              _tmpRecording.setScore(_tmpScore);
              final Boolean _tmpActive;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfActive)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
              }
              _tmpActive = _tmp_1 == null ? null : _tmp_1 != 0;
              _tmpRecording.setActive(_tmpActive);
              final Integer _tmpDuration;
              if (_cursor.isNull(_cursorIndexOfDuration)) {
                _tmpDuration = null;
              } else {
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
              }
              _tmpRecording.setDuration(_tmpDuration);
              final Integer _tmpSchema_id;
              if (_cursor.isNull(_cursorIndexOfSchemaId)) {
                _tmpSchema_id = null;
              } else {
                _tmpSchema_id = _cursor.getInt(_cursorIndexOfSchemaId);
              }
              _tmpRecording.setSchema_id(_tmpSchema_id);
              final Integer _tmpSpeech_id;
              if (_cursor.isNull(_cursorIndexOfSpeechId)) {
                _tmpSpeech_id = null;
              } else {
                _tmpSpeech_id = _cursor.getInt(_cursorIndexOfSpeechId);
              }
              _tmpRecording.setSpeech_id(_tmpSpeech_id);
            }  else  {
              _tmpRecording = null;
            }
            final Schema _tmpSchema;
            // Schema is null only when both of its columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration_1))) {
              _tmpSchema = new Schema();
              final Integer _tmpScid;
              if (_cursor.isNull(_cursorIndexOfScid)) {
                _tmpScid = null;
              } else {
                _tmpScid = _cursor.getInt(_cursorIndexOfScid);
              }
              _tmpSchema.setScid(_tmpScid);
              final Integer _tmpDuration_1;
              if (_cursor.isNull(_cursorIndexOfDuration_1)) {
                _tmpDuration_1 = null;
              } else {
                _tmpDuration_1 = _cursor.getInt(_cursorIndexOfDuration_1);
              }
              _tmpSchema.setDuration(_tmpDuration_1);
            }  else  {
              _tmpSchema = null;
            }
            final Speech _tmpSpeech;
            // Speech is null only when all six of its columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfSchemaId_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfGoal) && _cursor.isNull(_cursorIndexOfTakeaway) && _cursor.isNull(_cursorIndexOfArchived))) {
              _tmpSpeech = new Speech();
              final Integer _tmpSid;
              if (_cursor.isNull(_cursorIndexOfSid)) {
                _tmpSid = null;
              } else {
                _tmpSid = _cursor.getInt(_cursorIndexOfSid);
              }
              _tmpSpeech.setSid(_tmpSid);
              final Integer _tmpSchema_id_1;
              if (_cursor.isNull(_cursorIndexOfSchemaId_1)) {
                _tmpSchema_id_1 = null;
              } else {
                _tmpSchema_id_1 = _cursor.getInt(_cursorIndexOfSchemaId_1);
              }
              _tmpSpeech.setSchema_id(_tmpSchema_id_1);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              _tmpSpeech.setTitle(_tmpTitle);
              final String _tmpGoal;
              _tmpGoal = _cursor.getString(_cursorIndexOfGoal);
              _tmpSpeech.setGoal(_tmpGoal);
              final String _tmpTakeaway;
              _tmpTakeaway = _cursor.getString(_cursorIndexOfTakeaway);
              _tmpSpeech.setTakeaway(_tmpTakeaway);
              final Boolean _tmpArchived;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfArchived)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
              }
              _tmpArchived = _tmp_2 == null ? null : _tmp_2 != 0;
              _tmpSpeech.setArchived(_tmpArchived);
            }  else  {
              _tmpSpeech = null;
            }
            _result = new ExtendedRecording();
            // The items list is attached only for a non-NULL rid, so the map holds at most one key
            // here.
            if (! _cursor.isNull(_cursorIndexOfRid)) {
              final Long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfRid);
              ArrayList<ExtendedRecordingItem> _tmpItems = _collectionItems.get(_tmpKey_1);
              if (_tmpItems == null) {
                _tmpItems = new ArrayList<ExtendedRecordingItem>();
                _collectionItems.put(_tmpKey_1, _tmpItems);
              }
              _result.setItems(_tmpItems);
            }
            _result.setRecording(_tmpRecording);
            _result.setSchema(_tmpSchema);
            _result.setSpeech(_tmpSpeech);
          } else {
            // With no row, null is emitted; the map is then empty and the fetch returns without
            // querying.
            _result = null;
          }
          // Fills the single result's items, and their parts, before the value is emitted.
          __fetchRelationshipRecordingItemAsplJaltetroMowcaModelExtendedRecordingItem(_collectionItems);
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
  
  /**
   * Works like loadAll, but filters directly on the recording's recording_speech_id and orders the
   * rows ascending by the stored timestamp value, which is the converter's text.
   */
  @Override
  public LiveData<List<ExtendedRecording>> loadBySpeechId(int speechId) {
    // The join conditions still drop recordings whose schema or speech row is missing, even though
    // the filter itself is on the recording's own column.
    final String _sql = "SELECT * FROM recording, schema, speech WHERE recording_speech_id = ? AND recording_schema_id = schema.scid AND recording_speech_id = speech.sid ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once and reused by every compute run until finalize releases it.
    _statement.bindLong(_argIndex, speechId);
    return new ComputableLiveData<List<ExtendedRecording>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ExtendedRecording> compute() {
        if (_observer == null) {
          // Watches the same five tables as the other readers, so a change to an item or part also
          // refreshes this list.
          _observer = new InvalidationTracker.Observer("Part", "RecordingItem", "recording", "schema", "speech") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Queried on every compute, so each emission reflects the current rows in timestamp order.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
          final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
          final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("recording_duration");
          final int _cursorIndexOfSchemaId = _cursor.getColumnIndexOrThrow("recording_schema_id");
          final int _cursorIndexOfSpeechId = _cursor.getColumnIndexOrThrow("recording_speech_id");
          final int _cursorIndexOfScid = _cursor.getColumnIndexOrThrow("scid");
          final int _cursorIndexOfDuration_1 = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
          final int _cursorIndexOfSchemaId_1 = _cursor.getColumnIndexOrThrow("schema_id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfGoal = _cursor.getColumnIndexOrThrow("goal");
          final int _cursorIndexOfTakeaway = _cursor.getColumnIndexOrThrow("takeaway");
          final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("is_archived");
          // Filled in cursor order, which keeps the ORDER BY timestamp sequence.
          final List<ExtendedRecording> _result = new ArrayList<ExtendedRecording>(_cursor.getCount());
          final ArrayMap<Long, ArrayList<ExtendedRecordingItem>> _collectionItems = new ArrayMap<Long, ArrayList<ExtendedRecordingItem>>();
          while(_cursor.moveToNext()) {
            final Recording _tmpRecording;
            // A Recording is built unless all nine of its columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfRid) && _cursor.isNull(_cursorIndexOfFilename) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfLevel) && _cursor.isNull(_cursorIndexOfScore) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfSchemaId) && _cursor.isNull(_cursorIndexOfSpeechId))) {
              _tmpRecording = new Recording();
              final Integer _tmpRid;
              if (_cursor.isNull(_cursorIndexOfRid)) {
                _tmpRid = null;
              } else {
                _tmpRid = _cursor.getInt(_cursorIndexOfRid);
              }
              _tmpRecording.setRid(_tmpRid);
              final String _tmpFilename;
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
              _tmpRecording.setFilename(_tmpFilename);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfTimestamp);
              _tmpRecording.setTimestamp(AppTypeConverters.toOffsetDateTime(_tmp));
              final Integer _tmpLevel;
              if (_cursor.isNull(_cursorIndexOfLevel)) {
                _tmpLevel = null;
              } else {
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
              }
              _tmpRecording.setLevel(_tmpLevel);
              final Integer _tmpScore;
              if (_cursor.isNull(_cursorIndexOfScore)) {
                _tmpScore = null;
              } else {
                _tmpScore = _cursor.getInt(_cursorIndexOfScore);
              }
              _tmpRecording.setScore(_tmpScore);
              final Boolean _tmpActive;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfActive)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
              }
              // Nonzero becomes true, zero becomes false, and NULL stays null.
              _tmpActive = _tmp_1 == null ? null : _tmp_1 != 0;
              _tmpRecording.setActive(_tmpActive);
              final Integer _tmpDuration;
              if (_cursor.isNull(_cursorIndexOfDuration)) {
                _tmpDuration = null;
              } else {
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
              }
              _tmpRecording.setDuration(_tmpDuration);
              final Integer _tmpSchema_id;
              if (_cursor.isNull(_cursorIndexOfSchemaId)) {
                _tmpSchema_id = null;
              } else {
                _tmpSchema_id = _cursor.getInt(_cursorIndexOfSchemaId);
              }
              _tmpRecording.setSchema_id(_tmpSchema_id);
              final Integer _tmpSpeech_id;
              if (_cursor.isNull(_cursorIndexOfSpeechId)) {
                _tmpSpeech_id = null;
              } else {
                _tmpSpeech_id = _cursor.getInt(_cursorIndexOfSpeechId);
              }
              _tmpRecording.setSpeech_id(_tmpSpeech_id);
            }  else  {
              _tmpRecording = null;
            }
            final Schema _tmpSchema;
            if (! (_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration_1))) {
              _tmpSchema = new Schema();
              final Integer _tmpScid;
              if (_cursor.isNull(_cursorIndexOfScid)) {
                _tmpScid = null;
              } else {
                _tmpScid = _cursor.getInt(_cursorIndexOfScid);
              }
              _tmpSchema.setScid(_tmpScid);
              final Integer _tmpDuration_1;
              if (_cursor.isNull(_cursorIndexOfDuration_1)) {
                _tmpDuration_1 = null;
              } else {
                _tmpDuration_1 = _cursor.getInt(_cursorIndexOfDuration_1);
              }
              _tmpSchema.setDuration(_tmpDuration_1);
            }  else  {
              _tmpSchema = null;
            }
            final Speech _tmpSpeech;
            if (! (_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfSchemaId_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfGoal) && _cursor.isNull(_cursorIndexOfTakeaway) && _cursor.isNull(_cursorIndexOfArchived))) {
              _tmpSpeech = new Speech();
              final Integer _tmpSid;
              if (_cursor.isNull(_cursorIndexOfSid)) {
                _tmpSid = null;
              } else {
                _tmpSid = _cursor.getInt(_cursorIndexOfSid);
              }
              _tmpSpeech.setSid(_tmpSid);
              final Integer _tmpSchema_id_1;
              if (_cursor.isNull(_cursorIndexOfSchemaId_1)) {
                _tmpSchema_id_1 = null;
              } else {
                _tmpSchema_id_1 = _cursor.getInt(_cursorIndexOfSchemaId_1);
              }
              _tmpSpeech.setSchema_id(_tmpSchema_id_1);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              _tmpSpeech.setTitle(_tmpTitle);
              final String _tmpGoal;
              _tmpGoal = _cursor.getString(_cursorIndexOfGoal);
              _tmpSpeech.setGoal(_tmpGoal);
              final String _tmpTakeaway;
              _tmpTakeaway = _cursor.getString(_cursorIndexOfTakeaway);
              _tmpSpeech.setTakeaway(_tmpTakeaway);
              final Boolean _tmpArchived;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfArchived)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
              }
              _tmpArchived = _tmp_2 == null ? null : _tmp_2 != 0;
              _tmpSpeech.setArchived(_tmpArchived);
            }  else  {
              _tmpSpeech = null;
            }
            final ExtendedRecording _item;
            _item = new ExtendedRecording();
            // A non-NULL rid gets a list shared through the map; rows without a rid get none.
            if (! _cursor.isNull(_cursorIndexOfRid)) {
              final Long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfRid);
              ArrayList<ExtendedRecordingItem> _tmpItems = _collectionItems.get(_tmpKey_1);
              if (_tmpItems == null) {
                _tmpItems = new ArrayList<ExtendedRecordingItem>();
                _collectionItems.put(_tmpKey_1, _tmpItems);
              }
              _item.setItems(_tmpItems);
            }
            _item.setRecording(_tmpRecording);
            _item.setSchema(_tmpSchema);
            _item.setSpeech(_tmpSpeech);
            _result.add(_item);
          }
          // Runs after the loop so that all rids are fetched together.
          __fetchRelationshipRecordingItemAsplJaltetroMowcaModelExtendedRecordingItem(_collectionItems);
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the bound statement back to the pool only when this holder is collected.
        _statement.release();
      }
    }.getLiveData();
  }
  
  /**
   * Fills each Part list in _map with the Part rows whose pid equals that list's key; a key with
   * no matching row keeps an empty list. It is called only from the RecordingItem fetch, with
   * part_id values as the keys.
   */
  private void __fetchRelationshipPartAsplJaltetroMowcaModelPart(
      ArrayMap<Long, ArrayList<Part>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // An empty map means no item had a part_id, so no query runs; this also stops the chunking
    // recursion on empty input.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // A map with more keys than one statement may bind is split into chunks of at most
    // MAX_BIND_PARAMETER_CNT. With a limit of 999, for example, 2,000 keys run as chunks of 999,
    // 999 and 2. Each chunk holds the same list objects, so filling a chunk fills _map's lists.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<Part>> _tmpInnerMap = new ArrayMap<Long, ArrayList<Part>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched and a fresh map is started; the recursive call sees at most the
        // limit, so it takes the single-query path below.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipPartAsplJaltetroMowcaModelPart(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<Part>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Flushes the last partial chunk; when the size is an exact multiple of the limit, _tmpIndex
      // is 0 and nothing remains.
      if(_tmpIndex > 0) {
        __fetchRelationshipPartAsplJaltetroMowcaModelPart(_tmpInnerMap);
      }
      // Returning here keeps the oversized map from also being sent as one query.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Builds WHERE pid IN (?,?,...) with one placeholder per key; for the keys 3 and 7 the SQL
    // ends in IN (?,?).
    _stringBuilder.append("SELECT `pid`,`schema_id`,`name`,`original_title`,`description`,`difficulty`,`order`,`emoji`,`duration`,`min_duration`,`protoDescription`,`isChecked`,`time` FROM `Part` WHERE `pid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order starting at index 1. A null key binds NULL, which an IN test
    // never matches.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // getColumnIndex returns -1 when pid is absent from the result; the method then returns
      // early and leaves every list empty, while finally still closes the cursor.
      final int _itemKeyIndex = _cursor.getColumnIndex("pid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
      final int _cursorIndexOfSchemaId = _cursor.getColumnIndexOrThrow("schema_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfOriginalTitle = _cursor.getColumnIndexOrThrow("original_title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDifficulty = _cursor.getColumnIndexOrThrow("difficulty");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfEmoji = _cursor.getColumnIndexOrThrow("emoji");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfMinDuration = _cursor.getColumnIndexOrThrow("min_duration");
      final int _cursorIndexOfProtoDescription = _cursor.getColumnIndexOrThrow("protoDescription");
      final int _cursorIndexOfChecked = _cursor.getColumnIndexOrThrow("isChecked");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      while(_cursor.moveToNext()) {
        // Rows with a NULL pid, or a pid that is not in _map, are skipped. Each matching row adds
        // one new Part to its key's list, so items that share a part_id all see the same filled
        // list.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          ArrayList<Part> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Part _item1;
            _item1 = new Part();
            final Integer _tmpPid;
            if (_cursor.isNull(_cursorIndexOfPid)) {
              _tmpPid = null;
            } else {
              _tmpPid = _cursor.getInt(_cursorIndexOfPid);
            }
            _item1.setPid(_tmpPid);
            final Integer _tmpSchema_id;
            if (_cursor.isNull(_cursorIndexOfSchemaId)) {
              _tmpSchema_id = null;
            } else {
              _tmpSchema_id = _cursor.getInt(_cursorIndexOfSchemaId);
            }
            // The Part's schema_id column is stored through setSid.
            _item1.setSid(_tmpSchema_id);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            // The name column is stored through setTitle.
            _item1.setTitle(_tmpName);
            final String _tmpOriginalTitle;
            _tmpOriginalTitle = _cursor.getString(_cursorIndexOfOriginalTitle);
            _item1.setOriginalTitle(_tmpOriginalTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item1.setDescription(_tmpDescription);
            final Integer _tmpDifficulty;
            if (_cursor.isNull(_cursorIndexOfDifficulty)) {
              _tmpDifficulty = null;
            } else {
              _tmpDifficulty = _cursor.getInt(_cursorIndexOfDifficulty);
            }
            _item1.setDifficulty(_tmpDifficulty);
            final Integer _tmpOrder;
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            _item1.setOrder(_tmpOrder);
            final String _tmpEmoji;
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
            _item1.setEmoji(_tmpEmoji);
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            _item1.setDuration(_tmpDuration);
            final Integer _tmpMinDuration;
            if (_cursor.isNull(_cursorIndexOfMinDuration)) {
              _tmpMinDuration = null;
            } else {
              _tmpMinDuration = _cursor.getInt(_cursorIndexOfMinDuration);
            }
            _item1.setMinDuration(_tmpMinDuration);
            final String _tmpProtoDescription;
            _tmpProtoDescription = _cursor.getString(_cursorIndexOfProtoDescription);
            _item1.setProtoDescription(_tmpProtoDescription);
            final boolean _tmpChecked;
            final int _tmp_1;
            // isChecked is read straight into a primitive without an isNull check, and any nonzero
            // value becomes true.
            _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
            _tmpChecked = _tmp_1 != 0;
            _item1.setChecked(_tmpChecked);
            final Integer _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getInt(_cursorIndexOfTime);
            }
            _item1.setTime(_tmpTime);
            // The new Part is appended to the list already attached to the items, so the callers'
            // objects change without any return value.
            _tmpRelation.add(_item1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
  
  /**
   * Fills each items list in _map with the RecordingItem rows whose recording_id equals the key,
   * then loads the Part lists those items reference. It uses the same empty-map exit, chunking and
   * missing-column exit as the Part fetch.
   */
  private void __fetchRelationshipRecordingItemAsplJaltetroMowcaModelExtendedRecordingItem(
      ArrayMap<Long, ArrayList<ExtendedRecordingItem>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Splits an oversized rid map into chunks of at most MAX_BIND_PARAMETER_CNT; the chunks share
    // _map's lists, so results land in the original lists.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<ExtendedRecordingItem>> _tmpInnerMap = new ArrayMap<Long, ArrayList<ExtendedRecordingItem>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched, and its own parts with it, before a fresh chunk map is started.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipRecordingItemAsplJaltetroMowcaModelExtendedRecordingItem(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<ExtendedRecordingItem>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // The last partial chunk is fetched here; an empty remainder is skipped.
      if(_tmpIndex > 0) {
        __fetchRelationshipRecordingItemAsplJaltetroMowcaModelExtendedRecordingItem(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One placeholder per rid follows below; for the rids 1, 2 and 5 the clause becomes IN
    // (?,?,?).
    _stringBuilder.append("SELECT `riid`,`part_id`,`recording_id`,`timestamp`,`comment`,`emoji` FROM `RecordingItem` WHERE `recording_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order from index 1, and a null key binds NULL, which matches
    // nothing.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // If recording_id is absent from the result, the method returns with the lists still empty,
      // and no parts are fetched.
      final int _itemKeyIndex = _cursor.getColumnIndex("recording_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfRiid = _cursor.getColumnIndexOrThrow("riid");
      final int _cursorIndexOfPartId = _cursor.getColumnIndexOrThrow("part_id");
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final int _cursorIndexOfEmoji = _cursor.getColumnIndexOrThrow("emoji");
      // Collects the part_id keys across every item row in this call, so all parts load in one
      // pass after the loop instead of once per item.
      final ArrayMap<Long, ArrayList<Part>> _collectionParts = new ArrayMap<Long, ArrayList<Part>>();
      while(_cursor.moveToNext()) {
        final long _tmpKey_1;
        // Rows with a NULL recording_id, or one that is not in _map, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
          // The primitive long is boxed to Long for the lookup, and ArrayMap compares keys by
          // equals, so it finds the key the caller stored.
          ArrayList<ExtendedRecordingItem> _tmpRelation = _map.get(_tmpKey_1);
          if (_tmpRelation != null) {
            final ExtendedRecordingItem _item1;
            _item1 = new ExtendedRecordingItem();
            final Integer _tmpRiid;
            if (_cursor.isNull(_cursorIndexOfRiid)) {
              _tmpRiid = null;
            } else {
              _tmpRiid = _cursor.getInt(_cursorIndexOfRiid);
            }
            _item1.setRiid(_tmpRiid);
            final Integer _tmpPartId;
            if (_cursor.isNull(_cursorIndexOfPartId)) {
              _tmpPartId = null;
            } else {
              _tmpPartId = _cursor.getInt(_cursorIndexOfPartId);
            }
            _item1.setPart_id(_tmpPartId);
            final Integer _tmpRecording_id;
            if (_cursor.isNull(_cursorIndexOfRecordingId)) {
              _tmpRecording_id = null;
            } else {
              _tmpRecording_id = _cursor.getInt(_cursorIndexOfRecordingId);
            }
            _item1.setRecording_id(_tmpRecording_id);
            final Integer _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              // RecordingItem's timestamp is read as an Integer with getInt, not through the date
              // converter that the recording timestamp uses.
              _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
            }
            _item1.setTimestamp(_tmpTimestamp);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            _item1.setComment(_tmpComment);
            final String _tmpEmoji;
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
            _item1.setEmoji(_tmpEmoji);
            {
              final Long _tmpKey_2;
              // An item with a NULL part_id gets no parts list and adds no key to the part fetch.
              if (!_cursor.isNull(_cursorIndexOfPartId)) {
                _tmpKey_2 = _cursor.getLong(_cursorIndexOfPartId);
                // The list is shared with the map and filled by the part fetch after the loop
                ArrayList<Part> _tmpPartsItem_1 = _collectionParts.get(_tmpKey_2);
                if (_tmpPartsItem_1 == null) {
                  _tmpPartsItem_1 = new ArrayList<Part>();
                  _collectionParts.put(_tmpKey_2, _tmpPartsItem_1);
                }
                _item1.setParts(_tmpPartsItem_1);
              }
            }
            // Appending to the list shared with the caller's ExtendedRecording is what makes the
            // item appear in the result.
            _tmpRelation.add(_item1);
          }
        }
      }
      // Runs while this cursor is still open and uses its own query; with chunked input, parts are
      // fetched once per chunk of items.
      __fetchRelationshipPartAsplJaltetroMowcaModelPart(_collectionParts);
    } finally {
      // Closed in finally, so the cursor is freed on the early return, on normal completion, or if
      // the part fetch throws.
      _cursor.close();
    }
  }
}
