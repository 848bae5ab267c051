/*
 * Shows a difficulty as a row of five circle views, filling as many circles as the level and
 * leaving the rest hollow. Both constructors inflate the layout before init, because init looks
 * the circles up by id. The widget starts at level 3.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import pl.jaltetro.mowca.R

class DifficultyWidget : RelativeLayout {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.difficulty_widget, this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle) {
        LayoutInflater.from(context).inflate(R.layout.difficulty_widget, this)
        init()
    }

    /**
     * Circle i is filled when diff is at least i. For diff 3, circles 1 to 3 are filled and
     * circles 4 and 5 are hollow. A value of 0 or less leaves all five hollow, and anything above
     * 5 fills all five.
     */
    fun setDifficulty(diff: Int) {
        if (diff >= 1) {
            findViewById<View>(R.id.difficulty_1).setBackgroundResource(R.drawable.difficulty_circle)
        } else {
            findViewById<View>(R.id.difficulty_1).setBackgroundResource(R.drawable.difficulty_circle_hollow)
        }
        if (diff >= 2) {
            findViewById<View>(R.id.difficulty_2).setBackgroundResource(R.drawable.difficulty_circle)
        } else {
            findViewById<View>(R.id.difficulty_2).setBackgroundResource(R.drawable.difficulty_circle_hollow)
        }
        if (diff >= 3) {
            findViewById<View>(R.id.difficulty_3).setBackgroundResource(R.drawable.difficulty_circle)
        } else {
            findViewById<View>(R.id.difficulty_3).setBackgroundResource(R.drawable.difficulty_circle_hollow)
        }
        if (diff >= 4) {
            findViewById<View>(R.id.difficulty_4).setBackgroundResource(R.drawable.difficulty_circle)
        } else {
            findViewById<View>(R.id.difficulty_4).setBackgroundResource(R.drawable.difficulty_circle_hollow)
        }
        if (diff >= 5) {
            findViewById<View>(R.id.difficulty_5).setBackgroundResource(R.drawable.difficulty_circle)
        } else {
            findViewById<View>(R.id.difficulty_5).setBackgroundResource(R.drawable.difficulty_circle_hollow)
        }
    }

    /**
     * This level is shown until setDifficulty is called again.
     */
    private fun init() {
        setDifficulty(3)
    }
}
