/*
 * Lists a recording's items in the player. Parts get a stopwatch or checkbox row and comments get
 * a comment row; getItemViewType picks the row type and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder fills in times, titles and icons, and routes clicks back to the owning
 * PlayerActivity. The activity's mode flag decides whether the editing controls appear. New data
 * arrives through update. Each edit click calls one activity handler and then updateRecording.
 */
package pl.jaltetro.mowca.ui.player

import android.support.text.emoji.widget.EmojiTextView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.ExtendedRecording
import pl.jaltetro.mowca.model.ExtendedRecordingItem
import pl.jaltetro.mowca.util.ViewUtils

class PlayerPartAdapter constructor(private val activity: PlayerActivity) : RecyclerView.Adapter<PlayerPartAdapter.ItemViewHolder>() {
    /**
     * Rows in display order. Click listeners index into this list by their bound position, so
     * replace it through update so the rows are rebound.
     */
    var items = ArrayList<ExtendedRecordingItem>()
    var recording = ExtendedRecording()

    /**
     * Assigns both references and calls notifyDataSetChanged, which rebinds every visible row. It
     * returns the adapter so the call can be chained.
     */
    fun update(newItems: ArrayList<ExtendedRecordingItem>, newRecording: ExtendedRecording): PlayerPartAdapter {
        this.items = newItems
        this.recording = newRecording
        notifyDataSetChanged()
        return this
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val elem = items[position]
        val title = when {
            elem.isPart() -> {
                elem.part?.fullTitle()
            }
            else -> {
                null
            }
        }
        val time = when {
            elem.hasTime() -> {
                // Falls back to 0 if the timestamp is null.
                ViewUtils.displayableDuration(elem.timestamp ?: 0)
            }
            else -> {
                null
            }
        }
        val textColor = when {
            // In READ mode, a part with no timestamp is drawn in the secondary colour;
            // every other row uses white.
            !elem.hasTime() && elem.isPart() && !activity.mode -> R.color.colorSecondaryDark
            else -> android.R.color.white
        }

        // Background for time labels that hold a value. Empty labels get it removed below.
        val backgroundDrawable = holder.view.context.getDrawable(R.drawable.seek_button_shape)

        when {
            elem.isPart() -> {
                // Rows are recycled, so the text and background are both reset when there is no
                // time. Otherwise a previous item's label would remain.
                if (time.isNullOrEmpty()) {
                    holder.view.findViewById<TextView>(R.id.time).background = null
                    holder.view.findViewById<TextView>(R.id.time).text = ""
                }
                else {
                    holder.view.findViewById<TextView>(R.id.time).text = time
                    holder.view.findViewById<TextView>(R.id.time).background = backgroundDrawable
                }
                holder.view.findViewById<TextView>(R.id.title).text = title
                holder.view.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(activity, textColor))

                // Tapping the time label seeks the player to this item, even when the label is
                // empty.
                initSeekListener(position, holder.view.findViewById<TextView>(R.id.time))

                // The action icon is shown and wired only in WRITE mode.
                if (activity.mode) {
                    holder.view.findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                    initPartListeners(position, holder, elem.isInstantaneous(), elem.hasTime())
                } else {
                    holder.view.findViewById<ImageView>(R.id.icon).visibility = View.GONE
                }

                // The checkbox reflects whether the part has a timestamp: timed means checked.
                // Stopwatch rows keep the icon from their layout.
                if (elem.isInstantaneous()) {
                    val icon = when {
                        elem.hasTime() -> R.mipmap.ic_checkbox_on
                        else -> R.mipmap.ic_checkbox_off
                    }
                    holder.view.findViewById<ImageView>(R.id.icon).setImageResource(icon)
                }
            }
            elem.isComment() -> {
                if (time.isNullOrEmpty()) {
                    holder.view.findViewById<TextView>(R.id.comment_time).background = null
                    holder.view.findViewById<TextView>(R.id.comment_time).text = ""
                }
                else {
                    holder.view.findViewById<TextView>(R.id.comment_time).text = time
                    holder.view.findViewById<TextView>(R.id.comment_time).background = backgroundDrawable
                }

                holder.view.findViewById<EmojiTextView>(R.id.emoji_textview).text = elem.emoji
                holder.view.findViewById<TextView>(R.id.content).text = elem.comment

                initSeekListener(position, holder.view.findViewById<TextView>(R.id.comment_time))

                // The hint appears only when the comment is null or empty.
                holder.view.findViewById<TextView>(R.id.hint).visibility =
                        if (elem.comment.isNullOrEmpty()) View.VISIBLE else View.GONE
                // In READ mode the listener is cleared, so a recycled row cannot keep a write-mode
                // handler.
                if (activity.mode) {
                    holder.view.setOnClickListener {
                        activity.onCommentChangeClick(position)
                    }
                } else {
                    holder.view.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Captures the bound position but reads items[pos] at click time. It relies on update's full
     * rebind to keep positions current.
     */
    private fun initSeekListener(pos: Int, element: View) {
        element.setOnClickListener {
            activity.seekToItem(items[pos])
        }
    }

    /**
     * Checkbox without a timestamp calls check, checkbox with one calls uncheck, and any other
     * part uses the stopwatch handler. Each path then calls updateRecording.
     */
    private fun initPartListeners(pos: Int, holder: ItemViewHolder, isInstantaneous: Boolean, hasTimestamp: Boolean) {
        if (isInstantaneous) {
            if (!hasTimestamp) {
                holder.view.findViewById<ImageView>(R.id.icon).setOnClickListener {
                    activity.onCheckboxCheck(pos)
                    activity.updateRecording()
                }
            } else {
                holder.view.findViewById<ImageView>(R.id.icon).setOnClickListener {
                    activity.onCheckboxUncheck(pos)
                    activity.updateRecording()
                }
            }
        } else {
            holder.view.findViewById<ImageView>(R.id.icon).setOnClickListener {
                activity.onStopwatchClick(pos)
                activity.updateRecording()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        // Any view type other than 1 or 2 gets the comment layout.
        val layoutId = when (viewType) {
            TYPE_STOPWATCH -> {
                R.layout.stopwatch_player_part_item
            }
            TYPE_CHECKBOX -> {
                R.layout.checkbox_player_part_item
            }
            else -> {
                R.layout.comment_player_part_item
            }
        }

        // Inflated without attaching so RecyclerView can add it itself. The cast requires every
        // layout's root to be a RelativeLayout.
        return ItemViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(layoutId, parent, false) as RelativeLayout)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // For example, an instantaneous part gives TYPE_CHECKBOX (2), any other part gives
        // TYPE_STOPWATCH (1), and a non-part gives TYPE_COMMENT (3).
        return when (items[position].isPart()) {
            true -> if (items[position].isInstantaneous()) TYPE_CHECKBOX else TYPE_STOPWATCH
            else -> TYPE_COMMENT
        }
    }

    companion object {
        const val TYPE_STOPWATCH: Int = 1
        const val TYPE_CHECKBOX: Int = 2
        const val TYPE_COMMENT: Int = 3
    }

    /**
     * Holds only the row root. Child views are looked up by id on every bind.
     */
    class ItemViewHolder(val view: RelativeLayout) : RecyclerView.ViewHolder(view)
}
