/*
 * Adds a counter to the labelled edit field that shows the current text length against the maximum
 * length. The counter is rewritten whenever the base class calls refreshLabel, which happens after
 * each text or focus change.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView
import pl.jaltetro.mowca.R

class AppCounterEditText : AppEditText {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle) {}

    private fun setCounter() {
        val editText = findViewById<EditText>(R.id.edit_text)
        val length = editText.text.length
        val label = findViewById<TextView>(R.id.counter)
        label.text = context.resources.getString(R.string.characters_limit, length, maxLength)
    }

    override fun refreshLabel() {
        super.refreshLabel()
        setCounter()
    }

    /**
     * The base constructor calls this override, so the 32-character default must be set before
     * super.init() installs the length filter.
     */
    override fun init() {
        if (maxLength == null) {
            maxLength = AppCounterEditText.DEFAULT_EDIT_TEXT_MAX_LEN
        }
        super.init()
        setCounter()
    }

    companion object {
        const val DEFAULT_EDIT_TEXT_MAX_LEN = 32
    }
}
