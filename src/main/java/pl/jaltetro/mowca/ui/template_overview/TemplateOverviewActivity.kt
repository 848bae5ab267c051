/*
 * Previews a speech template and, when chosen, passes parts built from it to
 * SpeechViewModel.updateParts before opening SpeechStructureActivity. onCreate draws the title and
 * part list at once. It wires the choose and back buttons only after the view model hands back the
 * loaded speech, because saving needs that speech's schemaId and sid.
 */
package pl.jaltetro.mowca.ui.template_overview

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.SpeechTemplate
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.create.SpeechViewModel
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity
import pl.jaltetro.mowca.util.InPure

class TemplateOverviewActivity : AppCompatActivity() {

    /**
     * Lazy, so the view model is first fetched in onCreate, after the activity is attached;
     * ViewModelProviders keeps the same instance across configuration changes.
     */
    val model: SpeechViewModel by lazy {
        ViewModelProviders.of(this).get(SpeechViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_overview)

        // A missing template extra falls back to a default SpeechTemplate(), so the title and list
        // still render.
        val template = intent.getSerializableExtra("template") as SpeechTemplate? ?: SpeechTemplate()
        // Without a speech_id nothing is loaded, and the choose and back buttons never get
        // listeners.
        val speechId = intent.getSerializableExtra("speech_id") as Int?
        speechId?.let {
            model.load(this, speechId) {
                initListeners(it, template)
            }
        }

        init(template)
    }

    @InPure
    private fun initListeners(speech: SpeechWithParts, template: SpeechTemplate) {
        findViewById<Button>(R.id.choose_btn).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                savePartsAndOpenStructure(speech, template)
            }
        })
        findViewById<ImageView>(R.id.ic_back).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                super@TemplateOverviewActivity.onBackPressed()
            }
        })
    }

    private fun savePartsAndOpenStructure(speech: SpeechWithParts, template: SpeechTemplate) {
        // Each template part is turned into a part tied to the loaded speech's schemaId.
        val parts = ArrayList(template.parts.map { it.toPart(speech.schemaId) })
        // updateParts runs off the main thread. The new screen is started through runOnUiThread
        // only after updateParts returns.
        Thread(object: Runnable {
            override fun run() {
                model.updateParts(parts)

                val intent = Intent(this@TemplateOverviewActivity, SpeechStructureActivity::class.java)
                intent.putExtra("speech_id", speech.sid)
                runOnUiThread(Runnable {
                    startActivity(intent)
                })
            }
        }).start()
    }

    @InPure
    private fun init(template: SpeechTemplate) {
        findViewById<TextView>(R.id.toolbar_title).let {
            it.text = template.name
        }
        findViewById<RecyclerView>(R.id.parts_recycler_view).let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.parts_recycler_view).let {
            it.adapter = TemplateAdapter(template.parts)
        }
    }
}
