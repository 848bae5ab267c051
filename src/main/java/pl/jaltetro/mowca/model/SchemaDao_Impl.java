/*
 * Maps Schema objects, each a scid and a duration, to rows of the Schema table for a Room
 * database. Inserts use insert-or-replace and deletes match on scid, each inside a transaction, so
 * a multi-row call commits or rolls back as a whole. loadAll returns a LiveData list that is
 * rebuilt whenever the invalidation tracker reports a change to the schema table. get runs one
 * immediate query and returns a single Schema or null.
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
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SchemaDao_Impl implements SchemaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSchema;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSchema;

  public SchemaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSchema = new EntityInsertionAdapter<Schema>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing key is overwritten instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `Schema`(`scid`,`duration`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Schema value) {
        if (value.getScid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getScid());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getDuration());
        }
      }
    };
    this.__deletionAdapterOfSchema = new EntityDeletionOrUpdateAdapter<Schema>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Schema` WHERE `scid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Schema value) {
        // A null scid binds NULL, which `scid = NULL` never matches, so such a Schema deletes
        // nothing.
        if (value.getScid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getScid());
        }
      }
    };
  }

  @Override
  public List<Long> insertOne(final Schema... schema) {
    __db.beginTransaction();
    try {
      // Any number of schemas are stored in one transaction; the list holds one row id per
      // argument, in argument order.
      List<Long> _result = __insertionAdapterOfSchema.insertAndReturnIdsList(schema);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Schema... schema) {
    __db.beginTransaction();
    try {
      // Each schema is deleted by its scid. A schema with no stored row deletes nothing and raises
      // no error.
      __deletionAdapterOfSchema.handleMultiple(schema);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Schema>> loadAll() {
    final String _sql = "SELECT * FROM schema";
    // This pooled query is reused by every recompute of the returned LiveData and is released only
    // in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Schema>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Schema> compute() {
        // Created on the first compute and registered weakly, so the tracker does not hold this
        // LiveData. A change to the schema table calls invalidate, which triggers another compute
        // while the LiveData is observed.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("schema") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name, so a missing scid or duration column throws here, before
          // any row is read.
          final int _cursorIndexOfScid = _cursor.getColumnIndexOrThrow("scid");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final List<Schema> _result = new ArrayList<Schema>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Schema _item;
            _item = new Schema();
            final Integer _tmpScid;
            // Checking isNull first keeps a NULL column as a null Integer instead of the number
            // getInt would give.
            if (_cursor.isNull(_cursorIndexOfScid)) {
              _tmpScid = null;
            } else {
              _tmpScid = _cursor.getInt(_cursorIndexOfScid);
            }
            _item.setScid(_tmpScid);
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            _item.setDuration(_tmpDuration);
            _result.add(_item);
          }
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

  @Override
  public Schema get(int scid) {
    final String _sql = "SELECT * FROM schema WHERE scid = ?";
    // One argument slot is reserved for the single scid placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfScid = _cursor.getColumnIndexOrThrow("scid");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final Schema _result;
      // Only the first row is read. With no match the method returns null, so callers must handle
      // a missing scid.
      if(_cursor.moveToFirst()) {
        _result = new Schema();
        final Integer _tmpScid;
        if (_cursor.isNull(_cursorIndexOfScid)) {
          _tmpScid = null;
        } else {
          _tmpScid = _cursor.getInt(_cursorIndexOfScid);
        }
        _result.setScid(_tmpScid);
        final Integer _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        }
        _result.setDuration(_tmpDuration);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike loadAll, this query is used once, so it goes back to the pool right after the
      // cursor is closed, even if mapping throws.
      _statement.release();
    }
  }
}
