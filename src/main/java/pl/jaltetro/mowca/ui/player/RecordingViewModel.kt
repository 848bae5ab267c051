package pl.jaltetro.mowca.ui.player

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.content.Context
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter
import pl.jaltetro.mowca.model.ExtendedRecording
import pl.jaltetro.mowca.model.ExtendedRecordingItem
import pl.jaltetro.mowca.model.Recording
import pl.jaltetro.mowca.model.RecordingItem
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.viewmodel.BaseViewModel
import pl.jaltetro.mowca.util.Constants
import pl.jaltetro.mowca.util.DifficultyLevel

/**
 * Application view model controlling whole recording process.
 *
 * @param app   Main Android app context.
 */
class RecordingViewModel(val app: Application) : BaseViewModel(app) {
    /**
     * Stays an empty placeholder until setRecording is called. getSpeechId and setProgress act on
     * whatever is held here.
     */
    private var extendedRecording = ExtendedRecording()

    /**
     * Loads all recordings for the specified speech.
     */
    fun load(sid: Int): LiveData<List<ExtendedRecording>> {
        return db.recordingDao().loadAll(sid)
    }

    /**
     * Loads selected recording
     */
    fun loadById(id: Int): LiveData<ExtendedRecording?> {
        return db.recordingDao().loadById(id)
    }

    /**
     * Inserts specified recordings into db.
     */
    fun insert(vararg recordings: ExtendedRecording) {
        db.repository().insertExtendedRecordings(db, recordings.toList())
    }

    /**
     * Batch insert wrapper for java
     */
    fun insert(recordings : List<ExtendedRecording>) {
        db.repository().insertExtendedRecordings(db, recordings)
    }

    /**
     * Loads a single recording based on their id.
     */
    fun loadOne(owner : LifecycleOwner, recordId : Int, callback : (obj : ExtendedRecording) -> Unit){
        // The observer stays registered for the owner's lifetime, so the callback runs again on
        // every change. Null results are skipped.
        db.recordingDao().loadById(recordId).observe(owner, Observer { extendedRecording ->
            if (extendedRecording != null) {
                callback(extendedRecording)
            }
        })
    }

    /**
     * Inserts a single recording into db.
     *
     * @return      Updated ExtendedRecording.
     */
    fun insertOne(recording: ExtendedRecording): ExtendedRecording {
        return db.repository().insertExtendedRecording(db, recording)
    }

    /**
     * Creates a new recording with specified speech and level.
     *
     * It's not added into db.
     */
    fun init (speechWithParts: SpeechWithParts, level: DifficultyLevel): ExtendedRecording {
        val now = OffsetDateTime.now(Constants.GMT1)
        // Names are precise to the second, so two recordings started in the same second get the
        // same filename.
        val filename = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))

        val recording = Recording(
            filename = filename,
            timestamp = now,
            level = level.value,
            active = true,
            schema_id = speechWithParts.schema.scid,
            speech_id = speechWithParts.toSpeech().sid
        )

        // An empty ExtendedRecording to fill in the properties of.
        val extendedRecording = ExtendedRecording()
        extendedRecording.filename = filename
        extendedRecording.timestamp = now
        extendedRecording.schemaId = speechWithParts.schema.scid
        extendedRecording.schema = speechWithParts.schema.toSchema()
        extendedRecording.speech = speechWithParts.toSpeech()
        extendedRecording.recording = recording
        // One item per speech part, in the parts' order.
        extendedRecording.items = speechWithParts.parts.map { ExtendedRecordingItem.fromPart(it) }

        return extendedRecording
    }

    /**
     * Deletes selected recording on a separate thread.
     */
    fun delete(recording: ExtendedRecording, context: Context){
        // Nothing signals when the delete has finished.
        Thread {
            db.repository().deleteExtendedRecording(
                db, recording, context
            )
        }.start()
    }

    /**
     * Passes to [callback] the highest score among the other recordings
     * of the same speech that does not exceed the score of [recording],
     * or 0 if there is none.
     *
     * @param recording     The recording to compare the other recordings with.
     */
    fun getPreviousScores(recording: ExtendedRecording, owner: LifecycleOwner, callback : (score: Int) -> Unit) {
        val dao = db.recordingDao()
        // Throws if the speech has no id. The callback runs again whenever this speech's
        // recordings change.
        dao.loadBySpeechId(recording.speech.sid!!).observe(owner, Observer { recordings ->
            if (recordings != null) {
                // An unscored recording is compared as if it scored 100, so every scored recording
                // up to 100 qualifies.
                val ownScore = recording.score ?: 100

                // Own score 70, others 50, 80 and 65: 80 is excluded and 65 is passed on.
                val previousScores = recordings.filter {
                    // Excludes the recording itself by id.
                    it.rid != recording.rid &&
                    it.score != null &&
                    it.score!! <= ownScore
                }.map { it.score }

                // Nulls were already filtered out, so the zero fallbacks apply only to an empty
                // list.
                callback(if (previousScores.isNotEmpty()) previousScores.maxByOrNull { it ?: 0 } ?: 0 else 0)
            }
        })
    }

    /**
     * Sets the [extendedRecording],
     * so it can also be followed in other code.
     */
    fun setRecording(recording: ExtendedRecording) {
        extendedRecording = recording
    }

    /**
     * Gets the ID of the Speech via the [Recording]
     * this ViewModel is handling.
     *
     * @return      The speech ID of the [Recording], or null if it has none.
     */
    fun getSpeechId(): Int? {
        return extendedRecording.recording.speech_id
    }

    /**
     * Sets the progress to [progress], but only
     * if another progress has not already been set.
     *
     * @param progress      The progress to set.
     */
    fun setProgress(progress: Int) {
        // Do not overwrite a previously set progress.
        if (extendedRecording.score == null) {
            // The first call wins and later calls are ignored, because score is no longer null.
            extendedRecording.score = progress
            // Marks the recording completed, so the list opens its report instead of the player.
            extendedRecording.active = false

            // The write runs off the calling thread. The caller is not told when it finishes.
            Thread { insert(extendedRecording) }.start()
        }
    }

    /**
     * Adds a new comment to the database.
     */
    fun addComment(rid: Int, emoji: String, currentTime: Int) {
        // Comments carry only an emoji and the playback time; the note is always empty.
        val recordingItem = RecordingItem(
            recording_id = rid,
            timestamp = currentTime,
            comment = "",
            emoji = emoji
        )

        Thread { db.recordingItemDao().insert(recordingItem) }.start()
    }
}
