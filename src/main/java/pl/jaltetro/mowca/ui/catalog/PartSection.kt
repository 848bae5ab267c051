package pl.jaltetro.mowca.ui.catalog

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.PartProto
import pl.jaltetro.mowca.ui.partproto.PartProtoDetailActivity
import pl.jaltetro.mowca.ui.widgets.DifficultyWidget

/**
 * Implementation of one of sections in catalog view.
 */
class PartSection(var list: List<PartProto>,
                  val difficulty: Int,
                  val handleSelection: (partProto: PartProto, isSelected: Boolean) -> Unit) :
        StatelessSection(SectionParameters
                .builder()
                .itemResourceId(R.layout.part_section_item)
                .headerResourceId(R.layout.part_section_header)
                .build()), FilterableSection {

    // current filtered view, contents depend on search phrase
    var filteredList: ArrayList<PartProto> = ArrayList(list)

    // checked parts, so that a recycled row shows the state of the part it is bound to
    private val checked = HashSet<PartProto>()

    override fun getContentItemsTotal(): Int {
        // return total amount of items
        return filteredList.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        // return ViewHolder object
        return ItemViewHolder(view as RelativeLayout)
    }

    /**
     * The position indexes filteredList, not the full list.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // render item at position
        val partProto = filteredList[position]
        (holder as ItemViewHolder).apply {
            view.findViewById<TextView>(R.id.part_name).text = partProto.name
            view.findViewById<CheckBox>(R.id.part_proto_cb).apply {
                // The listener is replaced on each bind, so a recycled holder reports the part it
                // currently shows; it is removed while the box takes that part's state.
                setOnCheckedChangeListener(null)
                isChecked = partProto in checked
                setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) checked.add(partProto) else checked.remove(partProto)
                    handleSelection(partProto, isChecked)
                }
            }
            view.findViewById<ImageView>(R.id.ic_help).setOnClickListener {
                view.context.startActivity(
                        Intent(view.context, PartProtoDetailActivity::class.java).apply {
                            putExtra("partProto", partProto)
                        }
                )
            }
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        // return ViewHolder object for header
        return HeaderViewHolder(view as RelativeLayout)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        // render data for headerview
        (holder as HeaderViewHolder).apply {
            // The header shows the section's difficulty level.
            view.findViewById<DifficultyWidget>(R.id.difficulty_widget)
                    .setDifficulty(difficulty)
        }
    }

    override fun filter(query: String) {
        if (TextUtils.isEmpty(query)) {
            // A fresh copy is used so that a later clear() never empties list itself.
            filteredList = ArrayList(list)
            setVisible(true)
        } else {
            filteredList.clear()
            list.forEach {
                // The match is a case-insensitive substring, so "bol" matches "Bolt". toLowerCase
                // uses the default locale.
                if (it.name.toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(it)
                }
            }

            // A section with no matches is hidden along with its header.
            setVisible(filteredList.isNotEmpty())
        }
    }


    class ItemViewHolder(val view: RelativeLayout) : RecyclerView.ViewHolder(view)

    class HeaderViewHolder(val view: RelativeLayout) : RecyclerView.ViewHolder(view)

}
