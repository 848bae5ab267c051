/*
 * Shows the result of a finished recording and lets the user keep or discard it. onCreate reads
 * the recording id and duration from the intent. loadOne's callback then remembers the speech id,
 * shows the title and duration, and wires the buttons. Every exit, whether save, confirmed discard
 * or back, goes through startStructureActivity, which opens the speech structure screen and
 * finishes this one.
 */
package pl.jaltetro.mowca.ui.recorder

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_recording_summary.*
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.ExtendedRecording
import pl.jaltetro.mowca.ui.player.RecordingViewModel
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity

class RecordingSummaryActivity : AppCompatActivity() {

  /**
   * Stays null until loadOne's callback runs. Until then, startStructureActivity puts a null
   * speech id into its intent.
   */
  private var speechId: Int? = null

  private val model: RecordingViewModel by lazy {
    ViewModelProviders.of(this).get(RecordingViewModel::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_recording_summary)

    val recordingId: Int = intent.getSerializableExtra("recording_id") as Int
    val duration = intent.getSerializableExtra("duration") as Long

    // Listeners are attached only inside the callback, so the save and discard buttons do nothing
    // until the recording has loaded.
    model.loadOne(this, recordingId) {
      speechId = it.speech.sid
      initUI(it, duration)
      initListeners(it)
    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
    // Back behaves like saving, reopening the structure screen on the recording tab.
    startStructureActivity()
  }

  /*
  ==============================================================================================
   UI
  ==============================================================================================
  */

  private fun initUI(recording: ExtendedRecording, duration: Long) {
    speech_name_summary.text = recording.speech.getTitleOrDefault(this)
    // Setting the chronometer base that far in the past makes it display the recorded duration.
    // For example, 65000 ms shows 01:05.
    time_counter_summary.base = SystemClock.elapsedRealtime() - duration
  }

  private fun initListeners(recording: ExtendedRecording) {

    discard_recording.setOnClickListener {

      val builder = AlertDialog.Builder(this, R.style.Dialog)
      val dialogView = LayoutInflater.from(this).inflate(R.layout.confirm_recording_dialog, null)
      val content = dialogView.findViewById<TextView>(R.id.content)
      content.text = getString(R.string.confirm_record_discarding)

      builder.setView(dialogView)
      val dialog = builder.create()

      dialogView.findViewById<TextView>(R.id.yes).setOnClickListener {
        // After deletion, the structure screen opens without selecting the recording tab.
        model.delete(recording, this)
        startStructureActivity(false)
        dialog.dismiss()
      }
      dialogView.findViewById<TextView>(R.id.no).setOnClickListener {
        dialog.dismiss()
      }

      dialog.show()
    }

    save_recording.setOnClickListener {
      startStructureActivity()
    }
  }

  /**
   * By default, it selects the listen tab, so the just-saved recording is visible.
   */
  fun startStructureActivity(openRecordingTab: Boolean = true) {
    val intent = Intent(this, SpeechStructureActivity::class.java)
    intent.putExtra("speech_id", speechId)
    if (openRecordingTab) {
      intent.putExtra("tab_id", SpeechStructureActivity.TAB_INDEX_LISTEN)
    }
    startActivity(intent)
    // The summary leaves the back stack, so back from the structure screen does not return here.
    finish()
  }

}
