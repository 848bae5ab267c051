package pl.jaltetro.mowca.ui.schema

import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

class ItemCallback(
        private val adapter: ListSchemaAdapter
) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false

    /**
     * Start and end swipe flags are declared, but swiping is disabled, so only vertical drags take
     * effect.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                ItemTouchHelper.START or ItemTouchHelper.END)

    override fun onMove(recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Lifts the dragged view above its neighbours while it moves.
        viewHolder.itemView.elevation = 10.0f
        adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    // Keeps the dragged item within the vertical bounds of the list
    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView,
                             viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        var actualDy = dY

        val absoluteY = viewHolder.itemView.top + actualDy
        val height = viewHolder.itemView.height

        // Past the top, the drag offset is cut so the item's top edge meets the list's top. Past
        // the bottom, it is cut so the item's bottom edge meets the list's bottom.
        if (absoluteY < 0)
            actualDy = -viewHolder.itemView.top.toFloat()
        else if (absoluteY + height > recyclerView.height)
            // For example, top 100, height 50, list height 400 and dY 300 give 400 - 50 - 100 =
            // 250.
            actualDy = (recyclerView.height - viewHolder.itemView.height - viewHolder.itemView.top).toFloat()

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, actualDy, actionState, isCurrentlyActive)
    }

    /**
     * Swiping is disabled, so this is never expected to run.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
