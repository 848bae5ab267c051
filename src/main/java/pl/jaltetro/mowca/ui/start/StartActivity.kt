package pl.jaltetro.mowca.ui.start

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import pl.jaltetro.mowca.R

/**
 * The launcher: it shows the list of speeches.
 */
class StartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, SpeechListFragment())
                    .commit()
        }
    }
}
