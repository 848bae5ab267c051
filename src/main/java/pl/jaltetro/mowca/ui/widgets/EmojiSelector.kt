/*
 * A show/hide panel that lists the strings of R.array.emojis in a horizontal four-row grid and
 * forwards a picked emoji to emojiClickedHandler. Both construction paths build the adapter,
 * inflate emoji_selector into this view and then call init. The adapter must exist before init,
 * because init hands it to the RecyclerView. hideSelector, showSelector and toggleEmojiSelector
 * only move the emoji_selector layout between VISIBLE and GONE.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import pl.jaltetro.mowca.R

class EmojiSelector : RelativeLayout {
    private var adapter: EmojiItemAdapter? = null

    constructor(context: Context) : super(context) {
        val emojiStrings = resources.getStringArray(R.array.emojis)

        // The lambda reads emojiClickedHandler when a click happens, so a handler assigned after
        // construction is the one that receives the emoji.
        adapter = EmojiItemAdapter(emojiStrings, {
            emojiClickedHandler(it)
        })

        LayoutInflater.from(context).inflate(R.layout.emoji_selector, this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle) {
        val emojiStrings = resources.getStringArray(R.array.emojis)

        adapter = EmojiItemAdapter(emojiStrings, {
            emojiClickedHandler(it)
        })

        LayoutInflater.from(context).inflate(R.layout.emoji_selector, this)
        init()
    }


    /**
     * The default handler ignores the emoji; callers replace it to receive picks.
     */
    var emojiClickedHandler = { emoji: String -> Unit }


    private fun init() {
        // With horizontal orientation the span count of 4 sets the number of rows, and the grid
        // scrolls sideways.
        val layoutManager: GridLayoutManager = object: GridLayoutManager(context, 4) {}
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.emoji_recyclerview).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.emoji_recyclerview).setAdapter(adapter)

        // A tap on the panel background closes it, while emoji rows handle their own clicks
        // through the adapter.
        findViewById<RelativeLayout>(R.id.emoji_selector).setOnClickListener({
            hideSelector()
        })
    }

    fun hideSelector() {
        if (findViewById<RelativeLayout>(R.id.emoji_selector).visibility == View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.emoji_selector).visibility = View.GONE
        }
    }

    fun showSelector() {
        if (findViewById<RelativeLayout>(R.id.emoji_selector).visibility == View.GONE) {
            findViewById<RelativeLayout>(R.id.emoji_selector).visibility = View.VISIBLE
        }
    }

    /**
     * showHandler runs before the panel becomes visible. A visibility other than VISIBLE or GONE,
     * such as INVISIBLE, leaves everything unchanged and skips showHandler.
     */
    fun toggleEmojiSelector(showHandler: () -> Unit) {
        if (findViewById<RelativeLayout>(R.id.emoji_selector).visibility == View.VISIBLE) {
            hideSelector()
        } else if (findViewById<RelativeLayout>(R.id.emoji_selector).visibility == View.GONE) {
            showHandler()
            showSelector()
        }
    }
}
