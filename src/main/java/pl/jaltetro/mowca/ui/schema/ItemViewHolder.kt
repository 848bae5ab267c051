/*
 * Holds the title, duration and delete-button views of one schema row, looked up once per inflated
 * view. A click on delete runs only the handler set most recently, because each bind replaces the
 * listener.
 */
package pl.jaltetro.mowca.ui.schema

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.jaltetro.mowca.R

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleTextView: TextView = itemView.findViewById(R.id.title_text_view)
    var durationTextView: TextView = itemView.findViewById(R.id.duration_text_view)
    private val deleteButton: ImageView = itemView.findViewById(R.id.delete_button)

    fun setDeleteItemHandler(handler: () -> Unit) {
        deleteButton.setOnClickListener { handler() }
    }
}
