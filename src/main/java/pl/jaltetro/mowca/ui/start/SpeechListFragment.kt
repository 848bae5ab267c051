/*
 * Shows the stored speeches on the start screen, or a welcome frame when there are none. The
 * fragment's StartViewModel supplies the speeches as LiveData observed in onResume.
 * onDataSetChanged copies them into the SpeechItemAdapter, together with the index where archived
 * speeches begin, and switches between the list frame and the welcome frame. Tapping a speech
 * opens its structure screen, and deleting one removes it from the adapter at once and then from
 * storage on a background thread. The header gains elevation when the title frame sits at the top,
 * and all listeners are wired in onActivityCreated, which needs the view inflated by onCreateView.
 */
package pl.jaltetro.mowca.ui.start

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.about.AboutActivity
import pl.jaltetro.mowca.ui.create.CreateSpeechActivity
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity
import pl.jaltetro.mowca.util.InPure
import pl.jaltetro.mowca.util.Pure

class SpeechListFragment : Fragment() {

    /**
     * Created on first use and scoped to this fragment through ViewModelProviders, so the list
     * callbacks, the deletion thread and SampleSpeechesClickListener all share one instance.
     */
    internal val model: StartViewModel by lazy {
        ViewModelProviders
                .of(this)
                .get(StartViewModel::class.java)
    }

    /**
     * Starts empty with -1 as the archived index; onDataSetChanged and onSpeechDeleted replace its
     * speeches array rather than mutating it, and each follows with notifyDataSetChanged.
     */
    private var adapter: SpeechItemAdapter = SpeechItemAdapter(
            speeches = arrayOf(),
            firstArchivedIndex = -1,
            onClickCallback = { onSpeechClicked(it) },
            onItemDeleted = { onSpeechDeleted(it) }
    )

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.start_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //
        // configure layout manager
        //

        view!!.findViewById<RecyclerView>(R.id.speech_recyclerview).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Re-evaluated on each global layout pass of the list, so the header elevation follows
        // wherever the title frame ends up after layout.
        view!!.findViewById<RecyclerView>(R.id.speech_recyclerview)
                .viewTreeObserver
                .addOnGlobalLayoutListener {
                    adjustTitleView()
                }
        view!!.findViewById<RecyclerView>(R.id.speech_recyclerview).adapter = adapter

        view!!.findViewById<Button>(R.id.create_speech_button).setOnClickListener {
            onCreateSpeechButtonClicked()
        }

        //
        // setup on-click listener
        //
        view!!.findViewById<ImageButton>(R.id.btn_about_activity)
                .setOnClickListener { onAboutClicked() }

        // a new user meets the sample speeches on the welcome frame
        view!!.findViewById<TextView>(R.id.welcome_frame)
                .setOnClickListener(SampleSpeechesClickListener(this))

    }

    override fun onResume() {
        super.onResume()

        // Observation is tied to this fragment's lifecycle; null emissions are skipped, while an
        // empty list still reaches onDataSetChanged and shows the welcome frame.
        model.load().observe(this, Observer { speeches ->
            if (speeches != null) {
                onDataSetChanged(
                        speeches = speeches
                )
            }
        })
    }

    private fun onDataSetChanged(
            speeches: List<SpeechWithParts>
    ) {
        if (!speeches.isEmpty()) {
            // pass the speeches to the adapter,
            // then get the index of the first archived speech
            adapter.speeches = speeches.toTypedArray()
            // Only an exact true counts as archived. For example, with five speeches archived from
            // index 2 the adapter gets 2, with none archived it gets 5, and when index 0 is
            // archived it gets -1, the same value the adapter starts with.
            val firstArchivedIndex = speeches.indexOfFirst { it.isArchived == true }

            when {
                // an archived speech does not exist
                firstArchivedIndex < 0 -> adapter.firstArchivedIndex = speeches.size
                // the first speech is already archived
                firstArchivedIndex == 0 -> adapter.firstArchivedIndex = -1
                // regular case, there exists at least one archived speech
                else -> adapter.firstArchivedIndex = firstArchivedIndex
            }
            // Redraw is requested only after both the speeches and the archived index are set, so
            // rows are bound against a matching pair.
            adapter.notifyDataSetChanged()
            toggleRecyclerFrame()
        } else {
            // In this branch the adapter keeps its previous speeches; only the visible frames
            // change.
            toggleWelcomeMessageFrame()
        }
    }

    @InPure
    private fun onSpeechClicked(speechWithParts: SpeechWithParts) {
        val intent = Intent(activity, SpeechStructureActivity::class.java)
        // The structure screen receives the speech's sid under the key speech_id.
        intent.putExtra("speech_id", speechWithParts.sid)
        startActivity(intent)
    }

    @InPure
    private fun onSpeechDeleted(speechWithParts: SpeechWithParts) {
        // first, we unbind the speech from the adapter and notify
        // its change
        adapter.speeches = adapter.speeches.filter {
            // Matching is by sid, so every entry with that id is dropped from the list.
            it.sid != speechWithParts.sid
        }.toTypedArray()
        adapter.notifyDataSetChanged()

        // then, we delete the speech from the database
        Thread {
            // The context is read on the worker thread; if the fragment has detached by then, it
            // is null and nothing is deleted or shown, although the row has already left the list.
            val kontext = context
            if (kontext != null) {
                model.deleteSpeech(
                        speechWithParts.toSpeech(),
                        kontext
                )
                // then notify the user about what happened
                activity?.runOnUiThread {
                    Toast.makeText(activity, R.string.toast_speech_removed, Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    @Pure
    private fun onCreateSpeechButtonClicked() {
        startActivity(Intent(activity, CreateSpeechActivity::class.java))
    }

    private fun toggleRecyclerFrame() {
        // Shows the list and relabels the create button for a user who already has speeches.
        view!!.findViewById<RelativeLayout>(R.id.recycler_frame).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.welcome_frame).visibility = View.GONE
        view!!.findViewById<Button>(R.id.create_speech_button).text = getString(R.string.build_new_speech)
    }

    private fun toggleWelcomeMessageFrame() {
        // Hides the list and shows the welcome frame, whose tap inserts the sample speeches.
        view!!.findViewById<RelativeLayout>(R.id.recycler_frame).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.welcome_frame).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.create_speech_button).text = getString(R.string.build_speech)
    }

    private fun adjustTitleView() {
        val topNew = view!!.findViewById<LinearLayout>(R.id.title_frame).y

        // y is the frame's position relative to its parent in pixels; at 3 or less the title
        // counts as sitting at the top, so the title and button frames get toolbar elevation and
        // the list over-scrolls only when its content scrolls.
        if (topNew <= 3) {
            view!!.findViewById<LinearLayout>(R.id.button_frame).apply {
                elevation = this@SpeechListFragment.resources.getDimension(R.dimen.list_toolbar_elevation)
            }

            view!!.findViewById<LinearLayout>(R.id.title_frame).apply {
                elevation = this@SpeechListFragment.resources.getDimension(R.dimen.list_toolbar_elevation)
            }

            view!!.findViewById<RecyclerView>(R.id.speech_recyclerview).apply {
                overScrollMode = RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS
            }
        } else {
            // Otherwise elevation is removed from both frames and over-scroll effects are turned
            // off.
            view!!.findViewById<LinearLayout>(R.id.title_frame).apply {
                elevation = 0f
            }

            view!!.findViewById<LinearLayout>(R.id.button_frame).apply {
                elevation = 0f
            }

            view!!.findViewById<RecyclerView>(R.id.speech_recyclerview).apply {
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            }
        }
    }

    private fun onAboutClicked() {
        startActivity(Intent(activity, AboutActivity::class.java))
    }

}
