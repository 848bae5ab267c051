/*
 * Shows a single line of text in an inflated layout, with its text and start padding taken from
 * XML attributes. init applies the colour through the overridable setTextColor, then sets the
 * text, then applies the padding to the frame view.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import pl.jaltetro.mowca.R

open class AppTextView : RelativeLayout {
    private var _paddingStart: Int = 0
    private var textStr: String = ""

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.app_text_view, this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle) {
        LayoutInflater.from(context).inflate(R.layout.app_text_view, this)
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.AppTextView, defstyle, 0)
        try {
            textStr = a.getString(R.styleable.AppTextView_text_text_view) ?: textStr
            // Without android:paddingStart, the padding is the left-keyline dimension truncated to
            // whole pixels. The one-argument constructor leaves it at 0.
            _paddingStart = a.getDimensionPixelSize(R.styleable.AppTextView_android_paddingStart, a.resources.getDimension(R.dimen.app_edit_text_left_keyline).toInt())
        } finally {
            a.recycle()
        }
        init()
    }

    /**
     * Subclasses override this to pick another colour.
     */
    open fun setTextColor() {
        findViewById<TextView>(R.id.text_view).setTextColor(
            ContextCompat.getColor(
                findViewById<TextView>(R.id.text_view).context,
                R.color.colorPrimary
            )
        )
    }

    private fun init() {
        setTextColor()
        findViewById<TextView>(R.id.text_view).text = textStr
        // Only the left padding is replaced; top, right and bottom keep the frame's values from
        // the layout.
        findViewById<RelativeLayout>(R.id.frame).setPadding(_paddingStart, findViewById<RelativeLayout>(R.id.frame).paddingTop, findViewById<RelativeLayout>(R.id.frame).paddingRight, findViewById<RelativeLayout>(R.id.frame).paddingBottom)
    }

    /**
     * Changes only the shown text, not textStr.
     */
    fun setText(text: String) {
        findViewById<TextView>(R.id.text_view).text = text
    }
}
