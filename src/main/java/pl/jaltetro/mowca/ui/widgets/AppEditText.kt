/*
 * Wraps an inflated EditText with a label and two underline views, set up from XML attributes or
 * defaults. The attribute-reading constructor stores the attributes in fields first and then calls
 * init, so a subclass that overrides init sees those values already set. init installs the
 * listeners, the label and the length filter from those fields. Each text change and focus change
 * runs refreshLabel, which shows one underline, or none, depending on focus and whether the text
 * is empty. The remaining methods forward to the inner EditText.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import pl.jaltetro.mowca.R

open class AppEditText : RelativeLayout {
    /**
     * Read only by init, so changing it afterwards does not update the shown label.
     */
    var textLabel: String = ""
    /**
     * Null means no length filter is installed. A subclass may set it before init runs.
     */
    var maxLength: Int? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.app_edit_text, this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle) {
        LayoutInflater.from(context).inflate(R.layout.app_edit_text, this)
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.AppEditText, defstyle, 0)
        try {
            textLabel = a.getString(R.styleable.AppEditText_text_label) ?: ""
            // Without the attribute, the field takes sentence-capitalised multi-line text, as
            // given by DEFAULT_INPUT_TYPE.
            val inputType = a.getInt(R.styleable.AppEditText_input_type, AppEditText.DEFAULT_INPUT_TYPE)
            setInputType(inputType)
            // -1 marks an absent attribute, so an XML value of -1 also means no limit.
            maxLength = a.getInteger(R.styleable.AppEditText_text_max_length, -1)
            if (maxLength == -1) {
                maxLength = null
            }
        } finally {
            a.recycle()
        }
        init()
    }

    /**
     * Focused: both underlines are hidden. Unfocused with text: only underline_resting is shown.
     * Unfocused and empty: only underline_focused is shown.
     */
    open fun refreshLabel() {
        if (findViewById<EditText>(R.id.edit_text).hasFocus()) {
            findViewById<View>(R.id.underline_resting).visibility = View.GONE
            findViewById<View>(R.id.underline_focused).visibility = View.GONE
        } else {
            if (findViewById<EditText>(R.id.edit_text).text != null && findViewById<EditText>(R.id.edit_text).text.isNotEmpty()) {
                findViewById<View>(R.id.underline_resting).visibility = View.VISIBLE
                findViewById<View>(R.id.underline_focused).visibility = View.GONE
            } else {
                findViewById<View>(R.id.underline_resting).visibility = View.GONE
                findViewById<View>(R.id.underline_focused).visibility = View.VISIBLE
            }
        }
    }

    open fun init() {
        findViewById<EditText>(R.id.edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshLabel()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EditText>(R.id.edit_text).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<EditText>(R.id.edit_text).setBackgroundResource(R.drawable.app_edit_text_background_focused)
            } else {
                // Colour 0 is fully transparent, so this removes the focused background.
                findViewById<EditText>(R.id.edit_text).setBackgroundColor(0)
            }
            refreshLabel()
        }
        val label = findViewById<TextView>(R.id.label)
        label.text = textLabel
        // Copied into a local so the null check holds for the smart cast, which Kotlin does not
        // allow on a mutable property.
        val maxLengthVal = maxLength
        if (maxLengthVal != null) {
            val editText = findViewById<EditText>(R.id.edit_text)
            // Assigning the array replaces any filters set before, such as those from the layout.
            editText.filters = arrayOf(InputFilter.LengthFilter(maxLengthVal))
        }
    }

    /**
     * Each call adds another watcher, and earlier callbacks keep firing. Every callback receives
     * the full text after each change.
     */
    fun onTextChanged(callback: (String) -> Unit) {
        findViewById<EditText>(R.id.edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                callback(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun setText(text: CharSequence?) {
        findViewById<EditText>(R.id.edit_text).setText(text, TextView.BufferType.EDITABLE)
        // Moves the caret to the end of the text kept, which a length filter may have cut.
        findViewById<EditText>(R.id.edit_text).setSelection(findViewById<EditText>(R.id.edit_text).text.length)
        refreshLabel()
    }

    fun getText(): Editable? {
        return findViewById<EditText>(R.id.edit_text).text
    }

    /**
     * An index past the current text length makes EditText throw.
     */
    fun setSelection(index: Int) {
        findViewById<EditText>(R.id.edit_text).setSelection(index)
    }

    fun setOnEditorActionListener(l: TextView.OnEditorActionListener?) {
        findViewById<EditText>(R.id.edit_text).setOnEditorActionListener(l)
    }

    fun addTextChangedListener(watcher: TextWatcher?) {
        return findViewById<EditText>(R.id.edit_text).addTextChangedListener(watcher)
    }

    fun setInputType(type: Int) {
        return findViewById<EditText>(R.id.edit_text).setInputType(type)
    }

    companion object {
        const val DEFAULT_INPUT_TYPE = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    }
}
