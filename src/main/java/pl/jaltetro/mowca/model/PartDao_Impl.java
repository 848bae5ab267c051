/*
 * Maps Part objects to rows of the Part table and back, for a Room database. The constructor
 * builds three write pieces once: an insert-or-replace adapter, a delete-by-pid adapter and a
 * shared delete-by-schema statement. Every write method wraps its piece in a transaction on the
 * same RoomDatabase, so a failure rolls back all rows of that call. Reads go through loadAll,
 * which returns a LiveData whose list is rebuilt from a fresh query each time the invalidation
 * tracker reports a change to the part table.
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
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PartDao_Impl implements PartDao {
  /**
   * Database that every adapter and statement here is bound to; all transactions and queries run
   * on it.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; it binds one Part at a time into the 13 placeholders of its INSERT OR
   * REPLACE statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPart;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPart;

  /**
   * Shared between calls: acquire hands out the statement and release must give it back, which
   * deleteBySchemaId does in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySchemaId;

  public PartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPart = new EntityInsertionAdapter<Part>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing key is replaced instead of failing
        // the insert, so inserting an edited Part overwrites the stored one. The column order here
        // fixes the placeholder numbers used in bind.
        return "INSERT OR REPLACE INTO `Part`(`pid`,`schema_id`,`name`,`original_title`,`description`,`difficulty`,`order`,`emoji`,`duration`,`min_duration`,`protoDescription`,`isChecked`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Part value) {
        // Each nullable getter is bound as SQL NULL when null and as a value otherwise. The index
        // must match the column's position in createQuery: difficulty is the sixth column, so it
        // binds at index 6.
        if (value.getPid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPid());
        }
        if (value.getSid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getSid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getOriginalTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOriginalTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getDifficulty() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDifficulty());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getOrder());
        }
        if (value.getEmoji() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmoji());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDuration());
        }
        if (value.getMinDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getMinDuration());
        }
        if (value.getProtoDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getProtoDescription());
        }
        // isChecked is a primitive boolean, so it is never null; it is stored as 1 for true and 0
        // for false, and loadAll reads any non-zero value back as true.
        final int _tmp;
        _tmp = value.isChecked() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getTime());
        }
      }
    };
    this.__deletionAdapterOfPart = new EntityDeletionOrUpdateAdapter<Part>(__db) {
      @Override
      public String createQuery() {
        // Only the pid identifies the row to delete; the other fields of the Part are ignored.
        return "DELETE FROM `Part` WHERE `pid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Part value) {
        // A null pid binds NULL, and `pid = NULL` is never true in SQL, so such a Part deletes
        // nothing.
        if (value.getPid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPid());
        }
      }
    };
    this.__preparedStmtOfDeleteBySchemaId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every part whose schema_id matches, however many that is; zero matches is not an
        // error. SQLite matches table names without regard to case, so part names the same table
        // as `Part`.
        final String _query = "DELETE FROM part WHERE schema_id = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final Part... part) {
    // One transaction makes the batch atomic: if any row throws, endTransaction runs without the
    // success flag and every row of the call is rolled back. The returned list holds one row id
    // per argument, in the order given, so an empty argument list gives an empty list.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfPart.insertAndReturnIdsList(part);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Part part) {
    __db.beginTransaction();
    try {
      // handle runs the delete for this single Part, and the success flag is set only after it
      // returns.
      __deletionAdapterOfPart.handle(part);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final Part... part) {
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per element, all inside this one
      // transaction.
      __deletionAdapterOfPart.handleMultiple(part);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBySchemaId(int sid) {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySchemaId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // sid fills the single placeholder; widening the int to long loses nothing.
      _stmt.bindLong(_argIndex, sid);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySchemaId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Part>> loadAll() {
    // The query and its pooled RoomSQLiteQuery are made once per loadAll call and reused by every
    // recomputation of the returned LiveData; finalize gives it back.
    final String _sql = "SELECT * FROM part";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Part>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Part> compute() {
        // The observer is created on the first compute only and registered weakly, so the tracker
        // does not keep this LiveData alive. When the part table changes, it calls invalidate,
        // which schedules another compute while the LiveData is observed.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("part") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so their order in the table does not matter; a missing
          // column makes getColumnIndexOrThrow throw.
          final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
          final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("schema_id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("name");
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
          // The list is presized to the row count; with no rows it is empty, never null.
          final List<Part> _result = new ArrayList<Part>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Part _item;
            _item = new Part();
            final Integer _tmpPid;
            // Integer fields check isNull first, so a NULL column gives a null Integer instead of
            // whatever number getInt would return.
            if (_cursor.isNull(_cursorIndexOfPid)) {
              _tmpPid = null;
            } else {
              _tmpPid = _cursor.getInt(_cursorIndexOfPid);
            }
            _item.setPid(_tmpPid);
            final Integer _tmpSid;
            if (_cursor.isNull(_cursorIndexOfSid)) {
              _tmpSid = null;
            } else {
              _tmpSid = _cursor.getInt(_cursorIndexOfSid);
            }
            _item.setSid(_tmpSid);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpOriginalTitle;
            _tmpOriginalTitle = _cursor.getString(_cursorIndexOfOriginalTitle);
            _item.setOriginalTitle(_tmpOriginalTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final Integer _tmpDifficulty;
            if (_cursor.isNull(_cursorIndexOfDifficulty)) {
              _tmpDifficulty = null;
            } else {
              _tmpDifficulty = _cursor.getInt(_cursorIndexOfDifficulty);
            }
            _item.setDifficulty(_tmpDifficulty);
            final Integer _tmpOrder;
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            _item.setOrder(_tmpOrder);
            final String _tmpEmoji;
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
            _item.setEmoji(_tmpEmoji);
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            _item.setDuration(_tmpDuration);
            final Integer _tmpMinDuration;
            if (_cursor.isNull(_cursorIndexOfMinDuration)) {
              _tmpMinDuration = null;
            } else {
              _tmpMinDuration = _cursor.getInt(_cursorIndexOfMinDuration);
            }
            _item.setMinDuration(_tmpMinDuration);
            final String _tmpProtoDescription;
            _tmpProtoDescription = _cursor.getString(_cursorIndexOfProtoDescription);
            _item.setProtoDescription(_tmpProtoDescription);
            final boolean _tmpChecked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfChecked);
            _tmpChecked = _tmp != 0;
            _item.setChecked(_tmpChecked);
            final Integer _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getInt(_cursorIndexOfTime);
            }
            _item.setTime(_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so a mapping that throws still frees it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs when the LiveData holder is garbage collected. Releasing here, not after each
        // compute, keeps the statement usable for later recomputations.
        _statement.release();
      }
    }.getLiveData();
  }
}
