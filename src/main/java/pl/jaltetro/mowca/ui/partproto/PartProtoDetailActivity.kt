/*
 * Shows a single part's name in the toolbar and its description as HTML in a web view. The part is
 * taken from the launching intent, and the back icon returns to the previous screen.
 */
package pl.jaltetro.mowca.ui.partproto

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.PartProto
import pl.jaltetro.mowca.util.ViewUtils

class PartProtoDetailActivity: AppCompatActivity() {

    /**
     * The part is read lazily, on first use in onCreate, from the "partProto" extra. A missing or
     * null extra falls back to PartProto.empty(), so the screen still renders.
     */
    private val part: PartProto by lazy { intent.getSerializableExtra("partProto") as PartProto? ?: PartProto.empty() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_part_proto_detail)

        // Set title
        findViewById<TextView>(R.id.toolbar_title).text = part.name

        // Load description
        val htmlToDisplay = ViewUtils.getWebViewHtml(part.description,this)
        // With null base and history URLs, the HTML built by ViewUtils is loaded as raw UTF-8
        // data.
        findViewById<WebView>(R.id.part_proto_detail_text).loadDataWithBaseURL(null, htmlToDisplay, "text/html","utf-8", null)


        // Runs after setContentView, because the back icon must already be inflated to be found.
        init()
    }

    private fun init() {
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            onBackPressed()
        }
    }


}
