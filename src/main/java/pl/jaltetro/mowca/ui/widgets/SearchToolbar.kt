/*
 * Provides a toolbar whose inflated layout holds a title, a menu icon and a search field. Tapping
 * the icon swaps the title for the focused search field and asks for the keyboard; tapping again
 * restores the title, empties the field and hides the keyboard. Typed text reaches callbacks
 * registered through setOnQueryTextChange, and on API 21 and later each size change installs a
 * rectangular outline for the elevation shadow.
 */
package pl.jaltetro.mowca.ui.widgets

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import pl.jaltetro.mowca.R

class SearchToolbar : RelativeLayout {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.app_toolbar_w_search, this)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * The layout is inflated before init so the child views it looks up by id already exist; the
     * attribute array is recycled once elevation is read.
     */
    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle) {
        LayoutInflater.from(context).inflate(R.layout.app_toolbar_w_search, this)
        // The elevation is read as a pixel size; it falls back to 0 when unset.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SearchToolbar, defstyle, 0)
        val elevationPx = typedArray.getDimensionPixelSize(R.styleable.SearchToolbar_android_elevation, 0)
        elevation = elevationPx.toFloat()
        typedArray.recycle()
        init()
    }

    private fun init() {
        findViewById<ImageView>(R.id.ic_menu).setOnClickListener {
            val searchbar = findViewById<EditText>(R.id.searchbar)
            // The search field's visibility is the only toggle state: GONE means the title is
            // showing, anything else means search mode.
            if (searchbar.visibility == View.GONE) {
                findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
                findViewById<EditText>(R.id.searchbar).visibility = View.VISIBLE
                // Focus comes first because showSoftInput acts on the focused field; SHOW_IMPLICIT
                // lets the system decline to show the keyboard.
                findViewById<EditText>(R.id.searchbar).requestFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.showSoftInput(findViewById<EditText>(R.id.searchbar), InputMethodManager.SHOW_IMPLICIT)
            } else {
                findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                findViewById<EditText>(R.id.searchbar).visibility = View.GONE
                // Clearing the text fires any watchers from setOnQueryTextChange, so callbacks
                // receive an empty query when search closes.
                findViewById<EditText>(R.id.searchbar).setText("")
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(findViewById<EditText>(R.id.searchbar).windowToken, 0)
            }
        }
    }

    /**
     * A new outline is built on every size change so its rectangle matches the current bounds;
     * ViewOutlineProvider exists only from API 21.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outlineProvider = CustomOutline(w, h)
        }
    }

    /**
     * Every call adds another watcher, so earlier callbacks keep firing; each change passes the
     * whole current text, and the callback's result is ignored.
     */
    fun setOnQueryTextChange(callback: (String) -> Any) {
        findViewById<EditText>(R.id.searchbar).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                callback(findViewById<EditText>(R.id.searchbar).text.toString())
            }
        })
    }

    @TargetApi(21)
    private inner class CustomOutline(
            internal var width: Int,
            internal var height: Int) : ViewOutlineProvider() {

        override fun getOutline(view: View, outline: Outline) {
            outline.setRect(0, 0, width, height)
        }
    }
}
