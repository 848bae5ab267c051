/*
 * Builds a report screen for one recording. The recording id comes from the launching intent, the
 * recording is observed through RecordingViewModel, and once previous scores arrive generateReport
 * fills three sections. The partial scores of the first two sections feed the third, which gives
 * the final progress. That progress is stored in the model, drawn on the large indicator, and
 * compared with the previous score to choose a description. Three links open the speech structure
 * or player screens, and going back reopens the speech structure screen.
 */
package pl.jaltetro.mowca.ui.reports

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.ExtendedRecording
import pl.jaltetro.mowca.ui.player.PlayerActivity
import pl.jaltetro.mowca.ui.player.RecordingViewModel
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity
import pl.jaltetro.mowca.ui.widgets.PercentageProgressLarge
import pl.jaltetro.mowca.util.ViewUtils

class ReportActivity : AppCompatActivity() {

    private val model: RecordingViewModel by lazy { ViewModelProviders.of(this).get(RecordingViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewUtils.initEmojiFont(this)
        setContentView(R.layout.activity_report)
        initUI()
        // The indicator shows 0 until generateReport sets the real progress.
        setIndicatorProgress(0)

        // If the extra is absent or not an Int, the cast throws and onCreate fails.
        val rid = intent.getSerializableExtra("recording_id") as Int
        model.loadById(rid).observe(this, Observer {
            // Null emissions are skipped. Each non-null one fetches previous scores and rebuilds
            // the whole report.
            if (it != null) {
                model.setRecording(it)
                model.getPreviousScores(it, this, { prevScore ->
                    generateReport(it, prevScore)
                })
            }
        })
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes this screen before the structure screen is started, so the
        // report is not left on the back stack.
        super.onBackPressed()
        val i = Intent(this, SpeechStructureActivity::class.java)
        i.putExtra("speech_id", model.getSpeechId())
        startActivity(i)
    }

    /**
     * Each section helper returns a pair: the first part is the rows to show and the second is a
     * list of score pairs. Section 3 instead returns its rows and the final progress value.
     */
    internal fun generateReport(recording: ExtendedRecording, prevScore: Int) {
        val ctx = this
        // Layout managers are set before the adapters are attached further down.
        findViewById<RecyclerView>(R.id.first_recycler).layoutManager = LinearLayoutManager(ctx)
        findViewById<RecyclerView>(R.id.second_recycler).layoutManager = LinearLayoutManager(ctx)
        findViewById<RecyclerView>(R.id.third_recycler).layoutManager = LinearLayoutManager(ctx)

        val section1 = getSection1(recording, ctx)
        val section2 = getSection2(recording, ctx)

        // The fold concatenates the score pairs in order. For example, 2 pairs from section 1 and
        // 3 from section 2 give a list of 5, with section 1's pairs first.
        val partialScores = listOf(section1, section2).fold(mutableListOf<Pair<Int, Int>>(), { acc, section ->
            acc.addAll(section.second)
            acc
        })
        val section3 = getSection3(recording, partialScores, prevScore, ctx)

        val (section3Items, progressDestination) = section3

        model.setProgress(progressDestination)
        setIndicatorProgress(progressDestination)
        // Only the change since the previous score picks the text. For example, a progress of 75
        // against a previous score of 50 gives 25.
        setProgressDescription(progressDestination - prevScore)

        findViewById<RecyclerView>(R.id.first_recycler).adapter = SectionAdapter(ctx, section1.first)
        findViewById<RecyclerView>(R.id.second_recycler).adapter = SectionAdapter(ctx, section2.first)
        findViewById<RecyclerView>(R.id.third_recycler).adapter = SectionAdapter(ctx, section3Items)

        findViewById<View>(R.id.first_link).apply {
            findViewById<TextView>(R.id.text).text = getString(R.string.first_section_link_text)
            setOnClickListener {
                val i = Intent(this@ReportActivity, SpeechStructureActivity::class.java)
                i.putExtra("speech_id", recording.speech.sid)
                startActivity(i)
            }
        }
        findViewById<View>(R.id.second_link).apply {
            findViewById<TextView>(R.id.text).text = getString(R.string.second_section_link_text)
            setOnClickListener {
                val i = Intent(this@ReportActivity, PlayerActivity::class.java)
                i.putExtra("recording_id", recording.rid)
                startActivity(i)
            }
        }
        findViewById<View>(R.id.third_link).apply {
            findViewById<TextView>(R.id.text).text = getString(R.string.third_section_link_text)
            setOnClickListener {
                val i = Intent(this@ReportActivity, SpeechStructureActivity::class.java)
                i.putExtra("speech_id", recording.speech.sid)
                i.putExtra("tab_id", 1)
                // A recording with no level is treated as level 0 when the suggested level is
                // computed.
                i.putExtra("level", getSuggestedLevel(progressDestination, progressDestination - prevScore, recording.level ?: 0))
                startActivity(i)
            }
        }
    }

    // display some reasonable description of user's progress
    private fun setProgressDescription(scoreProgress: Int) {
        // Branches are checked top-down, so the first match wins. A change of 25 gives C, exactly
        // 40 gives B, and 10 or less, including negative changes, gives E.
        when {
            scoreProgress > 40 -> findViewById<TextView>(R.id.progress_text).setText(R.string.report_progress_A)
            scoreProgress > 30 -> findViewById<TextView>(R.id.progress_text).setText(R.string.report_progress_B)
            scoreProgress > 20 -> findViewById<TextView>(R.id.progress_text).setText(R.string.report_progress_C)
            scoreProgress > 10 -> findViewById<TextView>(R.id.progress_text).setText(R.string.report_progress_D)
            else -> findViewById<TextView>(R.id.progress_text).setText(R.string.report_progress_E)
        }
    }

    private fun initUI() {
        val ctx = this
        findViewById<View>(R.id.toolbar).apply {
            // ctx.findViewById searches the whole activity layout, not just the toolbar view.
            ctx.findViewById<TextView>(R.id.toolbar_title).text = resources.getString(R.string.title_activity_report)
            elevation = ViewUtils.dp2px(ctx, 6f).toFloat()
        }
        findViewById<ImageView>(R.id.ic_back).setOnClickListener { onBackPressed() }

        findViewById<PercentageProgressLarge>(R.id.progress).apply {
            // The indicator and its frame and value children are all forced to 128dp square. The
            // children get FrameLayout params, which matches their parent container.
            val lp = LinearLayout.LayoutParams(ViewUtils.dp2px(ctx, 128f), ViewUtils.dp2px(ctx, 128f))
            layoutParams = lp

            intArrayOf(R.id.progress_frame, R.id.progress_value).forEach {
                findViewById<View>(it).layoutParams = FrameLayout.LayoutParams(ViewUtils.dp2px(ctx, 128f), ViewUtils.dp2px(ctx, 128f))
            }
        }
    }

    private fun setIndicatorProgress(p: Int) {
        findViewById<PercentageProgressLarge>(R.id.progress).setProgress(p)
    }

}
