/*
 * Binds speech templates to rows showing the title and short description. A tapped row's template
 * is handed to the callback given by the owning screen, which decides what to open.
 */
package pl.jaltetro.mowca.ui.templates

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.SpeechTemplate

class TemplateItemAdapter(
        private val templates: ArrayList<SpeechTemplate>,
        private val callback: (SpeechTemplate) -> Unit
) : RecyclerView.Adapter<TemplateItemAdapter.ViewHolder>() {

    class ViewHolder(val view: RelativeLayout) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * template_item's root has to be a RelativeLayout, since ViewHolder takes one and the cast
         * throws otherwise.
         */
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.template_item, parent, false) as RelativeLayout
        return ViewHolder(layout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val template = templates[position]
        holder.view.findViewById<TextView>(R.id.title).let {
            it.text = template.name
        }
        holder.view.findViewById<TextView>(R.id.description).let {
            it.text = template.shortDescription
        }
        // Each bind replaces the listener, so a recycled row reports the template now at its
        // position.
        holder.view.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                callback.invoke(template)
            }
        })
    }

    override fun getItemCount(): Int {
        return templates.size
    }
}
