/*
 * Shows a countdown before recording starts, then opens the recorder screen. onCreate reads the
 * recording config and speech id from the intent, loads the speech to show its title, and starts
 * the timer. When the timer finishes, it hands the same two extras on to SpeechRecorderActivity.
 * Leaving by the back button or destroying the activity cancels the timer.
 */
package pl.jaltetro.mowca.ui.recorder

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_count_down.*
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.create.SpeechViewModel
import pl.jaltetro.mowca.ui.structure.RecordingConfig

class CountDownActivity : AppCompatActivity() {

  /**
   * Assigned only inside initCountDown, which onCreate calls, so onBackPressed and onDestroy must
   * not run before onCreate.
   */
  lateinit var counter: CountDownTimer

  private val model: SpeechViewModel by lazy {
    ViewModelProviders.of(this).get(SpeechViewModel::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_count_down)

    val config: RecordingConfig = intent.getSerializableExtra("recording_config") as RecordingConfig
    val speechId: Int = intent.getSerializableExtra("speech_id") as Int

    // The title is filled in asynchronously once the speech is loaded, independently of the timer.
    model.load(this, speechId) { initSpeechUI(it) }
    // Routes the stop button through onBackPressed so it also cancels the timer.
    this.stop_count_down_btn.setOnClickListener { onBackPressed() }
    initCountDown(config, speechId)

  }

  override fun onBackPressed() {
    super.onBackPressed()
    // Cancelling stops onFinish from opening the recorder after the user has left.
    counter.cancel()
  }

  override fun onDestroy() {
    super.onDestroy()
    // A rotated or closed screen's timer would otherwise still open the recorder.
    counter.cancel()
  }

  /*
  ==============================================================================================
   UI
  ==============================================================================================
  */

  private fun initSpeechUI(speechWithParts: SpeechWithParts) {
    val title = speechWithParts.toSpeech().getTitleOrDefault(this)
    count_down_title.text = title
  }

  /*
  ==============================================================================================
   Timer
  ==============================================================================================
  */

  private fun initCountDown(config: RecordingConfig, speechId: Int) {
    // One second is added to the delay, so delay 3 gives 4000 ms and the display counts down
    // through the whole delay. A null delay gives 0 ms, so onFinish opens the recorder at once.
    val maxMilis = if (config.delay != null) config.delay!! * 1000L + 1000L else 0L
    val interval = 1000L
    counter = object: CountDownTimer(maxMilis, interval) {
      override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 3999 ms remaining shows as 3.
        count_down.text = (millisUntilFinished / 1000).toString()
      }

      override fun onFinish() {
        val intent = Intent(this@CountDownActivity, SpeechRecorderActivity::class.java)
        intent.putExtra("recording_config", config)
        intent.putExtra("speech_id", speechId)
        startActivity(intent)
      }
    }.start()
  }

}
