package pl.jaltetro.mowca.ui.player

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlinx.android.synthetic.main.fragment_recording_list.view.*
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.ExtendedRecording
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.reports.ReportActivity
import pl.jaltetro.mowca.ui.structure.BaseTabFragment

/**
 * Displays a list of all recordings made for the speech.
 */
class RecordingListFragment : BaseTabFragment() {
    private val recModel: RecordingViewModel by lazy { ViewModelProviders.of(this).get(RecordingViewModel::class.java) }

    /**
     * Starts empty and is filled when the recordings observer delivers a non-empty list.
     */
    private val adapter = RecordingAdapter(arrayOf()) {onItemClicked(it)}

    /**
     * Called by the [RecordingAdapter] when an item is clicked.
     *
     * If the recording was already completed, it sends the Intent to [ReportActivity].
     * If the recording is still on-going, it sends the Intent to [PlayerActivity].
     */
    private fun onItemClicked(item: ExtendedRecording) {
        // A null active flag counts as completed and opens the report.
        if (item.active == true) {
            val intent = Intent(activity, PlayerActivity::class.java)
            intent.putExtra("recording_id", item.rid)
            startActivity(intent)
        }
        else {
            val intent = Intent(activity, ReportActivity::class.java)
            intent.putExtra("recording_id", item.rid)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Creates a new instance of this Fragment for a Speech.
         */
        fun newInstance (
            speechId: Int
        ): RecordingListFragment {
            val fragment = RecordingListFragment()

            val args = Bundle()
            args.putInt("speech_id", speechId)
            fragment.arguments = args

            return fragment
        }
    }

    override fun init(speech: SpeechWithParts, view: View) {
        // Uses the fragment's own view, so !! throws if it does not exist yet.
        this.view!!.recording_recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        this.view!!.recording_recycler.adapter = adapter

        // A speech without an id loads nothing, so neither the list nor the empty message changes
        // visibility.
        speech.sid?.let { sid ->
            recModel.load(sid).observe(this, Observer { recordings ->
                if (recordings != null) {
                    // Display a "No recordings" message or the recording list.
                    if (recordings.isEmpty()) {
                        // The adapter keeps its previous items here; they are only hidden.
                        this.view!!.recording_recycler.visibility = View.GONE
                        this.view!!.no_recordings_text.visibility = View.VISIBLE
                    }
                    else {
                        this.view!!.recording_recycler.visibility = View.VISIBLE
                        this.view!!.no_recordings_text.visibility = View.GONE

                        // The adapter takes an array, so the list is copied into one.
                        adapter.updateRecordings(recordings.toTypedArray())
                    }
                }
            })
        }
    }

    override fun getFragmentLayoutResId(): Int {
        return R.layout.fragment_recording_list
    }
}
