/*
 * Base class for speech tabs. onCreateView inflates the subclass layout and passes the new view to
 * initUI. Every onStart reads the Int under "speech_id" from the arguments, asks the
 * SpeechViewModel to load that speech, and hands the result and the view to init. So initUI runs
 * before init, and init needs the view to still exist.
 */
package pl.jaltetro.mowca.ui.structure

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.create.SpeechViewModel

abstract class BaseTabFragment : Fragment() {
    protected val model: SpeechViewModel by lazy { ViewModelProviders.of(this).get(SpeechViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getFragmentLayoutResId(), container, false)
        initUI(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        val speechId = arguments?.get("speech_id") as Int
        model.load(this, speechId) {
            init(it, view!!)
        }
    }

    open fun initUI(view: View) {}

    protected abstract fun getFragmentLayoutResId(): Int

    protected abstract fun init(speech: SpeechWithParts, view: View)
}
