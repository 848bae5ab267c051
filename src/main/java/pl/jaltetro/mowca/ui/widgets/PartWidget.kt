/*
 * A RelativeLayout that inflates part_widget into itself from either construction path and then
 * calls init, whose body is empty.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import pl.jaltetro.mowca.R

class PartWidget : RelativeLayout{
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.part_widget, this)

        init()
    }

    /**
     * The two-argument constructor used by XML inflation delegates with a default style of 0 to
     * the three-argument path.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle) {
        LayoutInflater.from(context).inflate(R.layout.part_widget, this)

        init()
    }

    private fun init() {

    }
}
