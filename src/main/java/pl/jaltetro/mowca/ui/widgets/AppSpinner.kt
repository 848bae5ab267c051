/*
 * Builds a labelled dropdown whose description and option list come from XML attributes. When
 * those attributes are absent, the description is empty and there are no options. The list is
 * turned into an adapter once, in init, so the options are fixed after construction; callers only
 * choose a position and listen for choices.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import pl.jaltetro.mowca.R

open class AppSpinner : LinearLayout {
    private var description: String = ""
    private var entries: Array<CharSequence> = arrayOf()

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.app_spinner, this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle) {
        LayoutInflater.from(context).inflate(R.layout.app_spinner, this)
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.AppSpinner, defstyle, 0)
        try {
               // A missing attribute leaves the empty default in place.
               this.description = a.getString(R.styleable.AppSpinner_description_spinner) ?: this.description
            this.entries = a.getTextArray(R.styleable.AppSpinner_entries) ?: this.entries
        } finally {
            a.recycle()
        }
        init()
    }

    private fun init() {
        val textView = findViewById<TextView>(R.id.description_text_view)
        textView.text = description
        // Each entry becomes one row, rendered with the spinner_item layout.
        val adapter = ArrayAdapter<CharSequence>(context, R.layout.spinner_item, entries)
        val options = findViewById<Spinner>(R.id.options_spinner)
        options.adapter = adapter
    }

    /**
     * Positions count from 0, in the order of entries.
     */
    fun setSelectedOption(position: Int) {
        findViewById<Spinner>(R.id.options_spinner).setSelection(position)
    }

    /**
     * Replaces any listener set before, since the spinner holds only one.
     */
    fun setOnItemSelectedListener(onItemSelectedListener: AdapterView.OnItemSelectedListener) {
        val options = findViewById<Spinner>(R.id.options_spinner)
        options.onItemSelectedListener = onItemSelectedListener
    }
}
