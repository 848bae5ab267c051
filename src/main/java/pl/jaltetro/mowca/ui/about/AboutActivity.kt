/*
 * Shows the about screen, putting its title into the shared toolbar and making the back icon
 * behave like the system back key, which finishes this activity.
 */
package pl.jaltetro.mowca.ui.about

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

import pl.jaltetro.mowca.R

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        findViewById<TextView>(R.id.toolbar_title).setText(R.string.about_title)
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            onBackPressed()
        }
    }
}
