/*
 * Implements SpeechDao on a Room database: it writes Speech rows, deletes them by entity or by id,
 * and reads speeches joined to their schema row as SpeechWithParts objects. Each read runs one
 * join query and builds one result per cursor row. While doing so it collects empty Recording
 * lists keyed by speech id and empty Part lists keyed by schema id, and places them into the
 * results right away. Two helper methods then fill those same lists with batched IN queries, so
 * the results see the rows by reference. The LiveData loaders register an invalidation observer on
 * four tables and recompute after any change to them, while the write methods each run inside
 * their own transaction.
 */
package pl.jaltetro.mowca.model;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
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
 * The adapter fields are declared with raw types, so passing Speech values to them is an unchecked
 * call; this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class SpeechDao_Impl implements SpeechDao {
    /**
     * Database handle that every statement is prepared against and every transaction starts on.
     * Its invalidation tracker is what makes the LiveData loaders recompute after writes.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and shared by insertAll and insertOne; it binds all six Speech
     * columns for each entity it inserts.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSpeech;
    /**
     * Deletes by the sid column alone, so every other field of the passed Speech is ignored when
     * choosing the row.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSpeech;
    /**
     * One reusable DELETE statement for deleteById; each acquire must be matched by a release so
     * the statement can be handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Only wires up the two adapters and the shared statement with their SQL and binders; the
     * database is not queried or written here, so the DAO can be constructed before any access
     * happens.
     */
    public SpeechDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSpeech = new EntityInsertionAdapter<Speech>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that collides with an existing key is replaced
                // instead of raising a conflict error, so inserting an edited Speech acts as an
                // update. The six placeholders are filled in the same column order by bind below.
                return "INSERT OR REPLACE INTO `Speech`(`sid`,`schema_id`,`title`,`goal`,`takeaway`,`is_archived`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Speech value) {
                // Every field is a nullable wrapper, so each one is checked first: bindLong takes
                // a primitive and unboxing null would throw NullPointerException, whereas bindNull
                // stores SQL NULL.
                if (value.getSid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getSid());
                }
                if (value.getSchema_id() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getSchema_id());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getGoal() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getGoal());
                }
                if (value.getTakeaway() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTakeaway());
                }
                final Integer _tmp;
                // The Boolean flag is stored as an integer: TRUE becomes 1, FALSE becomes 0, and
                // null stays NULL. For example, an archived speech binds 1 to parameter 6, which
                // is what loadArchived later matches with is_archived = 1.
                _tmp = value.isArchived() == null ? null : (value.isArchived() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
            }
        };
        // Adapter used by delete(Speech); it binds only the key of the entity it is handed.
        this.__deletionAdapterOfSpeech = new EntityDeletionOrUpdateAdapter<Speech>(__db) {
            @Override
            public String createQuery() {
                // Only the sid matters here. A Speech whose sid is null binds NULL, and `sid =
                // NULL` is never true in SQL, so such a call deletes nothing rather than failing.
                return "DELETE FROM `Speech` WHERE `sid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Speech value) {
                if (value.getSid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getSid());
                }
            }
        };
        // Statement shared by all deleteById calls; its single parameter is rebound on each use.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The table name is written unquoted and in lower case here but as `Speech`
                // elsewhere. SQLite compares identifiers without regard to case, so both name the
                // same table.
                final String _query = "DELETE FROM speech WHERE sid = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts or replaces every given speech in one transaction and returns one row id per input,
     * in input order. If any insert throws, setTransactionSuccessful is skipped and endTransaction
     * rolls back the rows already written by this call.
     */
    @Override
    public List<Long> insertAll(Speech... speech) {
        __db.beginTransaction();
        try {
            // The adapter binds and executes its statement once per entity and collects the row id
            // SQLite reports for each.
            List<Long> _result = __insertionAdapterOfSpeech.insertAndReturnIdsList(speech);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same body as insertAll. The varargs parameter accepts any number of speeches, and the
     * returned list holds one id per speech passed.
     */
    @Override
    public List<Long> insertOne(Speech... speech) {
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfSpeech.insertAndReturnIdsList(speech);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the row whose sid equals the given speech's sid, inside its own transaction so the
     * observers see the delete as a single change.
     */
    @Override
    public void delete(Speech speech) {
        __db.beginTransaction();
        try {
            // handle returns the number of rows removed; that count is discarded, so deleting a
            // speech that is not stored is a silent no-op.
            __deletionAdapterOfSpeech.handle(speech);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the speech with the given id without first loading an entity.
     */
    @Override
    public void deleteById(int id) {
        // The statement is acquired before the transaction starts and released in the finally
        // block after endTransaction, so it is returned for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Parameter 1 is rebound on every call, which overwrites whatever the previous caller
            // of this shared statement bound. The int id is widened to long for binding.
            _stmt.bindLong(_argIndex, id);
            // The affected-row count is ignored, so an id that matches no row leaves the table
            // unchanged without any error.
            _stmt.executeUpdateDelete();
            // Reached only if the delete returned normally; when it throws, endTransaction runs
            // without this mark and the transaction is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    /**
     * Returns a LiveData over every speech that has a matching schema row. The list is rebuilt
     * whenever the Recording, Part, speech or schema tables change.
     */
    @Override
    public LiveData<List<SpeechWithParts>> loadAll() {
        // The comma join with schema_id = scid acts as an inner join, so a speech whose schema_id
        // matches no scid is left out. Ordering by is_archived puts 0 before 1, and sid DESC puts
        // newer ids first within each group. For example, rows (sid 3, archived 1), (sid 5,
        // archived 0) and (sid 2, archived 0) come back as 5, 2, 3.
        final String _sql = "SELECT * FROM speech, schema WHERE schema_id = scid ORDER BY is_archived, sid DESC";
        // The query has no parameters. It is kept for the lifetime of the returned LiveData and
        // released only in finalize below, because compute reuses it on every refresh.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<SpeechWithParts>>() {
            // Kept as a field because the tracker holds observers only weakly. This reference
            // keeps the observer alive for as long as the ComputableLiveData exists, so
            // invalidations keep arriving.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<SpeechWithParts> compute() {
                // Registered lazily on the first compute and only once per LiveData instance,
                // since later runs find the field already set.
                if (_observer == null) {
                    // Recording and Part are watched as well as the two joined tables because each
                    // result embeds rows from them. A change to any of the four tables triggers a
                    // full recompute, even when the changed rows are not part of this result.
                    _observer = new InvalidationTracker.Observer("Recording","Part","speech","schema") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Marks the current value stale so that compute runs again and the
                            // observers receive a fresh list.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The cursor is closed in the finally block below, after the relation lists have
                // been filled and the result is complete.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Both maps hold one list per parent key. The lists are attached to the
                    // results during the cursor loop while still empty, and the fetchRelationship
                    // helpers fill them afterwards. Because the same list object is shared by
                    // reference, filling the map also fills the results.
                    final ArrayMap<Long, ArrayList<Recording>> _collectionRecording = new ArrayMap<Long, ArrayList<Recording>>();
                    final ArrayMap<Long, ArrayList<Part>> _collectionParts = new ArrayMap<Long, ArrayList<Part>>();
                    // Column positions are looked up once before the loop. getColumnIndexOrThrow
                    // fails immediately if the join no longer returns one of these columns.
                    final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
                    final int _cursorIndexOfSchemaId = _cursor.getColumnIndexOrThrow("schema_id");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfGoal = _cursor.getColumnIndexOrThrow("goal");
                    final int _cursorIndexOfTakeaway = _cursor.getColumnIndexOrThrow("takeaway");
                    final int _cursorIndexOfIsArchived = _cursor.getColumnIndexOrThrow("is_archived");
                    final int _cursorIndexOfScid = _cursor.getColumnIndexOrThrow("scid");
                    final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                    // Sized from the cursor row count, so the list does not need to grow while
                    // rows are added.
                    final List<SpeechWithParts> _result = new ArrayList<SpeechWithParts>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Speech _item;
                        // The Speech object is left null only when all six speech columns are NULL
                        // at once. A row with at least one non-null speech column always produces
                        // an object, possibly with some null fields.
                        if (!(_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfSchemaId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfGoal) && _cursor.isNull(_cursorIndexOfTakeaway) && _cursor.isNull(_cursorIndexOfIsArchived))) {
                            _item = new Speech();
                            final Integer _tmpSid;
                            if (_cursor.isNull(_cursorIndexOfSid)) {
                                _tmpSid = null;
                            } else {
                                // Integer columns are read with getInt, so values outside the int
                                // range would be narrowed into the Integer field.
                                _tmpSid = _cursor.getInt(_cursorIndexOfSid);
                            }
                            _item.setSid(_tmpSid);
                            final Integer _tmpSchema_id;
                            if (_cursor.isNull(_cursorIndexOfSchemaId)) {
                                _tmpSchema_id = null;
                            } else {
                                _tmpSchema_id = _cursor.getInt(_cursorIndexOfSchemaId);
                            }
                            _item.setSchema_id(_tmpSchema_id);
                            final String _tmpTitle;
                            // Text columns need no isNull check: getString gives null for a NULL
                            // column, and the setter accepts it.
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            _item.setTitle(_tmpTitle);
                            final String _tmpGoal;
                            _tmpGoal = _cursor.getString(_cursorIndexOfGoal);
                            _item.setGoal(_tmpGoal);
                            final String _tmpTakeaway;
                            _tmpTakeaway = _cursor.getString(_cursorIndexOfTakeaway);
                            _item.setTakeaway(_tmpTakeaway);
                            final Boolean _tmpIs_archived;
                            final Integer _tmp;
                            if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                            }
                            // Converts the stored integer back to a Boolean: 0 gives false, any
                            // other number gives true (for example, 2 gives true), and NULL gives
                            // null.
                            _tmpIs_archived = _tmp == null ? null : _tmp != 0;
                            _item.setArchived(_tmpIs_archived);
                        }  else  {
                            _item = null;
                        }
                        final SchemaWithParts _partsResult;
                        // A SchemaWithParts is built when at least one of scid or duration is
                        // non-null; otherwise the result's schema is null.
                        if (!(_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration))) {
                            final Schema _tmpSchema;
                            if (_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration)) {
                                _tmpSchema = null;
                            } else {
                                _tmpSchema = new Schema();
                                final Integer _tmpScid;
                                if (_cursor.isNull(_cursorIndexOfScid)) {
                                    _tmpScid = null;
                                } else {
                                    _tmpScid = _cursor.getInt(_cursorIndexOfScid);
                                }
                                _tmpSchema.setScid(_tmpScid);
                                final Integer _tmpDuration;
                                if (_cursor.isNull(_cursorIndexOfDuration)) {
                                    _tmpDuration = null;
                                } else {
                                    _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                                }
                                _tmpSchema.setDuration(_tmpDuration);
                            }
                            _partsResult = new SchemaWithParts();
                            // The part list is attached only when scid is present, so a schema
                            // read with a NULL scid keeps whatever default parts value
                            // SchemaWithParts has.
                            if (!_cursor.isNull(_cursorIndexOfScid)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfScid);
                                // Speeches that share a schema reuse one list. For example, two
                                // rows with scid 4 point at the same ArrayList, and that schema's
                                // parts are fetched and added only once.
                                ArrayList<Part> _tmpParts = _collectionParts.get(_tmpKey);
                                if (_tmpParts == null) {
                                    _tmpParts = new ArrayList<Part>();
                                    _collectionParts.put(_tmpKey, _tmpParts);
                                }
                                _partsResult.setParts(_tmpParts);
                            }
                            _partsResult.setSchema(_tmpSchema);
                        }  else  {
                            _partsResult = null;
                        }
                        final SpeechWithParts _relResult = new SpeechWithParts();
                        // The recordings are keyed by the speech's sid, read as a long so that the
                        // Long key matches the lookups made in fetchRelationshipRecording.
                        if (!_cursor.isNull(_cursorIndexOfSid)) {
                            final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfSid);
                            // A repeated sid reuses the existing list instead of creating a second
                            // one, so each speech's recordings are loaded once.
                            ArrayList<Recording> _tmpRecordings = _collectionRecording.get(_tmpKey_1);
                            if (_tmpRecordings == null) {
                                _tmpRecordings = new ArrayList<Recording>();
                                _collectionRecording.put(_tmpKey_1, _tmpRecordings);
                            }
                            _relResult.setRecordings(_tmpRecordings);
                        }
                        _relResult.setSpeech(_item);
                        _relResult.setSchema(_partsResult);
                        _result.add(_relResult);
                    }
                    // The relation queries run only after the loop, because the full set of keys
                    // is known only then. They also run before the return, so observers never see
                    // the empty lists.
                    fetchRelationshipRecording(_collectionRecording);
                    fetchRelationshipPart(_collectionParts);
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled query object once the ComputableLiveData is garbage-collected.
            // Releasing it earlier would break later recomputes that still use it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Same shape as loadAll, but only for speeches stored as archived. It recomputes on the same
     * four tables.
     */
    @Override
    public LiveData<List<SpeechWithParts>> loadArchived() {
        // The filter is is_archived = 1, so only rows stored with exactly 1 match; a stored value
        // such as 2 would map to true in Java but is not returned here. Rows are ordered with the
        // newest sid first.
        final String _sql = "SELECT * FROM speech, schema WHERE schema_id = scid AND is_archived = 1 ORDER BY sid DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<SpeechWithParts>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<SpeechWithParts> compute() {
                if (_observer == null) {
                    // The same four tables are observed as in loadAll, because the embedded
                    // recordings and parts can change without the speech row changing.
                    _observer = new InvalidationTracker.Observer("Recording","Part","speech","schema") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each recompute reruns the same parameterless query object created when the
                // LiveData was made.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Fresh maps are built on every compute, so a refresh never appends to the
                    // lists handed out by an earlier run.
                    final ArrayMap<Long, ArrayList<Recording>> _collectionRecording = new ArrayMap<Long, ArrayList<Recording>>();
                    final ArrayMap<Long, ArrayList<Part>> _collectionParts = new ArrayMap<Long, ArrayList<Part>>();
                    final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
                    final int _cursorIndexOfSchemaId = _cursor.getColumnIndexOrThrow("schema_id");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfGoal = _cursor.getColumnIndexOrThrow("goal");
                    final int _cursorIndexOfTakeaway = _cursor.getColumnIndexOrThrow("takeaway");
                    final int _cursorIndexOfIsArchived = _cursor.getColumnIndexOrThrow("is_archived");
                    final int _cursorIndexOfScid = _cursor.getColumnIndexOrThrow("scid");
                    final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                    final List<SpeechWithParts> _result = new ArrayList<SpeechWithParts>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Speech _item;
                        // Same all-columns-null rule as loadAll for deciding when the Speech is
                        // null.
                        if (!(_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfSchemaId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfGoal) && _cursor.isNull(_cursorIndexOfTakeaway) && _cursor.isNull(_cursorIndexOfIsArchived))) {
                            _item = new Speech();
                            final Integer _tmpSid;
                            if (_cursor.isNull(_cursorIndexOfSid)) {
                                _tmpSid = null;
                            } else {
                                _tmpSid = _cursor.getInt(_cursorIndexOfSid);
                            }
                            _item.setSid(_tmpSid);
                            final Integer _tmpSchema_id;
                            if (_cursor.isNull(_cursorIndexOfSchemaId)) {
                                _tmpSchema_id = null;
                            } else {
                                _tmpSchema_id = _cursor.getInt(_cursorIndexOfSchemaId);
                            }
                            _item.setSchema_id(_tmpSchema_id);
                            final String _tmpTitle;
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            _item.setTitle(_tmpTitle);
                            final String _tmpGoal;
                            _tmpGoal = _cursor.getString(_cursorIndexOfGoal);
                            _item.setGoal(_tmpGoal);
                            final String _tmpTakeaway;
                            _tmpTakeaway = _cursor.getString(_cursorIndexOfTakeaway);
                            _item.setTakeaway(_tmpTakeaway);
                            final Boolean _tmpIs_archived;
                            final Integer _tmp;
                            if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                            }
                            // Stored flag mapped back as in loadAll; every row here has 1, so it
                            // becomes true.
                            _tmpIs_archived = _tmp == null ? null : _tmp != 0;
                            _item.setArchived(_tmpIs_archived);
                        }  else  {
                            _item = null;
                        }
                        final SchemaWithParts _partsResult;
                        if (!(_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration))) {
                            final Schema _tmpSchema;
                            if (_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration)) {
                                _tmpSchema = null;
                            } else {
                                _tmpSchema = new Schema();
                                final Integer _tmpScid;
                                if (_cursor.isNull(_cursorIndexOfScid)) {
                                    _tmpScid = null;
                                } else {
                                    _tmpScid = _cursor.getInt(_cursorIndexOfScid);
                                }
                                _tmpSchema.setScid(_tmpScid);
                                final Integer _tmpDuration;
                                if (_cursor.isNull(_cursorIndexOfDuration)) {
                                    _tmpDuration = null;
                                } else {
                                    _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                                }
                                _tmpSchema.setDuration(_tmpDuration);
                            }
                            _partsResult = new SchemaWithParts();
                            // A Part list is attached only for a non-null scid, keyed by that scid
                            // as a long.
                            if (!_cursor.isNull(_cursorIndexOfScid)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfScid);
                                ArrayList<Part> _tmpParts = _collectionParts.get(_tmpKey);
                                if (_tmpParts == null) {
                                    _tmpParts = new ArrayList<Part>();
                                    _collectionParts.put(_tmpKey, _tmpParts);
                                }
                                _partsResult.setParts(_tmpParts);
                            }
                            _partsResult.setSchema(_tmpSchema);
                        }  else  {
                            _partsResult = null;
                        }
                        final SpeechWithParts _relResult = new SpeechWithParts();
                        // Recordings are keyed by sid; speeches with a null sid get no recordings
                        // list.
                        if (!_cursor.isNull(_cursorIndexOfSid)) {
                            final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfSid);
                            ArrayList<Recording> _tmpRecordings = _collectionRecording.get(_tmpKey_1);
                            if (_tmpRecordings == null) {
                                _tmpRecordings = new ArrayList<Recording>();
                                _collectionRecording.put(_tmpKey_1, _tmpRecordings);
                            }
                            _relResult.setRecordings(_tmpRecordings);
                        }
                        _relResult.setSpeech(_item);
                        _relResult.setSchema(_partsResult);
                        _result.add(_relResult);
                    }
                    // Relations are filled after the loop and before the return, as in loadAll.
                    fetchRelationshipRecording(_collectionRecording);
                    fetchRelationshipPart(_collectionParts);
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the query only when this LiveData is collected, since recomputes reuse it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Same shape as loadArchived, but for speeches whose flag is stored as 0.
     */
    @Override
    public LiveData<List<SpeechWithParts>> loadActive() {
        // is_archived = 0 leaves out rows whose flag is NULL, since comparing NULL to 0 is not
        // true in SQL. Such speeches therefore appear in neither this list nor the archived one,
        // only in loadAll and getAll.
        final String _sql = "SELECT * FROM speech, schema WHERE schema_id = scid AND is_archived = 0 ORDER BY sid DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<SpeechWithParts>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<SpeechWithParts> compute() {
                if (_observer == null) {
                    // All four tables are observed, so archiving or unarchiving a speech (a write
                    // to speech) makes it move between this list and the archived one.
                    _observer = new InvalidationTracker.Observer("Recording","Part","speech","schema") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The cursor holds only the joined rows for active speeches; the relation lists
                // are loaded by the separate queries afterwards.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final ArrayMap<Long, ArrayList<Recording>> _collectionRecording = new ArrayMap<Long, ArrayList<Recording>>();
                    final ArrayMap<Long, ArrayList<Part>> _collectionParts = new ArrayMap<Long, ArrayList<Part>>();
                    final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
                    final int _cursorIndexOfSchemaId = _cursor.getColumnIndexOrThrow("schema_id");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfGoal = _cursor.getColumnIndexOrThrow("goal");
                    final int _cursorIndexOfTakeaway = _cursor.getColumnIndexOrThrow("takeaway");
                    final int _cursorIndexOfIsArchived = _cursor.getColumnIndexOrThrow("is_archived");
                    final int _cursorIndexOfScid = _cursor.getColumnIndexOrThrow("scid");
                    final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                    final List<SpeechWithParts> _result = new ArrayList<SpeechWithParts>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Speech _item;
                        // Speech is set to null only if all six of its columns are NULL.
                        if (!(_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfSchemaId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfGoal) && _cursor.isNull(_cursorIndexOfTakeaway) && _cursor.isNull(_cursorIndexOfIsArchived))) {
                            _item = new Speech();
                            final Integer _tmpSid;
                            if (_cursor.isNull(_cursorIndexOfSid)) {
                                _tmpSid = null;
                            } else {
                                _tmpSid = _cursor.getInt(_cursorIndexOfSid);
                            }
                            _item.setSid(_tmpSid);
                            final Integer _tmpSchema_id;
                            if (_cursor.isNull(_cursorIndexOfSchemaId)) {
                                _tmpSchema_id = null;
                            } else {
                                _tmpSchema_id = _cursor.getInt(_cursorIndexOfSchemaId);
                            }
                            _item.setSchema_id(_tmpSchema_id);
                            final String _tmpTitle;
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            _item.setTitle(_tmpTitle);
                            final String _tmpGoal;
                            _tmpGoal = _cursor.getString(_cursorIndexOfGoal);
                            _item.setGoal(_tmpGoal);
                            final String _tmpTakeaway;
                            _tmpTakeaway = _cursor.getString(_cursorIndexOfTakeaway);
                            _item.setTakeaway(_tmpTakeaway);
                            final Boolean _tmpIs_archived;
                            final Integer _tmp;
                            if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                            }
                            // Every row here was stored as 0, so the flag comes back as false.
                            _tmpIs_archived = _tmp == null ? null : _tmp != 0;
                            _item.setArchived(_tmpIs_archived);
                        }  else  {
                            _item = null;
                        }
                        final SchemaWithParts _partsResult;
                        if (!(_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration))) {
                            final Schema _tmpSchema;
                            if (_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration)) {
                                _tmpSchema = null;
                            } else {
                                _tmpSchema = new Schema();
                                final Integer _tmpScid;
                                if (_cursor.isNull(_cursorIndexOfScid)) {
                                    _tmpScid = null;
                                } else {
                                    _tmpScid = _cursor.getInt(_cursorIndexOfScid);
                                }
                                _tmpSchema.setScid(_tmpScid);
                                final Integer _tmpDuration;
                                if (_cursor.isNull(_cursorIndexOfDuration)) {
                                    _tmpDuration = null;
                                } else {
                                    _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                                }
                                _tmpSchema.setDuration(_tmpDuration);
                            }
                            _partsResult = new SchemaWithParts();
                            // The parts list is shared per scid across the active speeches in this
                            // result.
                            if (!_cursor.isNull(_cursorIndexOfScid)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfScid);
                                ArrayList<Part> _tmpParts = _collectionParts.get(_tmpKey);
                                if (_tmpParts == null) {
                                    _tmpParts = new ArrayList<Part>();
                                    _collectionParts.put(_tmpKey, _tmpParts);
                                }
                                _partsResult.setParts(_tmpParts);
                            }
                            _partsResult.setSchema(_tmpSchema);
                        }  else  {
                            _partsResult = null;
                        }
                        final SpeechWithParts _relResult = new SpeechWithParts();
                        // The recordings list is shared per sid; since sid is one per speech, each
                        // list normally belongs to one result.
                        if (!_cursor.isNull(_cursorIndexOfSid)) {
                            final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfSid);
                            ArrayList<Recording> _tmpRecordings = _collectionRecording.get(_tmpKey_1);
                            if (_tmpRecordings == null) {
                                _tmpRecordings = new ArrayList<Recording>();
                                _collectionRecording.put(_tmpKey_1, _tmpRecordings);
                            }
                            _relResult.setRecordings(_tmpRecordings);
                        }
                        _relResult.setSpeech(_item);
                        _relResult.setSchema(_partsResult);
                        _result.add(_relResult);
                    }
                    // Both lists are filled before the value is published, as in the other
                    // loaders.
                    fetchRelationshipRecording(_collectionRecording);
                    fetchRelationshipPart(_collectionParts);
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the pooled query when the LiveData object is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns a LiveData holding one speech with its schema, parts and recordings. It holds null
     * when there is no such speech or its schema row is missing.
     */
    @Override
    public LiveData<SpeechWithParts> load(int id) {
        // LIMIT 1 ensures at most one joined row is read, and the inner join means a speech with
        // no matching schema yields no row at all.
        final String _sql = "SELECT * FROM speech, schema WHERE sid=? AND schema_id = scid LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound once, here, to the query object that every recompute reuses. Each
        // returned LiveData therefore follows only the id it was created with.
        _statement.bindLong(_argIndex, id);
        return new ComputableLiveData<SpeechWithParts>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected SpeechWithParts compute() {
                if (_observer == null) {
                    // Changes to any of the four tables recompute this single result, even when
                    // they affect other speeches.
                    _observer = new InvalidationTracker.Observer("Recording","Part","speech","schema") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Runs the bound query; the cursor is closed in the finally block below.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // At most one key is added to each map, since only the first row is read.
                    final ArrayMap<Long, ArrayList<Recording>> _collectionRecording = new ArrayMap<Long, ArrayList<Recording>>();
                    final ArrayMap<Long, ArrayList<Part>> _collectionParts = new ArrayMap<Long, ArrayList<Part>>();
                    final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
                    final int _cursorIndexOfSchemaId = _cursor.getColumnIndexOrThrow("schema_id");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfGoal = _cursor.getColumnIndexOrThrow("goal");
                    final int _cursorIndexOfTakeaway = _cursor.getColumnIndexOrThrow("takeaway");
                    final int _cursorIndexOfIsArchived = _cursor.getColumnIndexOrThrow("is_archived");
                    final int _cursorIndexOfScid = _cursor.getColumnIndexOrThrow("scid");
                    final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                    final SpeechWithParts _result;
                    // moveToFirst is false for an empty result, and _result then becomes null. The
                    // maps stay empty in that case, so both fetch helpers return immediately
                    // without querying.
                    if(_cursor.moveToFirst()) {
                        final Speech _item;
                        // Same null rule as the list loaders: a null Speech only when all six
                        // speech columns are NULL.
                        if (!(_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfSchemaId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfGoal) && _cursor.isNull(_cursorIndexOfTakeaway) && _cursor.isNull(_cursorIndexOfIsArchived))) {
                            _item = new Speech();
                            final Integer _tmpSid;
                            if (_cursor.isNull(_cursorIndexOfSid)) {
                                _tmpSid = null;
                            } else {
                                _tmpSid = _cursor.getInt(_cursorIndexOfSid);
                            }
                            _item.setSid(_tmpSid);
                            final Integer _tmpSchema_id;
                            if (_cursor.isNull(_cursorIndexOfSchemaId)) {
                                _tmpSchema_id = null;
                            } else {
                                _tmpSchema_id = _cursor.getInt(_cursorIndexOfSchemaId);
                            }
                            _item.setSchema_id(_tmpSchema_id);
                            final String _tmpTitle;
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            _item.setTitle(_tmpTitle);
                            final String _tmpGoal;
                            _tmpGoal = _cursor.getString(_cursorIndexOfGoal);
                            _item.setGoal(_tmpGoal);
                            final String _tmpTakeaway;
                            _tmpTakeaway = _cursor.getString(_cursorIndexOfTakeaway);
                            _item.setTakeaway(_tmpTakeaway);
                            final Boolean _tmpIs_archived;
                            final Integer _tmp;
                            if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                            }
                            // Stored flag mapped back to Boolean: 0 to false, nonzero to true,
                            // NULL to null.
                            _tmpIs_archived = _tmp == null ? null : _tmp != 0;
                            _item.setArchived(_tmpIs_archived);
                        }  else  {
                            _item = null;
                        }
                        final SchemaWithParts _partsResult;
                        if (!(_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration))) {
                            final Schema _tmpSchema;
                            if (_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration)) {
                                _tmpSchema = null;
                            } else {
                                _tmpSchema = new Schema();
                                final Integer _tmpScid;
                                if (_cursor.isNull(_cursorIndexOfScid)) {
                                    _tmpScid = null;
                                } else {
                                    _tmpScid = _cursor.getInt(_cursorIndexOfScid);
                                }
                                _tmpSchema.setScid(_tmpScid);
                                final Integer _tmpDuration;
                                if (_cursor.isNull(_cursorIndexOfDuration)) {
                                    _tmpDuration = null;
                                } else {
                                    _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                                }
                                _tmpSchema.setDuration(_tmpDuration);
                            }
                            _partsResult = new SchemaWithParts();
                            // Parts are keyed by scid when present, the same way as in the list
                            // loaders.
                            if (!_cursor.isNull(_cursorIndexOfScid)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfScid);
                                ArrayList<Part> _tmpParts = _collectionParts.get(_tmpKey);
                                if (_tmpParts == null) {
                                    _tmpParts = new ArrayList<Part>();
                                    _collectionParts.put(_tmpKey, _tmpParts);
                                }
                                _partsResult.setParts(_tmpParts);
                            }
                            _partsResult.setSchema(_tmpSchema);
                        }  else  {
                            _partsResult = null;
                        }
                        _result = new SpeechWithParts();
                        // The recordings list is attached only for a non-null sid.
                        if (!_cursor.isNull(_cursorIndexOfSid)) {
                            final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfSid);
                            ArrayList<Recording> _tmpRecordings = _collectionRecording.get(_tmpKey_1);
                            if (_tmpRecordings == null) {
                                _tmpRecordings = new ArrayList<Recording>();
                                _collectionRecording.put(_tmpKey_1, _tmpRecordings);
                            }
                            _result.setRecordings(_tmpRecordings);
                        }
                        _result.setSpeech(_item);
                        _result.setSchema(_partsResult);
                    }  else  {
                        _result = null;
                    }
                    // Relations are filled before returning so the single result is complete when
                    // it is published.
                    fetchRelationshipRecording(_collectionRecording);
                    fetchRelationshipPart(_collectionParts);
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The bound query is released when this LiveData is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Synchronous version of the join: it runs on the caller's thread, returns a plain list with
     * no change tracking, and has no ORDER BY, so the row order is whatever SQLite produces.
     */
    @Override
    public List<SpeechWithParts> getAll() {
        // Same inner join as the loaders without any filter on is_archived, so a speech whose flag
        // is NULL is included here.
        final String _sql = "SELECT * FROM speech, schema WHERE schema_id = scid";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The cursor is read directly; nothing observes the tables, so the returned list is a
        // snapshot.
        final Cursor _cursor = __db.query(_statement);
        try {
            // The same key-to-list maps are used so that parts and recordings are loaded by two
            // batched queries, not by one query per row.
            final ArrayMap<Long, ArrayList<Recording>> _collectionRecording = new ArrayMap<Long, ArrayList<Recording>>();
            final ArrayMap<Long, ArrayList<Part>> _collectionParts = new ArrayMap<Long, ArrayList<Part>>();
            final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
            final int _cursorIndexOfSchemaId = _cursor.getColumnIndexOrThrow("schema_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfGoal = _cursor.getColumnIndexOrThrow("goal");
            final int _cursorIndexOfTakeaway = _cursor.getColumnIndexOrThrow("takeaway");
            final int _cursorIndexOfIsArchived = _cursor.getColumnIndexOrThrow("is_archived");
            final int _cursorIndexOfScid = _cursor.getColumnIndexOrThrow("scid");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final List<SpeechWithParts> _result = new ArrayList<SpeechWithParts>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Speech _item;
                // Speech is null only when all six of its columns are NULL.
                if (!(_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfSchemaId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfGoal) && _cursor.isNull(_cursorIndexOfTakeaway) && _cursor.isNull(_cursorIndexOfIsArchived))) {
                    _item = new Speech();
                    final Integer _tmpSid;
                    if (_cursor.isNull(_cursorIndexOfSid)) {
                        _tmpSid = null;
                    } else {
                        _tmpSid = _cursor.getInt(_cursorIndexOfSid);
                    }
                    _item.setSid(_tmpSid);
                    final Integer _tmpSchema_id;
                    if (_cursor.isNull(_cursorIndexOfSchemaId)) {
                        _tmpSchema_id = null;
                    } else {
                        _tmpSchema_id = _cursor.getInt(_cursorIndexOfSchemaId);
                    }
                    _item.setSchema_id(_tmpSchema_id);
                    final String _tmpTitle;
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    _item.setTitle(_tmpTitle);
                    final String _tmpGoal;
                    _tmpGoal = _cursor.getString(_cursorIndexOfGoal);
                    _item.setGoal(_tmpGoal);
                    final String _tmpTakeaway;
                    _tmpTakeaway = _cursor.getString(_cursorIndexOfTakeaway);
                    _item.setTakeaway(_tmpTakeaway);
                    final Boolean _tmpIs_archived;
                    final Integer _tmp;
                    if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                    }
                    // 0 maps to false, nonzero to true, and NULL to null.
                    _tmpIs_archived = _tmp == null ? null : _tmp != 0;
                    _item.setArchived(_tmpIs_archived);
                }  else  {
                    _item = null;
                }
                final SchemaWithParts _partsResult;
                if (!(_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration))) {
                    final Schema _tmpSchema;
                    if (_cursor.isNull(_cursorIndexOfScid) && _cursor.isNull(_cursorIndexOfDuration)) {
                        _tmpSchema = null;
                    } else {
                        _tmpSchema = new Schema();
                        final Integer _tmpScid;
                        if (_cursor.isNull(_cursorIndexOfScid)) {
                            _tmpScid = null;
                        } else {
                            _tmpScid = _cursor.getInt(_cursorIndexOfScid);
                        }
                        _tmpSchema.setScid(_tmpScid);
                        final Integer _tmpDuration;
                        if (_cursor.isNull(_cursorIndexOfDuration)) {
                            _tmpDuration = null;
                        } else {
                            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        }
                        _tmpSchema.setDuration(_tmpDuration);
                    }
                    _partsResult = new SchemaWithParts();
                    // Schemas are keyed by scid, so speeches that share a schema share one Part
                    // list.
                    if (!_cursor.isNull(_cursorIndexOfScid)) {
                        final Long _tmpKey = _cursor.getLong(_cursorIndexOfScid);
                        ArrayList<Part> _tmpParts = _collectionParts.get(_tmpKey);
                        if (_tmpParts == null) {
                            _tmpParts = new ArrayList<Part>();
                            _collectionParts.put(_tmpKey, _tmpParts);
                        }
                        _partsResult.setParts(_tmpParts);
                    }
                    _partsResult.setSchema(_tmpSchema);
                }  else  {
                    _partsResult = null;
                }
                final SpeechWithParts _relResult = new SpeechWithParts();
                // Recordings are keyed by sid read as a long, matching the map's Long keys.
                if (!_cursor.isNull(_cursorIndexOfSid)) {
                    final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfSid);
                    ArrayList<Recording> _tmpRecordings = _collectionRecording.get(_tmpKey_1);
                    if (_tmpRecordings == null) {
                        _tmpRecordings = new ArrayList<Recording>();
                        _collectionRecording.put(_tmpKey_1, _tmpRecordings);
                    }
                    _relResult.setRecordings(_tmpRecordings);
                }
                _relResult.setSpeech(_item);
                _relResult.setSchema(_partsResult);
                _result.add(_relResult);
            }
            // Relations are filled once every key is known and before the list is returned.
            fetchRelationshipRecording(_collectionRecording);
            fetchRelationshipPart(_collectionParts);
            return _result;
        } finally {
            // Both the cursor and the query object are given back in finally, since this method
            // keeps neither after it returns.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fills every list in the map with the Recording rows whose recording_speech_id equals that
     * list's key. It changes only the lists it is given and adds nothing to the map.
     */
    private void fetchRelationshipRecording(ArrayMap<Long, ArrayList<Recording>> _map) {
        final Set<Long> __mapKeySet = _map.keySet();
        // No keys means there is nothing to look up, which avoids building an empty IN () clause.
        if (__mapKeySet.isEmpty())
            return;
        // Above the bind-parameter limit, one IN list cannot hold every key, so the map is split
        // into chunks that are handled recursively. For example, with a limit L and 2L + 5 keys,
        // the recursive calls get chunks of L, L and 5 keys.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            ArrayMap<Long, ArrayList<Recording>> _tmpInnerMap = new ArrayMap<Long, ArrayList<Recording>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while(_mapIndex < _limit) {
                // Each chunk holds the same list objects as the full map, so rows added while a
                // chunk is handled land in the caller's lists.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full chunk is handed off at once, and a new empty map starts the next one.
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    fetchRelationshipRecording(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<Long, ArrayList<Recording>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Handles the final partial chunk, which exists whenever the key count is not an exact
            // multiple of the limit.
            if (_tmpIndex > 0) {
                fetchRelationshipRecording(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The columns are listed explicitly, so the indexes looked up below do not depend on the
        // table's column order.
        _stringBuilder.append("SELECT `rid`,`filename`,`timestamp`,`level`,`score`,`active`,`recording_duration`,`recording_schema_id`,`recording_speech_id` FROM `Recording` WHERE `recording_speech_id` IN (");
        final int _inputSize = __mapKeySet.size();
        // Appends one comma-separated placeholder per key; for three keys the statement ends with
        // IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Parameters are bound in key-set iteration order, starting at index 1. The null branch is
        // not reached from the loaders, which only add keys after an isNull check.
        for (Long _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The IN filter restricts the rows to the speeches whose lists are in this map or chunk.
        final Cursor _cursor = __db.query(_stmt);
        try {
            // getColumnIndex returns -1 rather than throwing when the key column is absent; in
            // that case the method returns and leaves the lists unfilled.
            final int _itemKeyIndex = _cursor.getColumnIndex("recording_speech_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
            final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
            final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("active");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("recording_duration");
            final int _cursorIndexOfSchemaId = _cursor.getColumnIndexOrThrow("recording_schema_id");
            final int _cursorIndexOfSpeechId = _cursor.getColumnIndexOrThrow("recording_speech_id");
            while (_cursor.moveToNext()) {
                // Rows with a NULL recording_speech_id cannot belong to any list and are skipped.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // The lookup uses a boxed Long, matching the map's key type; a null result
                    // skips the row instead of adding it to a missing list.
                    final ArrayList<Recording> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final Recording _item_1;
                        _item_1 = new Recording();
                        final Integer _tmpRid;
                        if (_cursor.isNull(_cursorIndexOfRid)) {
                            _tmpRid = null;
                        } else {
                            _tmpRid = _cursor.getInt(_cursorIndexOfRid);
                        }
                        _item_1.setRid(_tmpRid);
                        final String _tmpFilename;
                        _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                        _item_1.setFilename(_tmpFilename);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfTimestamp);
                        // The timestamp is stored as text and turned into its object form by
                        // AppTypeConverters.toOffsetDateTime.
                        _item_1.setTimestamp(AppTypeConverters.toOffsetDateTime(_tmp));
                        final Integer _tmpLevel;
                        if (_cursor.isNull(_cursorIndexOfLevel)) {
                            _tmpLevel = null;
                        } else {
                            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                        }
                        _item_1.setLevel(_tmpLevel);
                        final Integer _tmpScore;
                        if (_cursor.isNull(_cursorIndexOfScore)) {
                            _tmpScore = null;
                        } else {
                            _tmpScore = _cursor.getInt(_cursorIndexOfScore);
                        }
                        _item_1.setScore(_tmpScore);
                        final Boolean _tmpIs_active;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfIsActive)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
                        }
                        // The active flag maps 0 to false, nonzero to true, and NULL to null, the
                        // same way as is_archived.
                        _tmpIs_active = _tmp_1 == null ? null : _tmp_1 != 0;
                        _item_1.setActive(_tmpIs_active);
                        final Integer _tmpDuration;
                        if (_cursor.isNull(_cursorIndexOfDuration)) {
                            _tmpDuration = null;
                        } else {
                            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        }
                        _item_1.setDuration(_tmpDuration);
                        final Integer _tmpSchema_id;
                        if (_cursor.isNull(_cursorIndexOfSchemaId)) {
                            _tmpSchema_id = null;
                        } else {
                            _tmpSchema_id = _cursor.getInt(_cursorIndexOfSchemaId);
                        }
                        _item_1.setSchema_id(_tmpSchema_id);
                        final Integer _tmpSpeech_id;
                        if (_cursor.isNull(_cursorIndexOfSpeechId)) {
                            _tmpSpeech_id = null;
                        } else {
                            _tmpSpeech_id = _cursor.getInt(_cursorIndexOfSpeechId);
                        }
                        _item_1.setSpeech_id(_tmpSpeech_id);
                        // Recordings are appended in the order the cursor returns them; the query
                        // has no ORDER BY, so that order is not guaranteed.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills every list in the map with the Part rows whose schema_id equals that list's key. It
     * follows the same chunking and binding steps as fetchRelationshipRecording.
     */
    private void fetchRelationshipPart(ArrayMap<Long, ArrayList<Part>> _map) {
        final Set<Long> __mapKeySet = _map.keySet();
        // An empty key set returns early, so no query with an empty IN list is built.
        if (__mapKeySet.isEmpty())
            return;
        // Key sets larger than the bind-parameter limit are split into chunks of at most that
        // size, each handled by a recursive call.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            ArrayMap<Long, ArrayList<Part>> _tmpInnerMap = new ArrayMap<Long, ArrayList<Part>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while(_mapIndex < _limit) {
                // The chunk maps share list objects with the original map, so parts added for a
                // chunk show up in the caller's lists.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    fetchRelationshipPart(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<Long, ArrayList<Part>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Sends the final partial chunk, if any keys are left after the last full chunk.
            if (_tmpIndex > 0) {
                fetchRelationshipPart(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // `order` must be quoted because ORDER is an SQL keyword; the other names are quoted in
        // the same way.
        _stringBuilder.append("SELECT `pid`,`schema_id`,`name`,`original_title`,`description`,`difficulty`,`order`,`emoji`,`duration`,`min_duration`,`protoDescription`,`isChecked`,`time` FROM `Part` WHERE `schema_id` IN (");
        final int _inputSize = __mapKeySet.size();
        // One placeholder per distinct schema id; two keys give IN (?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds the keys from index 1 in the order the key set is iterated.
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
            // The Part rows are grouped by their schema_id, and this index is used both for the
            // key and for the field read further down.
            final int _itemKeyIndex = _cursor.getColumnIndex("schema_id");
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
            final int _cursorIndexOfIsChecked = _cursor.getColumnIndexOrThrow("isChecked");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            while (_cursor.moveToNext()) {
                // A part with a NULL schema_id is skipped because it has no list to join.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // The IN filter means a row only comes back for a requested key; the null
                    // check still keeps a stray row from being added to a missing list.
                    final ArrayList<Part> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final Part _item_1;
                        _item_1 = new Part();
                        final Integer _tmpPid;
                        if (_cursor.isNull(_cursorIndexOfPid)) {
                            _tmpPid = null;
                        } else {
                            _tmpPid = _cursor.getInt(_cursorIndexOfPid);
                        }
                        _item_1.setPid(_tmpPid);
                        final Integer _tmpSid;
                        if (_cursor.isNull(_cursorIndexOfSchemaId)) {
                            _tmpSid = null;
                        } else {
                            _tmpSid = _cursor.getInt(_cursorIndexOfSchemaId);
                        }
                        // The Part's schema_id column is passed to setSid.
                        _item_1.setSid(_tmpSid);
                        final String _tmpTitle;
                        // The name column is stored through setTitle.
                        _tmpTitle = _cursor.getString(_cursorIndexOfName);
                        _item_1.setTitle(_tmpTitle);
                        final String _tmpOriginalTitle;
                        _tmpOriginalTitle = _cursor.getString(_cursorIndexOfOriginalTitle);
                        _item_1.setOriginalTitle(_tmpOriginalTitle);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item_1.setDescription(_tmpDescription);
                        final Integer _tmpDifficulty;
                        if (_cursor.isNull(_cursorIndexOfDifficulty)) {
                            _tmpDifficulty = null;
                        } else {
                            _tmpDifficulty = _cursor.getInt(_cursorIndexOfDifficulty);
                        }
                        _item_1.setDifficulty(_tmpDifficulty);
                        final Integer _tmpOrder;
                        if (_cursor.isNull(_cursorIndexOfOrder)) {
                            _tmpOrder = null;
                        } else {
                            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        }
                        _item_1.setOrder(_tmpOrder);
                        final String _tmpEmoji;
                        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
                        _item_1.setEmoji(_tmpEmoji);
                        final Integer _tmpDuration;
                        if (_cursor.isNull(_cursorIndexOfDuration)) {
                            _tmpDuration = null;
                        } else {
                            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        }
                        _item_1.setDuration(_tmpDuration);
                        final Integer _tmpMinDuration;
                        if (_cursor.isNull(_cursorIndexOfMinDuration)) {
                            _tmpMinDuration = null;
                        } else {
                            _tmpMinDuration = _cursor.getInt(_cursorIndexOfMinDuration);
                        }
                        _item_1.setMinDuration(_tmpMinDuration);
                        final String _tmpProtoDescription;
                        _tmpProtoDescription = _cursor.getString(_cursorIndexOfProtoDescription);
                        _item_1.setProtoDescription(_tmpProtoDescription);
                        final boolean _tmpIsChecked;
                        final int _tmp;
                        // isChecked is a primitive boolean, so unlike the other flags it has no
                        // null state. The value is read with getInt without an isNull check, and
                        // any nonzero value becomes true.
                        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
                        _tmpIsChecked = _tmp != 0;
                        _item_1.setChecked(_tmpIsChecked);
                        final Integer _tmpTime;
                        if (_cursor.isNull(_cursorIndexOfTime)) {
                            _tmpTime = null;
                        } else {
                            _tmpTime = _cursor.getInt(_cursorIndexOfTime);
                        }
                        _item_1.setTime(_tmpTime);
                        // Parts are appended in cursor order, and the query has no ORDER BY.
                        // Callers that need the parts sorted by their order field must sort the
                        // list themselves.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
