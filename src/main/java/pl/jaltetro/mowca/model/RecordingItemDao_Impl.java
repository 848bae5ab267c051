/*
 * Writes RecordingItem rows for a Room database. insert stores any number of items with
 * insert-or-replace and returns their row ids, and deleteRelatedToRecording removes every item
 * that points at one recording id. Both run their statement inside a transaction on the database
 * given to the constructor, so a failure leaves the table unchanged.
 */
package pl.jaltetro.mowca.model;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import java.util.List;

public class RecordingItemDao_Impl implements RecordingItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecordingItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRelatedToRecording;

  public RecordingItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordingItem = new EntityInsertionAdapter<RecordingItem>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes with an existing key is replaced instead of failing the insert.
        // Placeholder numbers in bind follow this column order: comment is the fifth column, so it
        // binds at index 5.
        return "INSERT OR REPLACE INTO `RecordingItem`(`riid`,`part_id`,`recording_id`,`timestamp`,`comment`,`emoji`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordingItem value) {
        if (value.getRiid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRiid());
        }
        if (value.getPart_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPart_id());
        }
        if (value.getRecording_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getRecording_id());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getTimestamp());
        }
        if (value.getComment() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getComment());
        }
        if (value.getEmoji() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmoji());
        }
      }
    };
    this.__preparedStmtOfDeleteRelatedToRecording = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RecordingItem WHERE recording_id = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insert(final RecordingItem... item) {
    __db.beginTransaction();
    try {
      // All items share one transaction, so either every item is stored or none is. The list holds
      // one row id per item, in argument order.
      List<Long> _result = __insertionAdapterOfRecordingItem.insertAndReturnIdsList(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRelatedToRecording(int recordingId) {
    // The shared statement is acquired before the transaction and released in finally, so it
    // returns for reuse even when the delete throws. An id with no matching rows simply deletes
    // nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRelatedToRecording.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, recordingId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRelatedToRecording.release(_stmt);
    }
  }
}
