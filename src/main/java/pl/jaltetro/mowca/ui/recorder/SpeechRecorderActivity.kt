/*
 * Records a speech from the microphone while a chronometer counts whole seconds, and turns each
 * tick into prompter updates, part beeps, random background sounds, time banners and ovations,
 * each only when the RecordingConfig enables it. onCreate loads the speech through
 * SpeechViewModel, and only its callback builds the UI and starts recording, so before that the
 * record-dependent paths do nothing. RecorderFSM inserts a recording row on a background thread,
 * writes audio to that record's file, and on stop saves the duration with a second insert after
 * the first ends. MediaPlayerFSM plays sound files from the assets folder. Leaving through back or
 * the stop dialog finishes the screen and opens the summary with the record id and elapsed time.
 */
package pl.jaltetro.mowca.ui.recorder

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.support.text.emoji.widget.EmojiTextView
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import java.util.Random
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.ExtendedRecording
import pl.jaltetro.mowca.model.Part
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.create.SpeechViewModel
import pl.jaltetro.mowca.ui.player.RecordingViewModel
import pl.jaltetro.mowca.ui.structure.RecordingConfig
import pl.jaltetro.mowca.util.BannerType
import pl.jaltetro.mowca.util.ViewUtils

/**
 * Uses separate players for background sounds, for the closing ovation and for each beep, so these
 * sounds can overlap.
 */
class SpeechRecorderActivity : AppCompatActivity() {

    /**
     * Set in onCreate and used only by vibrate.
     */
    lateinit var vibe: Vibrator
    private val model: SpeechViewModel by lazy { ViewModelProviders.of(this).get(SpeechViewModel::class.java) }
    private val recModel: RecordingViewModel by lazy { ViewModelProviders.of(this).get(RecordingViewModel::class.java) }
    /**
     * Being an inner class, RecorderFSM reaches recModel; it does nothing until initSpeechUI calls
     * start.
     */
    private val recorderFSM = RecorderFSM(this)
    /**
     * Keeps its player after completion, so startIfStopped can check isPlaying before each
     * background sound.
     */
    private val player = MediaPlayerFSM(releaseOnCompletion = false)
    /**
     * Releases each ovation player when it finishes.
     */
    private val ovationsMediaPlayer = MediaPlayerFSM(releaseOnCompletion = true)

    private lateinit var config: RecordingConfig
    /**
     * Seconds since the chronometer base at which a background sound is due; stays empty unless
     * random sounds are enabled.
     */
    private var surroundingSoundsTimes = ArrayList<Int>()

    companion object {
        // Bare file names; getRandomOvationsName adds the "sounds/" asset folder.
        val OVATIONS_AUDIO_LIST = listOf(
            "ovations1.mp3",
            "ovations2.mp3",
            "ovations3.mp3",
            "ovations4.mp3")

        // Also bare names, prefixed with "sounds/" by getRandomSurroundingSoundsName.
        val SURROUNDING_SOUNDS = listOf(
            "announcement-jingle.mp3",
            "bell.mp3",
            "coin-dropping.mp3",
            "cough2.mp3",
            "cough-and-clear-throat.mp3",
            "cough.mp3",
            "cough-sniff.mp3",
            "door-close.mp3",
            "electrical-sweep.mp3",
            "gong.mp3",
            "laugh.mp3",
            "metal-drop.mp3",
            "mobile-phone-vibration.mp3",
            "music-box.mp3",
            "pager.mp3",
            "ringtone2.mp3",
            "ringtone.mp3",
            "sitcom-laugh.mp3",
            "truck.mp3",
            "wheezy-cough.mp3")

        // Already includes the folder, so handleNextPartSignal passes it unchanged.
        const val BEEP_SIGNAL_ASSET_NAME = "sounds/beep.mp3"

        /** Time for which a ok/warning/danger banner should be visible */
        const val BANNER_VISIBILITY_TIME = 5
        // Remaining seconds at which the OK banner appears in warnings mode; it is hidden again at
        // 115.
        const val BANNER_OK_BEFORE_END = 60 * 2
        // Remaining seconds for the warning banner, hidden again at 55.
        const val BANNER_WARNING_BEFORE_END = 60

        // Half-width, in list positions, of the window getSurroundingSoundsTimes removes around
        // each picked time.
        const val MIN_SURROUNDING_SOUNDS_OFFSET = 30

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewUtils.initEmojiFont(this)
        setContentView(R.layout.activity_speech_recorder)
        vibe = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Both extras must be set by the caller; a missing one makes its cast fail.
        config = intent.getSerializableExtra("recording_config") as RecordingConfig
        val speechID = intent.getSerializableExtra("speech_id") as Int
        // Until this callback runs, the chronometer is not started and nothing is recorded.
        model.load(this, speechID) { speech -> initSpeechUI(speech, config) }
    }

    /**
     * Picks up to getMaxSoundsCount distinct random seconds, stopping early if candidates run out.
     */
    private fun getSurroundingSoundsTimes(speech: SpeechWithParts): ArrayList<Int> {
        val times = ArrayList<Int>()
        val duration = speech.duration ?: 0
        val durationInMinutes = duration / 60
        // Candidates end ten seconds before the end; a null duration, or one of 10 seconds or
        // less, makes the range empty and no times are picked.
        var timesList = (1..duration-10).toList()

        val maxSounds = getMaxSoundsCount(durationInMinutes)
        for (i in 1..maxSounds) {
            if (timesList.isEmpty()) break
            val randomIndex = (Math.random() * timesList.size).toInt()
            val randomTime = timesList[randomIndex]
            times.add(randomTime)
            // Drops every candidate whose position lies within MIN_SURROUNDING_SOUNDS_OFFSET of
            // the picked position, the pick included. Example: duration 125 gives seconds 1..115
            // and at most 3 sounds; picking position 50 (second 51) removes positions 20..80,
            // leaving seconds 1..20 and 82..115.
            timesList = timesList.filterIndexed {
                    index, _ -> randomIndex - MIN_SURROUNDING_SOUNDS_OFFSET > index || randomIndex + MIN_SURROUNDING_SOUNDS_OFFSET < index
            }
        }

        return times
    }

    override fun onBackPressed() {
        // The activity finishes first, then the summary is opened if the speech had loaded.
        super.onBackPressed()
        startSummaryActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.stop()
        findViewById<Chronometer>(R.id.time_counter).stop()
        // Chronometer.stop leaves the base unchanged, so getCurrentTime still gives the elapsed
        // seconds saved as the recording's duration.
        recorderFSM.stop(getCurrentTime())
        ovationsMediaPlayer.stop()
    }

    private fun initSpeechUI(speech: SpeechWithParts, config: RecordingConfig) {
        val speechNameField = findViewById<TextView>(R.id.speech_name)
        speechNameField.text = speech.toSpeech().getTitleOrDefault(this)
        initPrompter(speech, config)

        // Times are fixed once here, before the chronometer starts.
        if (config.levelProps[RecordingConfig.RANDOM_SOUNDS_INDEX]) {
            surroundingSoundsTimes = getSurroundingSoundsTimes(speech)
        }

        // The emoji bar appears only when the config has no delay; otherwise no comments can be
        // added.
        if(config.delay == null) {
            initEmojiBar()
        }

        recorderFSM.start(speech, config)
        initListeners(config)
        findViewById<Chronometer>(R.id.time_counter).start()
        // Runs on every chronometer tick, about once per second; tickHandler matches events by
        // equality with whole seconds.
        findViewById<Chronometer>(R.id.time_counter).setOnChronometerTickListener { tickHandler(config, speech) }
    }

    /**
     * Each emoji adds its string as a comment at the current second and confirms the tap with its
     * own vibration pattern.
     */
    private fun initEmojiBar() {
        val emojiBar = findViewById<FrameLayout>(R.id.emoji_bar)
        emojiBar.visibility = View.VISIBLE

        findViewById<EmojiTextView>(R.id.bang_emoji).setOnClickListener {
            addComment(R.string.bang_emoji)
            // Pattern values are milliseconds: a 0 ms delay, then alternating vibrate and pause,
            // here two 200 ms pulses 100 ms apart.
            vibrate(longArrayOf(0, 200, 100, 200))
        }

        findViewById<EmojiTextView>(R.id.question_mark_emoji).setOnClickListener {
            addComment(R.string.question_mark_emoji)
            vibrate(longArrayOf(0, 200))
        }

        findViewById<EmojiTextView>(R.id.thumbs_up_emoji).setOnClickListener {
            addComment(R.string.thumbs_up_emoji)
            vibrate(longArrayOf(0, 100, 50, 100))
        }

        findViewById<EmojiTextView>(R.id.green_heart_emoji).setOnClickListener {
            addComment(R.string.green_heart_emoji)
            vibrate(longArrayOf(0, 100))
        }
    }

    /**
     * On API 26 and above the waveform API is used; the repeat index -1 plays the pattern once on
     * both paths.
     */
    private fun vibrate(array : LongArray) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            vibe.vibrate(VibrationEffect.createWaveform(array, -1), AudioAttributes.Builder().build())
        } else {
            vibe.vibrate(array, -1)
        }
    }

    private fun addComment(emoji: Int) {
        // Dropped when recordId is null; otherwise the comment uses the rid held at the tap, which
        // can change when the insert thread replaces the record.
        val id = recorderFSM.recordId ?: return
        recModel.addComment(id, getString(emoji), getCurrentTime())
    }

    /**
     * Shows the first parts before the first tick. With no timestamps the next-part frame is
     * hidden; with one, only the current part shows; otherwise the second part is announced
     * partTimestamps[0] seconds ahead.
     */
    private fun initPrompter(speechWithParts: SpeechWithParts, config: RecordingConfig) {
        if (config.levelProps[RecordingConfig.PROMPTER_INDEX]) {
            val timedParts = speechWithParts.getTimedParts()
            when(model.partTimestamps.size) {
                0 -> findViewById<RelativeLayout>(R.id.next_part_frame).visibility = View.GONE
                1 -> setPrompterParts(timedParts[0], null, null)
                else -> setPrompterParts(
                    timedParts[0],
                    timedParts[1],
                    model.partTimestamps[0]
                )
            }
        } else {
            findViewById<RelativeLayout>(R.id.next_part_frame).visibility = View.GONE
        }
    }

    private fun getCurrentTime(): Int {
        // Whole seconds since the base, truncated: 2,999 ms gives 2.
        return ((SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.time_counter).base) / 1000).toInt()
    }

    private fun tickHandler(config: RecordingConfig, speech: SpeechWithParts) {
        val currentTime = getCurrentTime()

        if (config.levelProps[RecordingConfig.PROMPTER_INDEX]) updatePrompter(currentTime)
        if (config.levelProps[RecordingConfig.NEXT_PART_SIGNAL_INDEX]) handleNextPartSignal(currentTime)
        if (config.levelProps[RecordingConfig.RANDOM_SOUNDS_INDEX]) handleSurroundingSounds(currentTime)

        // Other timeout modes show no banner.
        when(config.timeoutSignal) {
            BannerType.WARNINGS -> handleBanners(currentTime)
            BannerType.TIME_CONSTRAINT -> handleDangerBanner(currentTime)
        }

        // Ovations play once, on the tick whose second equals speech.duration; the banners count
        // down from schema.duration instead, through getRemainingTime.
        if (speech.duration != null) {
            val lastSecond = speech.duration!!
            if (currentTime == lastSecond) {
                if (config.levelProps[RecordingConfig.OVATIONS_INDEX]) playOvations()
            }
        }
    }

    /**
     * Play background sounds
     */
    private fun handleSurroundingSounds(currentTime: Int) {
        // A due time that arrives while an earlier sound still plays is skipped, not delayed.
        if (surroundingSoundsTimes.contains(currentTime)) {
            val randomSound = getRandomSurroundingSoundsName()
            player.startIfStopped(randomSound)
        }
    }

    private fun getRandomSurroundingSoundsName(): String {
        var randomSound = SURROUNDING_SOUNDS[Random().nextInt(SURROUNDING_SOUNDS.size)]
        randomSound = "sounds/$randomSound"
        return randomSound
    }

    private fun updatePrompter(currentTime: Int) {
        // Only parts with a positive duration count, and their positions must match
        // partTimestamps, since the same index reads both lists.
        val filteredParts = model.get().parts.filter { part -> (part.duration ?: 0) > 0 }

        if (filteredParts.isEmpty()) return  // no parts available

        // The current part is the first whose timestamp has not passed. Example: timestamps [30,
        // 90, 150] at second 45 give index 1, with the next part due in 90 − 45 = 45 seconds.
        var partIndex = model.partTimestamps.indexOfFirst { time -> time >= currentTime }

        // Past the last timestamp the last part stays current; at second 200 above, index 2 has no
        // successor and the next-part frame is hidden.
        if (partIndex == -1) {
            partIndex = model.partTimestamps.size - 1
        }
        val part = filteredParts[partIndex]
        if (model.partTimestamps.size > partIndex+1) {
            setPrompterParts(part,
                filteredParts[partIndex + 1],
                model.partTimestamps[partIndex] - currentTime
            )
        } else {
            setPrompterParts(part, null, null)
        }
    }

    private fun setPrompterParts(currentPart: Part, nextPart: Part?, nextPartTime: Int?) {
        findViewById<TextView>(R.id.current_part).text = currentPart.fullTitle()
        if (nextPart != null) {
            findViewById<TextView>(R.id.next_part_title).text = nextPart.fullTitle()
            // Shows one more than the remaining seconds, so 45 appears as 46.
            findViewById<TextView>(R.id.next_part_for).text = nextPartTime?.plus(1).toString()
        } else {
            // Nothing here sets the frame back to visible, so once hidden it stays hidden.
            findViewById<RelativeLayout>(R.id.next_part_frame).visibility = View.GONE
        }
    }

    private fun handleDangerBanner(currentTime: Int) {
        // Only the danger banner shows, on the tick where exactly 0 seconds remain, and it is
        // never hidden again.
        when(getRemainingTime(currentTime)) {
              0 -> showDangerBanner()
        }
    }

    private fun handleBanners(currentTime: Int) {
        // Exact-second matches on remaining time: 120 shows OK, 115 hides, 60 warns, 55 hides, 0
        // shows danger and leaves it on.
        when(getRemainingTime(currentTime)) {
            // OK
            BANNER_OK_BEFORE_END - BANNER_VISIBILITY_TIME -> hideBanner()
            BANNER_OK_BEFORE_END -> showOkBanner()

            // WARNING
            BANNER_WARNING_BEFORE_END - BANNER_VISIBILITY_TIME -> hideBanner()
            BANNER_WARNING_BEFORE_END -> showWarningBanner()

            // DANGER
            0 -> showDangerBanner()
        }
    }

    private fun hideBanner() {
        // Restores the normal background and hides all three marks.
        setBannerColor(R.color.recorderBackgroundColor)
        findViewById<ImageView>(R.id.ok_mark).visibility = View.GONE
        findViewById<ImageView>(R.id.warning_mark).visibility = View.GONE
        findViewById<ImageView>(R.id.danger_mark).visibility = View.GONE
    }

    private fun showOkBanner() {
        setBannerColor(R.color.recorderSuccessColor)
        findViewById<ImageView>(R.id.ok_mark).visibility = View.VISIBLE
    }

    private fun showWarningBanner() {
        setBannerColor(R.color.recorderWarningColor)
        // Marks accumulate: the warning also shows the OK mark, and danger shows all three.
        findViewById<ImageView>(R.id.ok_mark).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.warning_mark).visibility = View.VISIBLE
    }

    private fun showDangerBanner() {
        setBannerColor(R.color.recorderDangerColor)
        findViewById<ImageView>(R.id.ok_mark).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.warning_mark).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.danger_mark).visibility = View.VISIBLE
    }

    /**
     * @param currentTime since record began
     * @return remaining time in seconds
     */
    private fun getRemainingTime(currentTime: Int): Int {
        // A null schema duration becomes -1, so the result is negative for every currentTime ≥ 0
        // and no banner case matches.
        val duration = model.get().schema.duration ?: -1
        return duration - currentTime
    }

    private fun setBannerColor(colorID: Int) {
        findViewById<RelativeLayout>(R.id.counter_frame).setBackgroundColor(
                ContextCompat.getColor(this, colorID)
        )
    }

    private fun handleNextPartSignal(currentTime: Int) {
        if (model.partTimestamps.contains(currentTime)) {
            // A fresh player for each beep, released on completion, so the beep can play over a
            // background sound or ovation.
            MediaPlayerFSM(true).start(BEEP_SIGNAL_ASSET_NAME)
        }
    }

    private fun getRandomOvationsName(): String {
        var random = OVATIONS_AUDIO_LIST[Random().nextInt(OVATIONS_AUDIO_LIST.size)]
        random = "sounds/$random"
        return random
    }

    private fun playOvations() {
       // Releases any ovation still playing and starts a new one.
       ovationsMediaPlayer.start(getRandomOvationsName())
    }

    private fun initListeners(config: RecordingConfig) {

        // Stop asks for confirmation; yes goes through onBackPressed, which finishes the screen
        // and opens the summary.
        findViewById<ImageView>(R.id.stop_btn).setOnClickListener {
            val builder = AlertDialog.Builder(this, R.style.Dialog)
            val layout = LayoutInflater.from(this).inflate(R.layout.confirm_recording_dialog, null)
            val content = layout.findViewById<TextView>(R.id.content)
            content.text = getString(R.string.confirm_record_aborting)
            builder.setView(layout)
            val dialog = builder.create()

            layout.findViewById<TextView>(R.id.yes).setOnClickListener {
                onBackPressed()
                dialog.dismiss()
            }

            layout.findViewById<TextView>(R.id.no).setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Runs on the main thread, which blocks in insert.join until the first insert ends; before
     * start, insert is an unstarted Thread whose join returns at once.
     */
    private fun startSummaryActivity() {
        val intent = Intent(this, RecordingSummaryActivity::class.java)
        // Before the speech has loaded there is no record, and so no summary. After it, the first
        // insert is waited for, so the summary gets the row's id.
        val rid = recorderFSM.run { insert.join(); recordId } ?: return
        // Milliseconds as a Long, whereas the record saves whole seconds.
        val duration = SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.time_counter).base
        with (intent) {
            putExtra("duration", duration)
            putExtra("recording_id", rid)
        }
        startActivity(intent)
    }

    private fun getMaxSoundsCount(durationInMinutes: Int): Int {
        // Minutes are truncated, so 659 seconds counts as 10 and gives 3 sounds; 11 to 15 minutes
        // give 4, longer speeches 5.
        return when {
            durationInMinutes <= 10 -> 3
            durationInMinutes <= 15 -> 4
            else -> 5
        }
    }

    /**
     * Wraps one MediaRecorder and its recording row; start must run before stop, and the record
     * field is rewritten from the insert thread.
     */
    inner class RecorderFSM(val context: Context) {
        private lateinit var recorder: MediaRecorder
        lateinit var record: ExtendedRecording
        // The first insert of the record; stop and the summary wait for it.
        var insert = Thread()

        fun start(speech: SpeechWithParts, config: RecordingConfig) {
            // The file path below is taken from this record while the insert may still be running.
            record = recModel.init(speech, config.level)
            insert = Thread { record = recModel.insertOne(record) }.apply { start() }
            // MediaRecorder needs this order: source, then output format, file and encoder, then
            // prepare and start.
            val recorder = MediaRecorder()
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            recorder.setOutputFile(record.getFullPath(context))
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            recorder.prepare()
            recorder.start()
            // Assigned only after start returns, so if prepare or start throws the field stays
            // uninitialized and stop returns early.
            this.recorder = recorder
        }

        fun stop(duration: Int) {
            // Nothing was recorded if the screen closed before the speech loaded.
            if (!this::recorder.isInitialized) return
            recorder.stop()
            recorder.release()
            // Duration is in whole seconds and is saved with a second insertOne of the same
            // record, once the first has given it its rid.
            record.duration = duration
            Thread { insert.join(); recModel.insertOne(record) }.start()
        }

        /**
         * Null until start has run; afterwards record.rid from whichever record the insert thread
         * last stored.
         */
        val recordId: Int?
            get() = if (this::record.isInitialized) record.rid else null
    }

    /** Responsible for playing mp3 sounds */
    inner class MediaPlayerFSM(private val releaseOnCompletion: Boolean) {
        private var player = MediaPlayer()

        fun start(path: String) {
            // Each start builds a new player, releases the one it replaces and keeps the new one.
            // The initial player is never prepared, so isPlaying is false until the first start.
            val player = MediaPlayer()
            // Offset and length locate the asset within the app package; the descriptor can be
            // closed once setDataSource has it.
            val afd = assets.openFd(path)
            player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            // Synchronous prepare blocks the caller until the asset is ready.
            player.prepare()
            player.start()
            this.player.release()
            this.player = player
            // For ovations and beeps the player frees itself when playback ends.
            if (releaseOnCompletion) player.setOnCompletionListener { player -> player.release() }
        }

        fun startIfStopped(path: String) {
            // Used only for background sounds, so a new sound never cuts off one still playing.
            if (player.isPlaying)
                return
            start(path)
        }

        fun stop() {
            // Releases the current player; the FSM keeps that released player afterwards.
            player.release()
        }
    }
}
