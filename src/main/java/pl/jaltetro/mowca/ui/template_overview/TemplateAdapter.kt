/*
 * Shows each PartProto of a template as a row with its name and displayable duration. Tapping a
 * row's help icon opens PartProtoDetailActivity for that part. The list is read by index on every
 * bind, so changes to it only show once the adapter is notified.
 */
package pl.jaltetro.mowca.ui.template_overview

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.PartProto
import pl.jaltetro.mowca.ui.partproto.PartProtoDetailActivity

class TemplateAdapter(private val parts: ArrayList<PartProto>) : RecyclerView.Adapter<TemplateAdapter.ViewHolder>() {

    class ViewHolder(val view: RelativeLayout) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * The inflated root is cast to RelativeLayout, so part_proto_item needs one as its root or
         * the cast throws.
         */
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.part_proto_item, parent, false) as RelativeLayout
        return ViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return parts.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.view.context
        val proto = parts[position]
        holder.view.findViewById<TextView>(R.id.name).let {
            it.text = proto.name
        }
        holder.view.findViewById<TextView>(R.id.duration).let {
            it.text = proto.displayableDuration()
        }
        // The listener is set again on every bind, so a recycled holder opens the part now at this
        // position and not the one it showed before.
        holder.view.findViewById<ImageView>(R.id.ic_help).let {
            it.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(context, PartProtoDetailActivity::class.java)
                    intent.putExtra("partProto", proto)
                    context.startActivity(intent)
                }
            })
        }
    }
}
