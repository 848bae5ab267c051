/*
 * Shows a speech's goal, its takeaway and a list of its parts. init hides each placeholder and
 * shows the text only when that text is non-empty. Tapping a part opens EditPartActivity with that
 * part as an extra. Any OK result then makes the list redraw. newInstance stores the speech id in
 * the fragment arguments under "speech_id".
 */
package pl.jaltetro.mowca.ui.structure

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.Part
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.part.EditPartActivity
import pl.jaltetro.mowca.ui.widgets.AppPlaceholderTextView
import pl.jaltetro.mowca.ui.widgets.AppTextView
import pl.jaltetro.mowca.util.Constants
import pl.jaltetro.mowca.util.InPure
import pl.jaltetro.mowca.util.Pure

class SpeechStructureFragment : BaseTabFragment() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code other than RESULT_OK leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // A part of the speech may have been changed - reload all data in the list.
            view!!.findViewById<RecyclerView>(R.id.recycler).adapter?.notifyDataSetChanged()
        }
    }

    @InPure
    override fun init(speech: SpeechWithParts, view: View) {
        // A null or empty goal leaves the placeholder visible; nothing here hides the text again
        // once it has been shown.
        speech.goal?.let {
            if (it.isNotEmpty()) {
                // Uses the fragment's own root view, not the view parameter, and throws if that
                // view has not been created yet.
                this.view!!.findViewById<AppPlaceholderTextView>(R.id.goal_placeholder).visibility = View.GONE
                this.view!!.findViewById<AppTextView>(R.id.goal).apply {
                    visibility = View.VISIBLE
                    setText(speech.goal ?: "")
                }
            }
        }

        speech.takeaway?.let {
            if (it.isNotEmpty()) {
                this.view!!.findViewById<AppPlaceholderTextView>(R.id.takeaway_placeholder).visibility = View.GONE
                this.view!!.findViewById<AppTextView>(R.id.takeaway).apply {
                    visibility = View.VISIBLE
                    setText(speech.takeaway ?: "")
                }
            }
        }

        // Vertical and not reversed, so parts appear top to bottom in list order.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.recycler).apply {
            this.layoutManager = layoutManager
        }
        this.view!!.findViewById<RecyclerView>(R.id.recycler).apply {
            // The adapter gets the speech's part list together with a callback that sends each
            // tapped part to onClickPart.
            adapter = PartAdapter(speech.parts) { onClickPart(it) }
        }
    }

    @Pure
    private fun onClickPart(part: Part) {
        val intent = Intent(context, EditPartActivity::class.java)
        // Part must be Serializable or Parcelable for this putExtra call to compile; the extra is
        // stored under the key "part".
        intent.putExtra("part", part)
        // onActivityResult does not compare the request code.
        startActivityForResult(intent, Constants.EDIT_PART_REQUEST)
    }

    override fun getFragmentLayoutResId(): Int {
        return R.layout.fragment_speech_structure
    }

    companion object {
        /**
         * The id goes into the arguments bundle so that it is part of the fragment's saved state.
         */
        fun newInstance(speechId: Int): SpeechStructureFragment {
            val fragment = SpeechStructureFragment()
            val args = Bundle()
            args.putInt("speech_id", speechId)
            fragment.arguments = args
            return fragment
        }
    }
}
