/*
 * Lists the available speech templates and sends the picked one, with the current speech id, to
 * TemplateOverviewActivity. Templates come from ViewUtils during creation. The toolbar title and
 * the list are filled only after SpeechViewModel loads the speech named by speech_id, because each
 * click needs that speech's sid. The back icon is wired right away, so it works even without a
 * speech.
 */
package pl.jaltetro.mowca.ui.templates

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.SpeechTemplate
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.create.SpeechViewModel
import pl.jaltetro.mowca.ui.template_overview.TemplateOverviewActivity
import pl.jaltetro.mowca.util.InPure
import pl.jaltetro.mowca.util.ViewUtils

class SpeechTemplatesActivity : AppCompatActivity() {

    val model: SpeechViewModel by lazy {
        ViewModelProviders.of(this).get(SpeechViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speech_templates)

        // The result is cast to ArrayList, so getSpeechTemplates must return one or this throws
        // ClassCastException.
        val templates = ViewUtils.getSpeechTemplates(this) as ArrayList<SpeechTemplate>
        // When speech_id is absent nothing is loaded, so the list stays without an adapter and the
        // title stays unset.
        val speechId = intent.getSerializableExtra("speech_id") as Int?

        speechId?.let {
            model.load(this, speechId) {
                init(templates, it)
            }
        }

        initListeners()
    }

    @InPure
    private fun initListeners() {
        findViewById<ImageView>(R.id.ic_back).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                super@SpeechTemplatesActivity.onBackPressed()
            }
        })
    }

    @InPure
    private fun init(templates: ArrayList<SpeechTemplate>, speech: SpeechWithParts) {
        findViewById<TextView>(R.id.toolbar_title).let {
            it.text = getString(R.string.select_template)
        }
        // The click callback captures the loaded speech, so every template opens for that same
        // speech id.
        val adapter = TemplateItemAdapter(templates, {
            val intent = Intent(this, TemplateOverviewActivity::class.java)
            intent.putExtra("speech_id", speech.sid)
            // TemplateOverviewActivity reads these back under the same keys, speech_id and
            // template, through getSerializableExtra.
            intent.putExtra("template", it)

            startActivity(intent)
        })
        findViewById<RecyclerView>(R.id.templates_recyclerview).let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.templates_recyclerview).let {
            it.adapter = adapter
        }
    }
}
