/*
 * Shows a list of speeches in a RecyclerView, split into active entries, one separator row and
 * archived entries by a single index into the speeches array. getItemViewType picks the layout
 * from that index, onCreateViewHolder inflates it, and onBindViewHolder fills the title and
 * progress for every row. Taps pass the bound speech to onClickCallback. Long presses open a popup
 * menu whose delete entry passes the speech to onItemDeleted.
 */
package pl.jaltetro.mowca.ui.start

import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.widgets.PercentageProgressSmall

/**
 * speeches and firstArchivedIndex are public vars with no setter logic, so reassigning them does
 * not refresh the list by itself.
 */
class SpeechItemAdapter(var speeches: Array<SpeechWithParts>, var firstArchivedIndex: Int,
                        val onClickCallback: (SpeechWithParts) -> Unit, val onItemDeleted: (SpeechWithParts) -> Unit) : RecyclerView.Adapter<SpeechItemAdapter.ViewHolder>() {

    companion object {
        const val TYPE_ACTIVE = 1
        const val TYPE_SEPARATOR = 2
        const val TYPE_ARCHIVED = 3
    }

    /**
     * Each holder acts as its own long-click listener; onBindViewHolder attaches it to the row
     * view.
     */
    inner class ViewHolder(val view: RelativeLayout) : RecyclerView.ViewHolder(view), View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            // The speech is looked up from adapterPosition when the press happens, not captured at
            // bind time.
            val speechWithParts = speeches[adapterPosition]
            val wrapper = ContextThemeWrapper(view.context, R.style.AppPopupStyle)
            val popup = PopupMenu(wrapper, view, Gravity.END)
            popup.menuInflater.inflate(R.menu.menu_speech_list_item, popup.menu)
            popup.gravity = Gravity.END

            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.delete_speech -> {
                        // The adapter does not remove the item itself; whoever owns the callback
                        // must update speeches.
                        onItemDeleted.invoke(speechWithParts)

                        true
                    }
                    else -> {
                        // Any other menu item is consumed without doing anything.
                        true
                    }
                }
            }

            popup.show()

            return true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // there are three element types: normal speeches, separators, and archived speeches
        val view : RelativeLayout

        when (viewType) {
            TYPE_ACTIVE -> {
                // create a new view
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.speech_list_item, parent, false) as RelativeLayout
            }
            TYPE_SEPARATOR -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.separator_list_item, parent, false) as RelativeLayout
            }
            else -> {
                // create a new view
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.archive_speech_list_item, parent, false) as RelativeLayout
            }
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every view type, the separator included, is bound from speeches[position], so each of
        // the three layouts must contain views with the title and progress ids.
        val element = speeches[position]

        if(element.title.isNullOrEmpty()) {
            holder.view.findViewById<TextView>(R.id.title).text = holder.view.context.getString(R.string.speech_name_placeholder)
        }
        else {
            holder.view.findViewById<TextView>(R.id.title).text = element.title
        }

        val reportResult = element.reportResult()

        if (reportResult == null) {
            // Clearing on null stops a recycled view from keeping the previous speech's progress.
            holder.view.findViewById<PercentageProgressSmall>(R.id.progress).clearProgress()
        } else {
            holder.view.findViewById<PercentageProgressSmall>(R.id.progress).setProgress(reportResult)
        }

        holder.view.setOnLongClickListener(holder)
        // The click lambda captures the element bound at this position.
        holder.view.setOnClickListener { onClickCallback.invoke(element) }
    }

    override fun getItemCount() = speeches.size

    /**
     * With firstArchivedIndex 3, positions 0 to 2 are active, 3 is the separator and 4 onward are
     * archived. An index at or past the list size makes every row active.
     */
    override fun getItemViewType(position: Int): Int {
        return if(position < firstArchivedIndex) {
            TYPE_ACTIVE
        } else if(position == firstArchivedIndex) {
            TYPE_SEPARATOR
        } else {
            TYPE_ARCHIVED
        }
    }
}
