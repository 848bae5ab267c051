/*
 * A smaller PercentageProgress with a 12sp label that keeps the default drawables. When built with
 * attributes, it also makes the frame view 104dp square.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.android.synthetic.main.percentage_progress.view.*
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.util.ViewUtils

open class PercentageProgressSmall : PercentageProgress {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle)

    override fun setTextSize() {
        findViewById<TextView>(R.id.text_indicator).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }

    /**
     * Runs inside the base constructor and edits frame's existing layout params in place, so frame
     * must already have params from inflation. initLayout ignores the returned value.
     */
    override fun postInit(): ViewGroup.LayoutParams {
        val size = ViewUtils.dp2px(context, 104f)
        val params = frame.layoutParams

        params.height = size
        params.width = size

        return params
    }
}
