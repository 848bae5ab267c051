/*
 * Shows a form for a speech's title, goal, takeaway and duration, either empty for a new speech or
 * loaded by id for editing. The id comes from saved state or the launching intent, and it sets the
 * mode, which picks the toolbar title and the buttons shown. Each text change is pushed into the
 * SpeechViewModel. Saving runs on a background thread, after which the activity goes back or opens
 * the template or structure screen with the saved id.
 */
package pl.jaltetro.mowca.ui.create

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity
import pl.jaltetro.mowca.ui.templates.SpeechTemplatesActivity
import pl.jaltetro.mowca.ui.widgets.AppCounterEditText
import pl.jaltetro.mowca.ui.widgets.AppEditText
import pl.jaltetro.mowca.util.InPure
import pl.jaltetro.mowca.util.Pure

class CreateSpeechActivity : AppCompatActivity() {
    var speechId : Int? = null
        private set

    /**
     * Computed on first use, which in onCreate comes after restoreSpeechId; later changes to
     * speechId, such as the save in create mode, do not change it.
     */
    private val mode by lazy {
        if (speechId == null) CREATE_MODE
        else EDIT_MODE
    }

    val model by lazy {
        ViewModelProviders.of(this).get(SpeechViewModel::class.java)
    }


    companion object {
        const val CREATE_MODE = 0
        const val EDIT_MODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_speech)

        restoreSpeechId(savedInstanceState)
        // When editing, the form is filled again once the load callback delivers the stored
        // speech; until then it shows whatever model.get() returns.
        speechId?.let { id ->
            model.load(this, id) { speech ->
                initForm(speech)
                initConditionalUI(mode)
            }
        }

        initForm(model.get())
        initListeners()
        initConditionalUI(mode)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Stored under the key restoreSpeechId reads first, so a recreated activity keeps its id.
        speechId?.let {
            outState?.run {
                putInt("speech_id", it)
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreSpeechId(savedInstanceState)
    }

    override fun onBackPressed() {
        // Editing saves on the way out; the save path ends with super.onBackPressed, so this
        // override is not entered again.
        if (mode == EDIT_MODE) return saveAndBack()
        super.onBackPressed()
    }

    @InPure
    private fun saveAndBack() {
        // model.save() runs off the main thread; the toast and navigation go back to it through
        // runOnUiThread.
        Thread(Runnable {
            model.save()
            runOnUiThread {
                Toast.makeText(this, R.string.toast_speech_updated, Toast.LENGTH_SHORT).show()
                super.onBackPressed()
            }
        }).start()
    }

    @InPure
    private fun restoreSpeechId(savedInstanceState: Bundle?) {
        // The saved-state value wins over the intent extra; with neither, speechId stays null and
        // the screen is in create mode.
        speechId = (savedInstanceState?.get("speech_id") ?: intent.getSerializableExtra("speech_id")) as Int?
    }

    @Pure
    private fun onUseExistingSchemaClicked() {
        Thread(Runnable {
            // Saving first gives the new speech an id, which the next screen receives as the
            // "speech_id" extra.
            speechId = model.save()
            val intent = Intent(this, SpeechTemplatesActivity::class.java)
            speechId?.let { intent.putExtra("speech_id", it) }
            runOnUiThread { startActivity(intent) }
        }).start()
    }

    @Pure
    private fun onCreateSchemaButtonClicked() {
        Thread(Runnable {
            // Same save-then-open sequence as the template button, leading to the structure screen
            // instead.
            speechId = model.save()

            val intent = Intent(this, SpeechStructureActivity::class.java)
            speechId?.let { intent.putExtra("speech_id", it) }

            runOnUiThread { startActivity(intent) }
        }).start()
    }

    @InPure
    private fun initListeners() {
        findViewById<Button>(R.id.save_btn).setOnClickListener {
            saveAndBack()
        }

        findViewById<ImageView>(R.id.ic_back).setOnClickListener { onBackPressed() }

        findViewById<ScrollView>(R.id.scroll_view).viewTreeObserver.addOnScrollChangedListener { adjustToolbar() }
    }

    @InPure
    private fun initConditionalUI(mode: Int) {
        findViewById<TextView>(R.id.toolbar_title).text =
                if (mode == EDIT_MODE) getString(R.string.edit_speech)
                else getString(R.string.new_speech)

        // Create mode offers the two ways to build a structure; edit mode only shows the save
        // button, whose listener initListeners sets.
        if (mode == CREATE_MODE) {
            findViewById<Button>(R.id.use_existing_schema_btn).visibility = View.VISIBLE
            findViewById<Button>(R.id.create_schema_btn).visibility = View.VISIBLE

            findViewById<Button>(R.id.use_existing_schema_btn).setOnClickListener {
                onUseExistingSchemaClicked()
            }

            findViewById<Button>(R.id.create_schema_btn).setOnClickListener {
                onCreateSchemaButtonClicked()
            }
        } else {
            findViewById<Button>(R.id.save_btn).visibility = View.VISIBLE
        }
    }

    @InPure
    private fun initForm(speech: SpeechWithParts) {
        findViewById<AppEditText>(R.id.speech_title).setText(speech.title)

        findViewById<AppCounterEditText>(R.id.speech_goal).setText(speech.goal)

        findViewById<AppCounterEditText>(R.id.speech_takeaway).setText(speech.takeaway)

        // A null duration is shown as an empty field.
        findViewById<AppEditText>(R.id.speech_duration).setText(
                speech.durationInMinutes()?.toString() ?: ""
        )

        findViewById<AppEditText>(R.id.speech_title)
                .onTextChanged { model.updateTitle(it ?: return@onTextChanged) }

        findViewById<AppCounterEditText>(R.id.speech_goal)
                .onTextChanged { model.setGoal(it ?: return@onTextChanged) }

        findViewById<AppCounterEditText>(R.id.speech_takeaway)
                .onTextChanged { model.setTakeaway(it ?: return@onTextChanged) }

        findViewById<AppEditText>(R.id.speech_duration)
                .onTextChanged {
                    // Text that is not a whole number, such as "12a", is ignored and the model
                    // keeps its previous duration; "15" sets 15.
                    model.setDuration(it?.toBigIntegerOrNull()?.toInt() ?: return@onTextChanged)
                }
    }

    @InPure
    private fun adjustToolbar() {
        val location = IntArray(2)
        findViewById<AppEditText>(R.id.speech_title).getLocationOnScreen(location)

        val y = location[1]

        // Elevation is raised once the title's top is within 10 px of the toolbar's height: with a
        // 56 px toolbar, a title at y 60 gives 4 and raises it, while y 200 gives 144 and leaves
        // it flat.
        if (y - findViewById<View>(R.id.toolbar).measuredHeight <= 10) {
            findViewById<View>(R.id.toolbar).elevation = resources.getDimension(R.dimen.list_toolbar_elevation)
            return
        }

        findViewById<View>(R.id.toolbar).elevation = resources.getDimension(R.dimen.list_toolbar_no_elevation)
    }
}
