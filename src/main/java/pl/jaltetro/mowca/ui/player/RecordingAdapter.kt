/*
 * Lists recordings as rows showing a difficulty title, a formatted date and a score bar. Tapping a
 * row passes that row's recording to the callback given at construction. updateRecordings swaps in
 * a new array and redraws every row.
 */
package pl.jaltetro.mowca.ui.player

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.ExtendedRecording
import pl.jaltetro.mowca.ui.widgets.PercentageProgress
import pl.jaltetro.mowca.util.Constants
import pl.jaltetro.mowca.util.DifficultyLevel

class RecordingAdapter constructor(var recordings: Array<ExtendedRecording>, val onClickListener: (ExtendedRecording) -> Unit) : RecyclerView.Adapter<RecordingAdapter.ViewHolder>() {
    fun updateRecordings(newRecordings: Array<ExtendedRecording>) {
        recordings = newRecordings
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder (LayoutInflater
                .from(parent.context)
                .inflate(R.layout.recording_list_item, parent, false) as LinearLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rec = recordings[position]
        // A null level is passed to DifficultyLevel.getString as 0.
        holder.view.findViewById<TextView>(R.id.title).text = DifficultyLevel.getString(rec.recording.level ?: 0, holder.view.context)
        // A missing timestamp shows empty text, which also clears a recycled row's old date.
        val timestamp = rec.timestamp?.format(Constants.DATEFORMATTER) ?: ""
        holder.view.findViewById<TextView>(R.id.timestamp).text = timestamp
        val score = rec.score
        if(score!=null) {
            // If score is a floating-point value, toInt drops the fraction, so 87.9 is shown as
            // 87.
            holder.view.findViewById<PercentageProgress>(R.id.progress).setProgress(score.toInt())
        } else {
            // A recycled row would otherwise keep the previous recording's score.
            holder.view.findViewById<PercentageProgress>(R.id.progress).clearProgress()
        }
        // The lambda captures the recording bound here, so a click reports exactly the row that
        // was shown.
        holder.view.setOnClickListener { onClickListener.invoke(rec) }
    }

    override fun getItemCount() = recordings.size

    /**
     * Holds only the row root. Child views are looked up by id on each bind.
     */
    inner class ViewHolder(val view: LinearLayout) : RecyclerView.ViewHolder(view)
}
