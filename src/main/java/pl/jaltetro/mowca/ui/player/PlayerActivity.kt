/*
 * Plays a saved recording and lets the user stamp its parts with the current second and add emoji
 * comments at that point. onCreate loads the recording through PlayerViewModel. Each non-null
 * emission sorts the items, passes them to PlayerPartAdapter and picks the WRITE or READ layout
 * from the recording's active flag. The inner MediaPlayerFSM wraps a MediaPlayer and keeps the
 * time_counter chronometer in step with it; while no player is active, it reads the position from
 * the chronometer text. The public on... methods take an index into items, so items and the
 * adapter's list have to stay in the same order.
 */
package pl.jaltetro.mowca.ui.player

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.activity_player.*
import kotlinx.android.synthetic.main.comment_dialog.view.*
import kotlinx.android.synthetic.main.generate_report_dialog.view.*

import kotlin.math.max
import kotlin.math.min

import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.ExtendedRecording
import pl.jaltetro.mowca.model.ExtendedRecordingItem
import pl.jaltetro.mowca.ui.reports.ReportActivity
import pl.jaltetro.mowca.util.InPure
import pl.jaltetro.mowca.util.ViewUtils

class PlayerActivity : AppCompatActivity() {
    /**
     * These are the two values of mode: WRITE hides hide_unused, and READ hides bottom_bar and
     * wires the hide/show toggle.
     */
    companion object {
        const val WRITE = true
        const val READ = false
    }

    /**
     * Reading it before the first emission throws UninitializedPropertyAccessException, which is
     * why onStop and onDestroy check isInitialized first.
     */
    private lateinit var FSM:MediaPlayerFSM
    private val model:PlayerViewModel by lazy { ViewModelProviders.of(this).get(PlayerViewModel::class.java) }
    private val recordingModel:RecordingViewModel by lazy {
        ViewModelProviders.of(this)
            .get(RecordingViewModel::class.java)
    }
    /**
     * Set from the recording's active flag on each emission; a null flag counts as WRITE.
     */
    var mode = WRITE
    /**
     * A sorted copy of the recording's items; initView replaces it and points recording.items at
     * the same list, so edits made here are what updateRecording saves.
     */
    private var items = ArrayList<ExtendedRecordingItem>()
    internal var recording:ExtendedRecording = ExtendedRecording()
    internal var adapter:PlayerPartAdapter = PlayerPartAdapter(this)

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        parts_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        parts_recycler_view.adapter = adapter

        // A saved state bundle takes priority over the launching intent; the value must be an Int,
        // or the cast below fails.
        val rid = savedInstanceState?.get("recording_id") ?: intent.getSerializableExtra("recording_id")
        model.load(rid as Int).observe(this, Observer {
            if(it != null) {
                mode = it.active ?: true

                // The first non-null emission builds the player and prepares it synchronously on
                // the main thread; later emissions keep it, so it can still be paused.
                if(!::FSM.isInitialized) FSM = MediaPlayerFSM(it.getFullPath(this))
                // initView reads FSM.duration, so it has to run after the player exists.
                initView(it)
                setUI(mode)
            }
        })

        initListeners()
    }

    override fun onStop() {
        super.onStop()

        if(::FSM.isInitialized) pausePlaying()
    }


    override fun onDestroy() {
        super.onDestroy()

        // Once the recording has loaded and built the player, releases it and stops the counter.
        if(::FSM.isInitialized) playingFinished()
    }

    private @InPure
    fun initView(rec:ExtendedRecording) {
        speech_title.text = rec.speech.getTitleOrDefault(this)
        duration_text.text = ViewUtils.displayableDuration(FSM.duration() / 1000)

        // Sorts by part order, then by timestamp; compareBy treats null keys as smallest, so part
        // orders 2, 1 and null end up as null, 1, 2.
        items = ArrayList(rec.items.sortedWith(compareBy({ it.part?.order }, { it.timestamp })))
        // also sets rec.items to the sorted list and returns rec, so recording and items share one
        // list.
        recording = rec.also { it.items = items }

        adapter.update(items, rec)
    }

    fun updateRecording() {
        // The insert runs on a new thread, and the caller never waits for it to finish. It holds
        // items while it reads them, so addComment waits instead of changing them mid-save.
        Thread(Runnable {
            synchronized(items) { recordingModel.insert(recording) }
        }).start()
    }

    private @InPure
    fun setUI(mode:Boolean) {
        if(mode == WRITE) {
            list_label.text = getString(R.string.select_items_text)
            hide_unused.visibility = View.GONE
        } else {
            list_label.text = getString(R.string.player_list_text)
            bottom_bar.visibility = View.GONE

            // Zeroes the scroll view's margins once bottom_bar is gone; the cast requires the
            // parent to be a FrameLayout.
            val params = items_scroll_view.layoutParams as FrameLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            items_scroll_view.layoutParams = params

            // The toggle listeners are set only in READ mode.
            hide_unused.setOnClickListener { hideUnused() }
            show_unused.setOnClickListener { showUnused() }
        }
    }

    private fun showUnused() {
        show_unused.visibility = View.GONE
        hide_unused.visibility = View.VISIBLE

        adapter.update(items, recording)
    }

    private fun hideUnused() {
        show_unused.visibility = View.VISIBLE
        hide_unused.visibility = View.GONE

        // Gives the adapter a filtered copy holding only timestamped items; items itself stays
        // whole, so showUnused can restore the full list.
        adapter.update(
            items.fold(ArrayList<ExtendedRecordingItem>()) { a, x ->
                if(x.timestamp != null) a += x
                return@fold a
            }, recording
        )
    }

    private fun initListeners() {
        play_btn.setOnClickListener { startPlaying() }
        pause_btn.setOnClickListener { pausePlaying() }
        begin_btn.setOnClickListener { FSM.seekStart() }
        backward_btn.setOnClickListener { FSM.seekBackward() }
        forward_btn.setOnClickListener { FSM.seekForward() }
        end_btn.setOnClickListener { FSM.seekEnd() }

        // Each emoji adds a comment at the current second and then saves the whole recording.
        bang_emoji.setOnClickListener {
            addComment(R.string.bang_emoji)
            updateRecording()
        }
        question_mark_emoji.setOnClickListener {
            addComment(R.string.question_mark_emoji)
            updateRecording()
        }
        thumbs_up_emoji.setOnClickListener {
            addComment(R.string.thumbs_up_emoji)
            updateRecording()
        }
        green_heart_emoji.setOnClickListener {
            addComment(R.string.green_heart_emoji)
            updateRecording()
        }

        generate_report_btn.setOnClickListener {
            getGenerateReportDialog().show()
        }
    }

    private fun startPlaying() {
        FSM.play()

        play_btn.visibility = View.GONE
        pause_btn.visibility = View.VISIBLE
    }

    private fun addComment(emojiRes:Int) {
        // seconds() truncates, so a position of 65400 ms gives 65.
        val seconds = FSM.seconds()

        val comment = ExtendedRecordingItem.make(null, null, recording.rid, seconds, getString(emojiRes), "")
        // This is the latest timestamped item at or before the current second. If there is none,
        // maxByOrNull yields null, indexOf gives -1, and the comment goes in at index 0.
        val lastItemBefore = items
                .filter { it.timestamp != null }
                .filter { it.timestamp!! <= seconds }
                .maxByOrNull { it.timestamp!! }
        // Example: with timestamps null, 10 and 40 and seconds at 30, the item stamped 10 sits at
        // index 1, so the comment goes in at index 2.
        synchronized(items) { items.add(items.indexOf(lastItemBefore) + 1, comment) }

        adapter.update(items, recording)
    }

    private fun startCounter() {
        // The chronometer shows elapsedRealtime minus base, so this restarts it at zero.
        time_counter.base = SystemClock.elapsedRealtime()
        time_counter.start()
    }

    private fun resumeCounter(currentPosition:Int) {
        // A base of now minus the position makes the chronometer read that position; 12000 ms
        // reads as 0:12.
        time_counter.base = SystemClock.elapsedRealtime() - currentPosition
        time_counter.start()
    }

    private fun stopCounter() {
        time_counter.stop()
    }

    private fun setCounter(position:Int) {
        time_counter.base = SystemClock.elapsedRealtime() - position
    }

    private fun pausePlaying() {
        FSM.pause()

        pause_btn.visibility = View.GONE
        play_btn.visibility = View.VISIBLE
    }


    /**
     * Called from onDestroy, the completion listener and report generation. It releases the
     * player, so the next play goes through start and builds a new one.
     */
    internal fun playingFinished() {
        pause_btn.visibility = View.GONE
        play_btn.visibility = View.VISIBLE

        FSM.stop()
        stopCounter()
    }

    /**
     * This and the two checkbox handlers change items only in memory; unlike the emoji and comment
     * paths, they do not call updateRecording.
     */
    fun onStopwatchClick(index:Int):PlayerPartAdapter {
        items[index].timestamp = FSM.seconds()
        return adapter.update(items, recording)
    }

    fun onCheckboxUncheck(index:Int):PlayerPartAdapter {
        items[index].timestamp = null
        return adapter.update(items, recording)
    }

    fun onCheckboxCheck(index:Int):PlayerPartAdapter {
        items[index].timestamp = FSM.seconds()
        return adapter.update(items, recording)
    }

    fun onCommentChangeClick(commentIndex:Int) {
        getCommentDialog(commentIndex).show()
    }

    @SuppressLint("InflateParams")
    private fun getCommentDialog(index:Int):AlertDialog {
        val builder = AlertDialog.Builder(this, R.style.Dialog)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.comment_dialog, null)
        builder.setView(dialogView)

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)

        // item is captured when the dialog is built, so confirm writes to that object. The text
        // box is filled in beforehand only for comments.
        val item = items[index]
        if(item.isComment()) {
            dialogView.comment_edit_text.setText(item.comment)
        }

        dialogView.confirm.setOnClickListener {
            item.comment = dialogView.comment_edit_text.text.toString()
            adapter.notifyItemChanged(index)
            updateRecording()

            dialog.dismiss()
        }

        dialogView.cancel.setOnClickListener { dialog.dismiss() }
        return dialog
    }

    @SuppressLint("InflateParams")
    private fun getGenerateReportDialog():AlertDialog {
        val builder = AlertDialog.Builder(this, R.style.Dialog)

        pausePlaying() // pause playing while generating a report

        val dialogView = LayoutInflater.from(this).inflate(R.layout.generate_report_dialog, null)
        builder.setView(dialogView)

        val dialog = builder.create()

        dialogView.generate_report.setOnClickListener {
            // Releases the player before opening the report and passes the id under the same key
            // that onCreate reads.
            playingFinished()

            val intent = Intent(this, ReportActivity::class.java)
            intent.putExtra("recording_id", recording.rid)

            startActivity(intent)
            dialog.dismiss()
        }

        dialogView.back.setOnClickListener { dialog.dismiss() }
        return dialog
    }

    fun seekToItem(item:ExtendedRecordingItem) {
        if(item.timestamp != null) {
            // Playing comes first because start rebuilds the player when it is inactive, and a
            // seek made before that would apply to the discarded player. A timestamp of 75 seeks
            // to 75000 ms.
            startPlaying()

            val miliseconds = item.timestamp!!.toLong() * 1000
            FSM.seek(miliseconds.toInt())
        }
    }

    /**
     * active means a prepared player is driving playback and the counter. When it is false, the
     * player may be released, so position falls back to the chronometer text. Being inner lets it
     * call the activity's counter methods and playingFinished.
     */
    inner class MediaPlayerFSM(val path:String) {
        var active = false
        private val OFFSET = 5000 //ms
        /**
         * Created and prepared when FSM is constructed, so construction throws if the path cannot
         * be opened or prepared.
         */
        private var player:MediaPlayer = initPlayer()

        private fun initPlayer():MediaPlayer {
            return MediaPlayer().apply {
                setDataSource(path)
                prepare()
            }
        }

        // Releases the current player, which may already be released, and prepares a new one.
        private fun replacePlayer() {
            player.release()
            player = initPlayer()
        }

        fun position():Int {
            return if(active) player.currentPosition
            else ViewUtils.getTimeFromChronometerText(time_counter.text.toString())
        }

        fun seconds():Int = position() / 1000

        fun duration():Int = player.duration

        fun play() {
            // Resumes only when paused partway through; at position 0, at the end or after stop,
            // start builds a new player that plays from the beginning.
            if(active && player.currentPosition > 0 && player.currentPosition < player.duration) resume()
            else start()
        }

        fun pause() {
            // Does nothing while inactive, so the chronometer keeps whatever it showed.
            if(active) {
                player.pause()
                stopCounter()
            }
        }

        fun stop() {
            // With active false, position now reads the chronometer, which stopCounter has just
            // frozen at the last time.
            player.release()
            stopCounter()
            active = false
        }

        fun start() {
            // Every start begins on a new player at zero, with the counter reset to zero as well.
            active = true
            replacePlayer()
            player.setOnCompletionListener { playingFinished() }
            player.start()
            startCounter()
        }

        fun resume() {
            player.seekTo(player.currentPosition)
            player.start()
            player.setOnCompletionListener { playingFinished() }
            // The counter resumes from the player's own position, so both show the same time.
            resumeCounter(player.currentPosition)
        }

        fun seek(newPosition:Int) {
            // Example: with a duration of 60000 and a position of 2000, seekBackward asks for
            // -3000 and gets 0; a request for 62000 gets 60000.
            val clampedPosition = max(0, min(player.duration, newPosition))
            player.seekTo(clampedPosition)
            setCounter(clampedPosition)
        }

        fun seekStart() {
            if(active) seek(0)
            else {
                // A new player already sits at 0, so no seek is needed; marking it active makes
                // position read the player instead of the chronometer.
                replacePlayer()
                active = true
            }
        }

        fun seekBackward() {
            if(!active) {
                // Rebuilding an inactive player starts from 0, so backward lands on 0 and forward
                // on 5000 ms, whatever the chronometer showed.
                replacePlayer()
                active = true
            }
            seek(player.currentPosition - OFFSET)
        }

        fun seekForward() {
            if(!active) {
                replacePlayer()
                active = true
            }
            seek(player.currentPosition + OFFSET)
        }

        fun seekEnd() {
            // Ignored while inactive.
            if(active) seek(player.duration)
        }
    }
}
