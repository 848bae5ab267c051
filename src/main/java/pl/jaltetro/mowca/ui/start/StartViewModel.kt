/*
 * Gives the start screen access to stored speeches through the database held by BaseViewModel.
 * load returns the DAO's LiveData of all speeches with their parts, while insertion and deletion
 * are handed to the repository together with the database.
 */
package pl.jaltetro.mowca.ui.start

import android.app.Application
import android.arch.lifecycle.LiveData
import android.content.Context

import pl.jaltetro.mowca.model.Speech
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.viewmodel.BaseViewModel

open class StartViewModel(
        val app: Application
) : BaseViewModel(app) {

    fun load(): LiveData<List<SpeechWithParts>> = db.speechDao().loadAll()

    fun insertSpeechesWithParts(speeches: List<SpeechWithParts>) {
        db.repository().insertSpeechesWithParts(db, speeches)
    }

    fun deleteSpeech(speech: Speech, context: Context) {
        db.repository().deleteSpeech(db, speech, context)
    }

    companion object {
        val TAG: String = "StartViewModel"
    }
}
