/*
 * Shows one speech's structure screen: a three-tab pager for composing, recording and listening, a
 * title toolbar, a colored duration bar and a popup menu of speech actions. onCreate asks for the
 * record-audio permission and loads the speech through the shared SpeechViewModel, then init wires
 * the views once. onResume reloads the speech to refresh the title and duration after other
 * screens edit it. Click handlers read the current speech from model.get() when clicked, not the
 * copy captured at setup. A "part" returned by a child screen is pushed into the model and the
 * duration bar is redrawn.
 */
package pl.jaltetro.mowca.ui.structure

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.PopupMenu
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import java.io.File
import java.io.Serializable

import org.zeroturnaround.zip.ByteSource
import org.zeroturnaround.zip.ZipUtil

import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.Part
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.create.CreateSpeechActivity
import pl.jaltetro.mowca.ui.create.SpeechViewModel
import pl.jaltetro.mowca.ui.schema.SpeechSchemaActivity
import pl.jaltetro.mowca.ui.start.StartActivity
import pl.jaltetro.mowca.util.InPure
import pl.jaltetro.mowca.util.Pure
import pl.jaltetro.mowca.util.ViewUtils

class SpeechStructureActivity : AppCompatActivity() {

    /**
     * Created on first access, which happens in onCreate after super.onCreate. ViewModelProviders
     * scopes it to this activity, so all handlers share one model instance.
     */
    private val model by lazy { ViewModelProviders.of(this).get(SpeechViewModel::class.java) }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without the record permission the screen cannot work, so it is closed.
        val permissionGranted = requestCode == REQUEST_RECORD_AUDIO_PERMISSION &&
                grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (!permissionGranted) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewUtils.initEmojiFont(this)
        setContentView(R.layout.activity_speech_structure)

        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        // The request is sent on every create and answered asynchronously in
        // onRequestPermissionsResult, while the speech load below goes ahead meanwhile.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION)

        // "speech_id" is required: a missing extra makes the non-null cast throw.
        val speechId = intent.getSerializableExtra("speech_id") as Int
        // "tab_id" is optional and falls back to 0, the compose tab.
        val tabId = (intent.getSerializableExtra("tab_id") as Int?) ?: 0

        // The view setup in init runs only once the model hands back the loaded speech.
        model.load(this, speechId) { init(it, tabId) }
    }

    override fun onResume() {
        super.onResume()

        val speechId = intent.getSerializableExtra("speech_id") as Int
        // Reloaded on every resume so the title and duration bar reflect edits made in other
        // screens.
        model.load(this, speechId) { speech ->
            initTitleToolbar(speech.title)
            setDurationToolbar(speech)
        }
    }

    /**
     * Only RESULT_OK results that carry a Part extra are handled; anything else is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val part = data?.getSerializableExtra("part") as Part?
            if (part != null) {
                model.updatePart(part)
                // The bar is redrawn from model.get() so the updated part's duration is included.
                setDurationToolbar(model.get())
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    @InPure
    private fun init(speech: SpeechWithParts, tabId: Int) {
        initTitleToolbar(speech.title)
        // Both listeners fetch model.get() at click time, so they see changes made after init.
        findViewById<ImageView>(R.id.ic_menu).setOnClickListener { showMenu(model.get()) }
        findViewById<ImageView>(R.id.ic_back).setOnClickListener { onBackPressed() }
        findViewById<LinearLayout>(R.id.duration_bar).setOnClickListener { showReport(model.get()) }

        // The adapter needs the stored id, so sid must be non-null here or the !! throws.
        val sectionsPagerAdapter = SpeechStructurePagerAdapter(supportFragmentManager, speech.sid!!)

        val viewPager = findViewById<ViewPager>(R.id.viewpager_main)
        viewPager.adapter = sectionsPagerAdapter

        val tabs = findViewById<TabLayout>(R.id.tabs_main)
        tabs.setupWithViewPager(viewPager)
        // Custom views are set after setupWithViewPager, which rebuilds the tabs from the adapter;
        // these indexes must match the adapter's page order.
        tabs.getTabAt(TAB_INDEX_COMPOSE)?.setCustomView(R.layout.tab_compose)
        tabs.getTabAt(TAB_INDEX_RECORD)?.setCustomView(R.layout.tab_record)
        tabs.getTabAt(TAB_INDEX_LISTEN)?.setCustomView(R.layout.tab_listen)
        // The starting tab is colored by hand because, for tab 0, which TabLayout already selects,
        // setting currentItem later fires no selection callback.
        tabs.getTabAt(tabId)?.customView?.findViewById<TextView>(R.id.text)
            ?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The overflow menu icon is shown only on the compose tab.
                if (tab.position == TAB_INDEX_COMPOSE) findViewById<ImageView>(R.id.ic_menu).visibility = View.VISIBLE
                else findViewById<ImageView>(R.id.ic_menu).visibility = View.GONE
                tab.customView?.findViewById<TextView>(R.id.text)?.setTextColor(ContextCompat.getColor(this@SpeechStructureActivity, R.color.colorPrimary))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<TextView>(R.id.text)?.setTextColor(ContextCompat.getColor(this@SpeechStructureActivity, R.color.listItemTextColor))
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Set after the listener is attached, so moving to a non-zero tab fires onTabSelected,
        // which hides the menu icon and recolors that tab.
        viewPager.currentItem = tabId

        setDurationToolbar(speech)
    }

    /**
     * super is not called: StartActivity is started with CLEAR_TOP, so if it is already in the
     * back stack the activities above it, including this one, are finished. Delete also leaves
     * through here.
     */
    override fun onBackPressed() {
        val intent = Intent(applicationContext, StartActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    @InPure
    private fun showReport(speech: SpeechWithParts) {
        val dialogBuilder = AlertDialog.Builder(this, R.style.Dialog)
        val inflater = LayoutInflater.from(this)
        @SuppressLint("InflateParams")
        val dialogView = inflater.inflate(R.layout.report_dialog, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        // The text and icon both come from the model's report for the given speech.
        val reportResult = model.speechDurationReport(speech)
        dialogView.findViewById<TextView>(R.id.speech_time_report).text = reportResult.text
        dialogView.findViewById<ImageView>(R.id.report_icon).setImageResource(reportResult.titleIconResource)
        dialogView.findViewById<TextView>(R.id.close).setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    @InPure
    private fun setDurationToolbar(speech: SpeechWithParts) {
        // Combines the displayable total duration with the maximum duration in minutes.
        val speechDuration =
                getString(R.string.structure_duration, speech.displayableTotalDuration(), speech.maxDurationInMin().toString())
        // The sign of reportPoint picks exactly one of the three bars: positive shows the correct
        // bar, 0 the neutral one, and a negative value such as -1 the incorrect one.
        val reportPoint = model.reportPoint(speech, this)
        when {
            reportPoint > 0 -> {
                findViewById<TextView>(R.id.correct_duration_text_view).text = speechDuration
                findViewById<LinearLayout>(R.id.correct_duration_bar).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.incorrect_duration_bar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.neutral_duration_bar).visibility = View.GONE
            }
            reportPoint == 0 -> {
                findViewById<TextView>(R.id.neutral_duration_text_view).text = speechDuration
                findViewById<LinearLayout>(R.id.correct_duration_bar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.incorrect_duration_bar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.neutral_duration_bar).visibility = View.VISIBLE
            }
            else -> {
                findViewById<TextView>(R.id.incorrect_duration_text_view).text = speechDuration
                findViewById<LinearLayout>(R.id.correct_duration_bar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.incorrect_duration_bar).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.neutral_duration_bar).visibility = View.GONE
            }
        }
    }

    @InPure
    private fun initTitleToolbar(title: String?) {
        // A null or empty title both fall back to the placeholder string.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.speech_name_placeholder)
        } else {
            findViewById<TextView>(R.id.toolbar_title).text = title
        }
    }

    @InPure
    private fun onClickDelete(speech: SpeechWithParts) {
        val dialogBuilder = AlertDialog.Builder(this, R.style.Dialog)
        val inflater = LayoutInflater.from(this)
        @SuppressLint("InflateParams") val dialogView = inflater.inflate(R.layout.confirm_speech_delete, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        dialogView.findViewById<TextView>(R.id.confirm).setOnClickListener {
            // Order: delete, toast, go back to the start screen, then close the dialog.
            model.delete(speech.toSpeech(), this)
            Toast.makeText(this, R.string.toast_speech_removed, Toast.LENGTH_SHORT).show()
            onBackPressed()
            alertDialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.cancel).setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    @InPure
    private fun onClickExport(speech: SpeechWithParts) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            // The whole speech is sent as XML text in the extra; showMenu hides this item, so this
            // path is reached only if that item is made visible.
            putExtra(Intent.EXTRA_TEXT, ViewUtils.xmlSpeech(speech))
            type = "text/xml"
        }
        this.startActivity(sendIntent)
    }

    @InPure
    private fun onClickChecklist(speech: SpeechWithParts) {
        // Create HTML document.
        val title = speech.toSpeech().getTitleOrDefault(this)
        // The checklist is built as HTML, then stored as a single entry, named from the slugified
        // title plus ".html", inside a zip at the path from createChecklistZip.
        val html = ViewUtils.getChecklistHTML(this, speech)

        // Save to a file.
        val filepath = ViewUtils.createChecklistZip(this, title)
        val file = File(filepath)
        ZipUtil.addEntries(file, arrayOf(ByteSource(ViewUtils.slugifyString(title) + ".html", html.toByteArray())))

        // Prepare for sending an email.
        val file_uri = FileProvider.getUriForFile(this, applicationContext.packageName, File(filepath))
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "application/zip"
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.checklist_mail_subject, title))
            putExtra(Intent.EXTRA_STREAM, file_uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        this.startActivity(sendIntent)
    }

    @InPure
    private fun showMenu(speech: SpeechWithParts) {
        val ctw = ContextThemeWrapper(this, R.style.AppPopupStyle)
        val popup = PopupMenu(ctw, findViewById(R.id.ic_menu))
        popup.menuInflater.inflate(R.menu.menu_speech, popup.menu)
        // isArchived is nullable; only true counts as archived, and null or false offers
        // "archive".
        if (speech.isArchived == true) popup.menu.findItem(R.id.archive).title = getString(R.string.unarchive_speech)
        else popup.menu.findItem(R.id.archive).title = getString(R.string.archive_speech)
        // hidden
        popup.menu.findItem(R.id.export).isVisible = false
        popup.setOnMenuItemClickListener { item ->
            val _speech = model.get()
            when (item.itemId) {
                R.id.edit_details -> onClickEditDetails(_speech)
                R.id.change_scheme -> onClickSchemaOrderItem(_speech)
                R.id.archive -> onClickArchive(_speech)
                R.id.delete -> onClickDelete(_speech)
                R.id.export -> onClickExport(_speech)
                R.id.checklist -> onClickChecklist(_speech)
            }
            // Returning true marks every click as handled.
            true
        }
        popup.show()
    }

    @Pure
    private fun onClickSchemaOrderItem(speech: SpeechWithParts) {
        val intent = Intent(this, SpeechSchemaActivity::class.java)
        intent.putExtra("speech_id", speech.sid as Serializable?)
        startActivity(intent)
    }

    @Pure
    private fun onClickArchive(speech: SpeechWithParts) {
        // The toggle and save run on a worker thread; the toast and navigation are posted back
        // with runOnUiThread because they must run on the UI thread. Null counts as not archived,
        // so toggling null sets true.
        Thread {
            model.setIsArchived(!(speech.isArchived == true))
            model.save()

            runOnUiThread {
                val id = if (speech.isArchived == true) R.string.toast_speech_archived else R.string.toast_speech_unarchived
                Toast.makeText(this, id, Toast.LENGTH_SHORT).show()

                val intent = Intent(this, StartActivity::class.java)
                // StartActivity receives the speech object as the "speech" extra.
                intent.putExtra("speech", speech)
                startActivity(intent)
            }
        }.start()
    }

    @Pure
    private fun onClickEditDetails(speech: SpeechWithParts) {
        val intent = Intent(this, CreateSpeechActivity::class.java)
        intent.putExtra("speech_id", speech.sid as Serializable?)
        startActivity(intent)
    }

    companion object {
        /**
         * Page positions used by init; they must match the page order of
         * SpeechStructurePagerAdapter.
         */
        const val TAB_INDEX_COMPOSE = 0
        const val TAB_INDEX_RECORD = 1
        const val TAB_INDEX_LISTEN = 2

        /**
         * Sent with requestPermissions in onCreate and checked in onRequestPermissionsResult to
         * match the answer.
         */
        const val REQUEST_RECORD_AUDIO_PERMISSION = 200
    }
}
