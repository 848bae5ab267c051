/*
 * Room DAO interface whose default methods, each marked @Transaction, combine the other DAOs into
 * multi-table writes, with the database passed in by the caller. A speech is written schema first,
 * then the speech row carrying the new schema id, then parts linked to that schema. A recording is
 * written before its items, whose recording_id and riid are filled in from the returned row ids.
 * Deletions run child-first (items before recordings, parts before schemas), and recording
 * deletion also removes the audio file.
 */
package pl.jaltetro.mowca.model

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Transaction
import android.content.Context

import java.io.File

import pl.jaltetro.mowca.util.InPure

@Dao
interface Repository {

    @InPure
    @Transaction
    fun insertSpeechWithParts(db: AppDatabase, speech: SpeechWithParts): Int {
        speech.trim()

        // insertOne returns a list of row ids, and index 0 is the new schema's id. It is stored on
        // speech before toSpeech, so the speech row references it.
        var schemaId = db.schemaDao().insertOne(speech.schema.toSchema())[0].toInt()
        speech.schemaId = schemaId
        val speechId = db.speechDao().insertOne(speech.toSpeech())[0].toInt()

        // parts are linked to the schema id, not the speech id
        for (e in speech.parts) {
            e.sid = schemaId;
        }
        db.partDao().insertAll(*speech.parts.toTypedArray())
        return speechId
    }

    @InPure
    @Transaction
    fun insertSpeechesWithParts(db: AppDatabase, speeches: List<SpeechWithParts>) {
        speeches.forEach { insertSpeechWithParts(db, it) }
    }

    @InPure
    @Transaction
    fun bumpSpeechSchema(db: AppDatabase, speech: SpeechWithParts): SpeechWithParts {
        // clearing the ids makes the schema and its parts get inserted as new rows
        val schema = speech.schema
        schema.scid = null

        for(e in speech.parts) {
            e.pid = null
        }

        // insertSpeechWithParts now writes a new schema and parts, and the returned speech row id
        // is copied back onto speech.
        speech.sid = insertSpeechWithParts(db, speech)

        return speech
    }

    @InPure
    @Transaction
    fun deleteExtendedRecording(db: AppDatabase, rec: ExtendedRecording, context: Context) {
        // apply runs only when rid is non-null. Items go before the recording because they
        // reference it.
        rec.recording.rid?.apply {
            db.recordingItemDao().deleteRelatedToRecording(this)
            db.recordingDao().delete(this)
        }
        // The file is deleted even when rid is null. File.delete returns false rather than
        // throwing when the file is missing, and the result is ignored.
        File(rec.getFullPath(context)).delete()
    }

    @InPure
    @Transaction
    fun deleteExtendedRecordings(db: AppDatabase, recs: List<ExtendedRecording>, context: Context) {
        recs.forEach { deleteExtendedRecording(db, it, context) }
    }

    @InPure
    @Transaction
    fun insertExtendedRecording(db: AppDatabase, rec: ExtendedRecording): ExtendedRecording {
        rec.rid = db.recordingDao().insert(rec.recording)[0].toInt()

        for(item in rec.items) {
            item.recording_id = rec.rid
        }

        val inserted = db.recordingItemDao().insert(*rec.items.map { it.toRecordingItem() }.toTypedArray())

        // zip pairs each item with the id returned at the same position. This relies on insert
        // returning ids in argument order.
        rec.items.zip(inserted) { item, sqlId -> item.riid = sqlId.toInt() }

        return rec
    }

    @InPure
    @Transaction
    fun insertExtendedRecordings(db: AppDatabase, recs: List<ExtendedRecording>) {
        recs.forEach { insertExtendedRecording(db, it) }
    }

    @InPure
    @Transaction
    fun updatePart(db: AppDatabase, part: Part): Int {
        // Because the insert uses REPLACE, a part whose pid already exists overwrites that row
        // instead of adding one.
        return db.partDao().insertAll(part)[0].toInt()
    }

    @InPure
    @Transaction
    fun updateParts(db: AppDatabase, parts: List<Part>): List<Long> {
        return db.partDao().insertAll(*parts.toTypedArray())
    }

    @InPure
    @Transaction
    fun deleteSpeech(db: AppDatabase, speech: Speech, context: Context) {
        // Being a set, equal data-class schemas gathered from several recordings and from the
        // speech itself collapse, so each is deleted once.
        var schemas = setOf<Schema>()

        speech.sid?.let {
            val recordings = db.recordingDao().getAll(it)
            schemas = schemas + recordings.map(ExtendedRecording::schema)
            deleteExtendedRecordings(db, recordings, context)
        }

        speech.schema_id?.let { db.schemaDao().get(it) }?.apply { schemas = schemas + this }

        // Schemas are deleted last, after the recordings and the speech that reference them.
        db.speechDao().delete(speech)

        deleteSchema(db, *schemas.toTypedArray())
    }

    @InPure
    @Transaction
    fun deleteSchema(db: AppDatabase, vararg schema: Schema) {
        schema.forEach {
            // A schema with a null scid skips part deletion but is still passed to delete.
            it.scid?.let { id ->
                db.partDao().deleteBySchemaId(id)
            }
        }
        db.schemaDao().delete(*schema)
    }

    @InPure
    @Transaction
    fun deleteParts(db: AppDatabase, vararg parts: Part) {
        db.partDao().deleteAll(*parts)
    }
}
