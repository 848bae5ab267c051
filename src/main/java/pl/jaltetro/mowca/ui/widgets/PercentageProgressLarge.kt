/*
 * A larger PercentageProgress that uses the large drawables and a 20sp label. The base class
 * applies these through its hooks when the view is built with attributes.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import pl.jaltetro.mowca.R

class PercentageProgressLarge : PercentageProgress {
    /**
     * Built this way, the base skips initLayout. The 20sp size is never applied, and the large
     * drawables appear only with setProgress or clearProgress.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle)

    override fun setTextSize() {
        findViewById<TextView>(R.id.text_indicator).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
    }

    override fun getDrawableResId(): Int {
        return R.drawable.circular_progress_drawable_large
    }

    override fun getDrawableResIdSecondary(): Int {
        return R.drawable.circular_progress_drawable_secondary_large
    }
}
