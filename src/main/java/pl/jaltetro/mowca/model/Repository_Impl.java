/*
 * Runs each Repository operation as one database transaction. Every method opens a transaction on
 * the RoomDatabase given to the constructor and delegates to the matching body in
 * Repository.DefaultImpls, passing itself so that body calls back through this object. It marks
 * the transaction successful only after the body returns; if the body throws, endTransaction rolls
 * back, so the body's writes on this database all commit or none do. Returned values are passed
 * through unchanged.
 */
package pl.jaltetro.mowca.model;

import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import java.util.List;

public class Repository_Impl implements Repository {
  /**
   * Used only to scope transactions. The work itself receives the db argument, so only work done
   * on this same database falls inside the transaction.
   */
  private final RoomDatabase __db;

  public Repository_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public int insertSpeechWithParts(AppDatabase db, final SpeechWithParts sp) {
    __db.beginTransaction();
    try {
      int _result = Repository.DefaultImpls.insertSpeechWithParts(this, db, sp);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSpeechesWithParts(AppDatabase db, final List<SpeechWithParts> speechesWithParts) {
    __db.beginTransaction();
    try {
      Repository.DefaultImpls.insertSpeechesWithParts(this, db, speechesWithParts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSpeech(AppDatabase db, final Speech speech, final Context context) {
    __db.beginTransaction();
    try {
      // The context is only handed on to the body. The transaction covers database writes alone,
      // not anything the body does outside the database.
      Repository.DefaultImpls.deleteSpeech(this, db, speech, context);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSchema(AppDatabase db, final Schema... schema) {
    __db.beginTransaction();
    try {
      Repository.DefaultImpls.deleteSchema(this, db, schema);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> updateParts(AppDatabase db, final List<Part> parts) {
    __db.beginTransaction();
    try {
      // A body that throws skips setTransactionSuccessful, so no result is ever returned from a
      // rolled-back transaction.
      List<Long> _result = Repository.DefaultImpls.updateParts(this, db, parts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updatePart(AppDatabase db, final Part part) {
    __db.beginTransaction();
    try {
      int _result = Repository.DefaultImpls.updatePart(this, db, part);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteParts(AppDatabase db, final Part... part) {
    __db.beginTransaction();
    try {
      // The parts array is passed to the body as given, and the body's deletes share this one
      // transaction.
      Repository.DefaultImpls.deleteParts(this, db, part);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ExtendedRecording insertExtendedRecording(AppDatabase db,
      final ExtendedRecording extendedRecording) {
    __db.beginTransaction();
    try {
      ExtendedRecording _result = Repository.DefaultImpls.insertExtendedRecording(this, db, extendedRecording);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertExtendedRecordings(AppDatabase db,
      final List<ExtendedRecording> extendedRecordings) {
    __db.beginTransaction();
    try {
      Repository.DefaultImpls.insertExtendedRecordings(this, db, extendedRecordings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteExtendedRecording(AppDatabase db, final ExtendedRecording extendedRecording,
      final Context context) {
    __db.beginTransaction();
    try {
      Repository.DefaultImpls.deleteExtendedRecording(this, db, extendedRecording, context);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteExtendedRecordings(AppDatabase db,
      final List<ExtendedRecording> extendedRecordings, final Context context) {
    __db.beginTransaction();
    try {
      Repository.DefaultImpls.deleteExtendedRecordings(this, db, extendedRecordings, context);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SpeechWithParts bumpSpeechSchema(AppDatabase db, final SpeechWithParts sp) {
    __db.beginTransaction();
    try {
      // The result is returned only after the success flag is set, and endTransaction in finally
      // still runs before the caller receives it.
      SpeechWithParts _result = Repository.DefaultImpls.bumpSpeechSchema(this, db, sp);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
