/*
 * Shows one speech's parts in a reorderable list, lets the user add parts chosen in the catalog
 * screen, and saves the resulting order. onCreate reads the speech id, observes the speech through
 * the view model, and each emission replaces the held speech, the baseline order and the adapter
 * contents. Leaving compares the adapter's items with that baseline to decide whether to ask about
 * unsaved changes. Saving runs on a worker thread, then returns to the UI thread to show a toast
 * and close.
 */
package pl.jaltetro.mowca.ui.schema

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.widget.TextView
import android.widget.Toast

import kotlinx.android.synthetic.main.activity_speech_schema.*

import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.Part
import pl.jaltetro.mowca.model.PartProto
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.catalog.CatalogActivity
import pl.jaltetro.mowca.util.ViewUtils

class SpeechSchemaActivity : AppCompatActivity(), OnPartDeletedListener {

    private val viewModel: SpeechSchemaViewModel by lazy {
        ViewModelProviders.of(this).get(SpeechSchemaViewModel::class.java)
    }

    /**
     * Built on first access, which is in initializeRecyclerView during onCreate, so it starts from
     * whatever speech is held then; later data arrives through setSpeechWithParts.
     */
    private val adapter: ListSchemaAdapter by lazy { ListSchemaAdapter(speech.toSpeech(), this) }

    private var speech = SpeechWithParts()
    private var deletedParts = ArrayList<Part>()

    // we need to know initial order of parts - we need this in order to know if we need to ask user about saving changes when
    // leaving the screen (not doing that if user hasn't changed any order of parts)
    private var initialOrder: List<Part> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speech_schema)

        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.schema_title)

        // The launching intent must carry "speech_id" as an Int, otherwise this cast throws.
        val speechId = intent.getSerializableExtra("speech_id") as Int

        viewModel.getSpeech(speechId).observe(this, Observer { speechWithParts ->
            if (speechWithParts != null) {
                speech = speechWithParts

                // A fresh copy taken on every emission, so a reload from the database also resets
                // what counts as unchanged.
                initialOrder = speech.parts.toList()

                adapter.setSpeechWithParts(speechWithParts)
            }
        })
        initializeRecyclerView()
        initializeListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
            // Expects an ArrayList of PartProto under "parts"; each becomes a Part bound to the
            // current speech's sid.
            val parts = data.extras!!.getSerializable("parts") as ArrayList<PartProto>
            adapter.attachParts(parts.map { it.toPart(speech.sid) })
        }
    }

    override fun onBackPressed() {
        if (contentChanged()) {
            ViewUtils.onUserLeaveUnsavedProgress(this) { super.onBackPressed() }
        } else {
            super.onBackPressed()
        }
    }

    override fun onPartDeleted(part: Part) {
        deletedParts.add(part)
    }

    private fun initializeRecyclerView() {
        val callback = ItemCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(speech_recyclerview)
        speech_recyclerview.adapter = adapter
        speech_recyclerview.setHasFixedSize(true)
        speech_recyclerview.layoutManager = LinearLayoutManager(this)
    }

    private fun initializeListeners() {
        save_order.setOnClickListener {
            Thread {
                updateDatabase()

                runOnUiThread {
                    Toast.makeText(this@SpeechSchemaActivity, R.string.toast_schema_updated, Toast.LENGTH_SHORT).show()
                    // Calls the superclass directly to skip this activity's unsaved-changes
                    // prompt, since the order was just saved.
                    super.onBackPressed()
                }
            }.start()
        }

        add_part.setOnClickListener {
            val intent = Intent(this, CatalogActivity::class.java)

            // The request code is not checked in onActivityResult, so any OK result carrying
            // "parts" is attached.
            startActivityForResult(intent, 1)
        }

        ic_back.setOnClickListener { onBackPressed() }

        scroll_view.viewTreeObserver.addOnScrollChangedListener {
            adjustToolbar()
        }
    }

    private fun adjustToolbar() {
        val recyclerViewLocation = IntArray(2)
        speech_recyclerview.getLocationOnScreen(recyclerViewLocation)
        val recyclerViewScroll = recyclerViewLocation[1]
        // Raw pixels: e.g. the list's top at y 150 with a 145 px toolbar gives 5, which is at most
        // 10, so the toolbar gets elevation.
        if (recyclerViewScroll - toolbar.measuredHeight <= 10) {
            toolbar.elevation = resources.getDimension(R.dimen.list_toolbar_elevation)
        } else {
            toolbar.elevation = resources.getDimension(R.dimen.list_toolbar_no_elevation)
        }
    }

    // saves the current order of parts shown in the list
    fun updateDatabase() {
        viewModel.updateParts(speech, adapter.getItems().toTypedArray())
    }

    private fun contentChanged(): Boolean {
        // List equality needs the same size and pairwise equal elements in order, so a reorder,
        // addition or removal makes this true.
        return adapter.getItems() != initialOrder
    }
}
