/*
 * Gives the schema screen a speech with its parts and writes a new part order back. Reads are
 * LiveData from the speech DAO; updateParts replaces the parts on the passed object, then hands it
 * to the repository.
 */
package pl.jaltetro.mowca.ui.schema

import android.app.Application
import android.arch.lifecycle.LiveData

import pl.jaltetro.mowca.model.Part
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.viewmodel.BaseViewModel

class SpeechSchemaViewModel(val app: Application) : BaseViewModel(app) {

    companion object {
        val TAG = "SpeechSchemaViewModel"
    }

    fun getSpeech(speechId: Int): LiveData<SpeechWithParts> {
        return db.speechDao().load(speechId)
    }

    fun updateParts(speech: SpeechWithParts, parts: Array<Part>) {
        // Mutates the caller's object, so the activity's held speech carries the new order too.
        speech.parts = ArrayList(parts.toMutableList())

        db.repository().bumpSpeechSchema(db, speech)
    }
}
