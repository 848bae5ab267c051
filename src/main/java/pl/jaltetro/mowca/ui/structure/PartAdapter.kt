/*
 * Shows a list of speech parts in a RecyclerView. Each row is inflated from part_item, and binding
 * fills its emoji, duration, title and description from the Part at that position. Tapping the
 * emoji or the edit icon passes that Part to onClickCallback. The list is read as given, so the
 * item count follows parts.size.
 */
package pl.jaltetro.mowca.ui.structure

import android.support.text.emoji.widget.EmojiTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.Part

class PartAdapter(
        val parts: List<Part>,
        val onClickCallback: (Part) -> Unit)
    : RecyclerView.Adapter<PartAdapter.ViewHolder>() {


    class ViewHolder(val view: RelativeLayout) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.part_item, parent, false) as RelativeLayout
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled, so every branch below sets each field, including alpha, text and the
        // description hint, rather than leaving a value from an earlier part.
        val part = parts[position]
        // set emoji
        if (part.emoji.orEmpty().isNotEmpty()) {
            holder.view.findViewById<EmojiTextView>(R.id.emoji_textview).text = part.emoji
            holder.view.findViewById<EmojiTextView>(R.id.emoji_textview).alpha = 1f
        } else {
            // An empty or null emoji shows the placeholder dimmed to 0.4 alpha.
            holder.view.findViewById<EmojiTextView>(R.id.emoji_textview).setText(R.string.emoji_placeholder)
            holder.view.findViewById<EmojiTextView>(R.id.emoji_textview).alpha = 0.4f
        }
        // set duration
        holder.view.findViewById<TextView>(R.id.duration_textview).text = part.displayableDuration()
        // set title
        holder.view.findViewById<TextView>(R.id.title).text = part.fullTitle()
        // set description
        if (part.description.orEmpty().isNotEmpty()) {
            holder.view.findViewById<TextView>(R.id.description).text = part.description
        } else {
            // Clearing the text lets the hint show protoDescription instead of a recycled row's
            // description.
            holder.view.findViewById<TextView>(R.id.description).text = ""
            holder.view.findViewById<TextView>(R.id.description).hint = part.protoDescription
        }
        // Listeners are set again on every bind, so a recycled row reports its current part.
        holder.view.findViewById<EmojiTextView>(R.id.emoji_textview).setOnClickListener { onClickCallback(part) }
        holder.view.findViewById<ImageView>(R.id.ic_edit).setOnClickListener { onClickCallback(part) }
    }

    override fun getItemCount(): Int {
        return parts.size
    }
}
