/*
 * Shows AppTextView's text in the placeholder colour rather than the primary colour.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView
import pl.jaltetro.mowca.R

class AppPlaceholderTextView : AppTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle) {}

    /**
     * Runs from the base class init during construction, before the text is set, so the override
     * needs no state of this class.
     */
    override fun setTextColor() {
        findViewById<TextView>(R.id.text_view).setTextColor(
            ContextCompat.getColor(
                findViewById<TextView>(R.id.text_view).context,
                R.color.placeholderColor
            )
        )
    }
}
