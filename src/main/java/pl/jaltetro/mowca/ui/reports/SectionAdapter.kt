/*
 * Adapter that shows a fixed list of SectionItem rows in a RecyclerView. Each row is inflated from
 * section_item_layout, and its emoji and text views are filled by position. The row count is the
 * size of the list.
 */
package pl.jaltetro.mowca.ui.reports

import android.content.Context
import android.support.text.emoji.widget.EmojiTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import pl.jaltetro.mowca.R

class SectionAdapter(val context: Context, val items: List<SectionItem>) :
        RecyclerView.Adapter<SectionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.section_item_layout, parent, false) as RelativeLayout)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.view.findViewById<EmojiTextView>(R.id.emoji_textview).text = item.emoji
        holder.view.findViewById<TextView>(R.id.text).text = item.text
    }

    inner class ViewHolder(val view: RelativeLayout) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return items.size
    }

}
