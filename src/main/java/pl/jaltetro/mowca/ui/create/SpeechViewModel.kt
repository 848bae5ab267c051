/*
 * Keeps one SpeechWithParts in memory as the editing buffer, fills it from the database through
 * load, changes it through the setters and writes it back with save or per-part updates. load must
 * run before save for the duration check to mean anything, because it records the duration that
 * save compares against. Part writes, schema bumps and deletes run on plain background threads
 * that are started and not waited for. The report methods score a speech by how much of its
 * maximum duration its parts fill.
 */
package pl.jaltetro.mowca.ui.create

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Context

import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.Part
import pl.jaltetro.mowca.model.Schema
import pl.jaltetro.mowca.model.Speech
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.viewmodel.BaseViewModel

open class SpeechViewModel(val app: Application) : BaseViewModel(app) {

    private var speech: SpeechWithParts = SpeechWithParts().apply { isArchived = false }

    /**
     * Duration as last loaded; stays null for a speech that was never loaded, so any non-null
     * duration then takes the bump branch of save.
     */
    private var originalSpeechDuration: Int? = null

    /**
     * Running end time of each part with a non-zero duration, in the parts' own duration unit.
     */
    var partTimestamps = ArrayList<Int>()

    fun load(owner: LifecycleOwner, speechId: Int, callback: (speech: SpeechWithParts) -> Unit) {
        // The observer fires on every emission, so each database change overwrites the buffer, the
        // recorded duration and the timestamps.
        db.speechDao().load(speechId).observe(owner, object : Observer<SpeechWithParts> {
            override fun onChanged(speech: SpeechWithParts?) {
                speech?.let {
                    put(it)

                    originalSpeechDuration = it.duration

                    initPartTimestamps(it)

                    callback(it)
                }
            }
        })
    }

    private fun initPartTimestamps(speech: SpeechWithParts) {
        // Null durations count as zero, so those parts are dropped too.
        val parts = ArrayList(speech.parts.filter { it.duration ?: 0 != 0 })

        var endTimes = intArrayOf(0)

        // Builds cumulative sums: durations 30, 0, 45 leave 30, 45 and give 0, 30, 75.
        parts.forEach { endTimes += endTimes.last() + (it.duration ?: 0) }

        partTimestamps = endTimes.toCollection(ArrayList())
        // Removes the first element equal to 0, which is the leading seed, leaving 30, 75.
        partTimestamps.remove(0)
    }

    /**
     * Store speech data
     */
    fun put(speech: SpeechWithParts) {
        this.speech = speech
    }

    /**
     * Save speech to database
     */
    fun save(): Int? {
        // Bump if duration changed
        return if (originalSpeechDuration != speech.duration)
            db.repository().bumpSpeechSchema(db, speech).sid
        else
            db.repository().insertSpeechWithParts(db, speech)

    }

    /**
     * Get speech data
     */
    fun get(): SpeechWithParts {
        return speech
    }

    /**
     * Update title
     */
    fun updateTitle(title: String) {
        speech.title = title
    }

    /**
     * Set goal
     */
    fun setGoal(goal: String) {
        speech.goal = goal
    }

    /**
     * Set takeaway
     */
    fun setTakeaway(takeaway: String) {
        speech.takeaway = takeaway
    }

    /**
     * Set duration given in minutes, stored in seconds
     */
    fun setDuration(duration: Int) {
        // E.g. 5 minutes is stored as 300.
        speech.duration = duration * 60
    }

    /**
     * Set archived flag
     */
    fun setIsArchived(archived: Boolean) {
        speech.isArchived = archived
    }

    fun updateParts(parts: ArrayList<Part>): List<Long> {
        return db.repository().updateParts(db, parts)
    }

    /**
     * Update part
     */
    fun updatePart(part: Part) {
        // The part's pid must already be in speech.parts; otherwise index is -1 and the next line
        // throws.
        val index = speech.parts.indexOfFirst { it.pid == part.pid }
        val original = speech.parts[index]

        if(Schema.shouldBump(original, part)) {
            // The in-memory list is updated in both branches before the background write starts.
            speech.parts[index] = part

            Thread(Runnable {
                db.repository().bumpSpeechSchema(db, speech)
            }).start()
        } else {
            speech.parts[index] = part

            Thread(Runnable {
                db.repository().updatePart(db, part)
            }).start()
        }
    }

    fun delete(speech: Speech, context: Context) {
        Thread(Runnable {
            db.repository().deleteSpeech(db, speech, context)
        }).start()
    }

    fun speechDurationReport(speech: SpeechWithParts) : ReportResult {
        // E.g. total 200 of max 300 gives about 0.67, which is above 0.6 and scores -5; 0.3 to 0.6
        // scores +5; below 0.3 scores 0.
        val quality = speech.totalDuration().toFloat() / speech.maxDuration()
        return if (quality > 0.6f) ReportResult("Masz pewność że zdążysz ze wszystkimi elementami wystąpienia?", R.drawable.ic_thumb_down_24dp, -5)
               else if (quality >= 0.3) ReportResult("Masz wystarczającą ilość czasu na wszystkie elementy Twojej mowy", R.drawable.ic_thumb_up_24dp, 5)
               else ReportResult("Czy aby na pewno masz wystarczająco elementów aby wypełnić je całe?", R.drawable.ic_feedback_24dp,0)
    }

    fun reportPoint(speech: SpeechWithParts, context : Context) : Int {
        var points = 0
        val reports = arrayOf(speechDurationReport(speech))

        // Sums the third component of every ReportResult; with one report the result is -5, 0 or
        // 5.
        reports.forEach {
            val (_, _, pts) = it

            points += pts
        }

        return points
    }

}
