/*
 * Shows part prototypes in a list split into one section per difficulty level, lets the user tick
 * parts and search them by name, and returns the ticked parts to the caller. Each PartSection
 * reports checkbox changes through handleSelection, which keeps selectedItems and the add button
 * in step. Query text from the toolbar reaches every section through onQueryTextChange. Tapping
 * the button puts selectedItems into the result under "parts" with RESULT_OK and finishes the
 * activity.
 */
package pl.jaltetro.mowca.ui.catalog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.view.View

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import kotlinx.android.synthetic.main.activity_catalog.*

import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.PartProto
import pl.jaltetro.mowca.util.Constants
import pl.jaltetro.mowca.util.ViewUtils

class CatalogActivity : AppCompatActivity(), SearchView.OnQueryTextListener {

    /**
     * Filled only by handleSelection, so onCreate must create it before building the sections that
     * can call back.
     */
    private lateinit var selectedItems: ArrayList<PartProto>

    private val sectionAdapter = SectionedRecyclerViewAdapter()

    /**
     * Unticking removes the first equal element from the list. While the list is empty the button
     * stays hidden, so it never returns an empty result; showing it again also resets its opacity.
     */
    private val handleSelection: (PartProto, Boolean) -> Unit = { partProto, isSelected ->

        when (isSelected) {
            true -> selectedItems.add(partProto)
            false -> selectedItems.remove(partProto)
        }

        when (selectedItems.isEmpty()) {
            true -> add_selected_parts_btn.visibility = View.GONE
            false -> {
                add_selected_parts_btn.visibility = View.VISIBLE
                add_selected_parts_btn.alpha = 1f
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog)
        toolbar_title.text = getString(R.string.catalog_activity_title)


        val partProtos = ViewUtils.getPartPrototypes(this)

        selectedItems = ArrayList()

        // Each level gets a section holding only the parts whose difficulty equals it, so a part
        // with any other difficulty appears in no section.
        Constants.DIFFICULTY_LEVELS.forEach { level ->
            PartSection(list = partProtos.filter {
                level == it.difficulty
            }, difficulty = level, handleSelection = handleSelection).let {
                sectionAdapter.addSection(it)
            }
        }

        with(add_selected_parts_btn) {
            visibility = View.GONE
            ViewUtils.setOnElementFadeRecyclerListener(
                view = this,
                recyclerView = recycler_view,
                canBeDisplayed = {
                    selectedItems.isNotEmpty()
                }
            )

        }


        with(recycler_view) {
            layoutManager = LinearLayoutManager(this@CatalogActivity)
            adapter = sectionAdapter
        }
        initListeners()
    }

    private fun initListeners() {
        toolbar.setOnQueryTextChange(callback = { query ->
            onQueryTextChange(query)
        })

        add_selected_parts_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val b = Bundle()
                b.putSerializable("parts", selectedItems)
                intent = Intent()
                intent.putExtras(b)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        ic_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    /**
     * Each section narrows its own list. A full refresh follows because filtering changes item
     * counts and section visibility. Returning true marks the change as handled.
     */
    override fun onQueryTextChange(query: String): Boolean {
        sectionAdapter.copyOfSectionsMap.values.forEach {
            (it as? FilterableSection)?.filter(query)
        }
        sectionAdapter.notifyDataSetChanged()
        return true
    }
}
