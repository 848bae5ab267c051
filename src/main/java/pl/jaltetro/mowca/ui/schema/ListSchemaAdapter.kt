/*
 * Shows a speech's parts as a reorderable list and keeps that list as the working copy.
 * setSpeechWithParts or attachParts fill it, drag callbacks reorder it through onItemMove, and the
 * delete button opens a confirmation dialog that removes the part and then tells the listener.
 * Positions are written into each part's order field only when getItems is called, so the dragged
 * order is stored by reading the items.
 */
package pl.jaltetro.mowca.ui.schema

import android.app.AlertDialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.Part
import pl.jaltetro.mowca.model.Speech
import pl.jaltetro.mowca.model.SpeechWithParts
import java.util.Collections

class ListSchemaAdapter(
        var speech: Speech,
        val listener: OnPartDeletedListener
) : RecyclerView.Adapter<ItemViewHolder>() {

    private var items: ArrayList<Part> = ArrayList()

    fun setSpeechWithParts(speechWithParts: SpeechWithParts) {
        speech = speechWithParts.toSpeech()
        // The list is shared rather than copied, so swaps and removals made here also change
        // speechWithParts.parts.
        items = speechWithParts.parts
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.schema_item, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val context = holder.titleTextView.context
        val part = items[position]

        holder.titleTextView.text = part.originalTitle
        holder.durationTextView.text = part.displayableDuration()

        holder.setDeleteItemHandler({
            // The bound position is stale after a drag, so use the current one
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                getDialog(context, currentPosition).show()
            }
        })
    }

    private fun getDialog(context: Context, position: Int): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.Dialog)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog, null)
        val item = items[position]

        builder.setView(view)

        view.findViewById<TextView>(R.id.content).text =
                context.getString(R.string.delete_dialog_content, item.title ?: item.originalTitle, speech.getTitleOrDefault(context))

        val dialog = builder.create()

        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            // The item is found again by identity rather than by the dialog's position, because
            // the list may have been reordered or changed while the dialog was open.
            val index = items.indexOfFirst { it === item }
            items.removeAt(index)
            notifyDataSetChanged()

            listener.onPartDeleted(item)
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }

        return dialog
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Moves an item step by step from one position to another while dragging
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Adjacent swaps slide the item along while the items in between shift by one. Moving from
        // 1 to 3 swaps (1,2) and then (2,3), and moving from 3 to 1 swaps (3,2) and then (2,1).
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }

        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }

        }

        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    private fun orderItems() {
        var i = 0
        items.forEach {
            items[i].order = i
            i++
        }
    }

    fun getItems(): List<Part> {
        orderItems()
        return items.toList()
    }

    /**
     * New parts go after the existing ones, and their order fields are rewritten only by the next
     * getItems call.
     */
    fun attachParts(parts: List<Part>) {
        items.addAll(parts)
        notifyDataSetChanged()
    }
}
