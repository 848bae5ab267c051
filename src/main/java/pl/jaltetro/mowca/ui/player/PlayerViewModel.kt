/*
 * Supplies the player screen with one recording, looked up by id in the database and observed as
 * LiveData.
 */
package pl.jaltetro.mowca.ui.player

import android.app.Application
import android.arch.lifecycle.LiveData
import pl.jaltetro.mowca.model.ExtendedRecording
import pl.jaltetro.mowca.ui.viewmodel.BaseViewModel

class PlayerViewModel(val app: Application) : BaseViewModel(app) {
    fun load(id: Int): LiveData<ExtendedRecording?> {
        return db.recordingDao().loadById(id)
    }
}
