/*
 * Handles taps on the welcome frame by loading the sample speeches from ViewUtils and inserting
 * them through the fragment's model on a new background thread, so the UI thread is not blocked.
 */
package pl.jaltetro.mowca.ui.start

import android.view.View

import pl.jaltetro.mowca.util.ViewUtils

internal class SampleSpeechesClickListener(private val fragment: SpeechListFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = fragment.context ?: return

        Thread(Runnable {
            fragment.model.insertSpeechesWithParts(ViewUtils.getSampleSpeeches(context))
        }).start()
    }
}
