/*
 * Gives subclassing view models a protected database handle, fetched from the application when
 * each view model is created.
 */
package pl.jaltetro.mowca.ui.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import pl.jaltetro.mowca.model.AppDatabase

open class BaseViewModel(private val app: Application) : AndroidViewModel(app) {
    protected val db = AppDatabase.getDb(app)

    companion object {
        private const val TAG = "BaseViewModel"
    }
}
