/*
 * A FrameLayout showing a progress bar and a percentage label from the percentage_progress layout.
 * setProgress shows p with the primary drawable. clearProgress fills the bar with the secondary
 * drawable and shows "??". Subclasses choose the drawables and text size and may adjust layout in
 * postInit, and initLayout runs all of these hooks.
 */
package pl.jaltetro.mowca.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.percentage_progress.view.*
import pl.jaltetro.mowca.R

open class PercentageProgress : FrameLayout {
    /**
     * This path only inflates and skips initLayout. The bar keeps the layout's own drawable, alpha
     * and text size until setProgress or clearProgress is called.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.percentage_progress, this)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyle: Int) : super(context, attrs, defstyle) {
        LayoutInflater.from(context).inflate(R.layout.percentage_progress, this)

        initLayout()
    }

    fun setProgress(p: Int) {
        // The drawable is set on every call because clearProgress may have swapped in the
        // secondary one.
        progress_bar.setProgressDrawable(drawable)
        text_indicator.text = "$p%"
        progress_bar.progress = p
    }

    fun clearProgress() {
        progress_bar.setProgressDrawable(drawableSecondary)
        text_indicator.text = "??"
        // At 100 the secondary drawable fills the bar completely as the empty-state look.
        progress_bar.progress = 100
    }

    private fun initLayout() {
        progress_bar.setProgressDrawable(drawableSecondary)
        progress_bar.progress = 100
        progress_bar.alpha = 0.6f
        setTextSize()
        // postInit runs inside the superclass constructor, so a subclass property with an
        // initializer is not yet set when the hook executes.
        postInit()
    }

    /**
     * Loaded from resources on every access, using whichever resource id the subclass returns.
     */
    private val drawable: Drawable
        get() = resources.getDrawable(getDrawableResId(), null)

    private val drawableSecondary: Drawable
        get() = resources.getDrawable(getDrawableResIdSecondary(), null)

    // Hook for subclasses, run at the end of layout initialisation
    open fun postInit(): Any {
        return Unit
    }

    open fun getDrawableResId(): Int {
        return R.drawable.circular_progress_drawable
    }

    open fun getDrawableResIdSecondary(): Int {
        return R.drawable.circular_progress_drawable_secondary
    }

    open fun setTextSize() {
    }
}
