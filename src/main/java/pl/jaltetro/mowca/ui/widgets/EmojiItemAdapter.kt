/*
 * Feeds an array of emoji strings into a RecyclerView. Each row is inflated from emoji_list_item
 * and its EmojiTextView gets the string at that position. A click on the row passes that string to
 * the callback given to the constructor. The item count follows the emojis array.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.support.text.emoji.widget.EmojiTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import pl.jaltetro.mowca.R

class EmojiItemAdapter(
        var emojis: Array<String>,
        val onClickCallback: (String) -> Unit) : RecyclerView.Adapter<EmojiItemAdapter.ViewHolder>() {

    class ViewHolder(val view: RelativeLayout) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiItemAdapter.ViewHolder {
        val context: Context = parent.context
        val inflater = LayoutInflater.from(context)
        /**
         * The cast requires the root of emoji_list_item to be a RelativeLayout. Attaching is left
         * false because RecyclerView adds the view itself.
         */
        val view = inflater.inflate(R.layout.emoji_list_item, parent, false) as RelativeLayout

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: EmojiItemAdapter.ViewHolder, position: Int) {
        val emoji = emojis[position]
        val emojiText = holder.view.findViewById<EmojiTextView>(R.id.emoji)

        emojiText.text = emoji
        // The listener is set again on every bind, so a recycled row reports the emoji of its
        // current position rather than an earlier one.
        holder.view.setOnClickListener {
            onClickCallback(emoji)
        }
    }

    override fun getItemCount(): Int {
        return emojis.size
    }
}
