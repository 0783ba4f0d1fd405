/*
 * Connects RecyclerView gestures on playlist rows to an ItemMoveListener and controls how each row
 * is drawn while it moves: long-press drag moves a row up or down, and a left swipe moves it
 * sideways. ItemTouchHelper asks getMovementFlags which gestures are allowed. It then reports each
 * step through onMove and onSwiped, both of which forward to the listener, and calls clearView
 * when the gesture ends, which also notifies the listener. A companion field records the most
 * recent action state so clearView can tell how the row was moved. After a drag it resets the
 * whole row; otherwise it resets only the inner itemContainer that swipe drawing had shifted.
 */
package app.audio.playlist

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ui.playlist.PlaylistAdapter
import ui.playlist.PlaylistItemViewHolder

/**
 * Defines ONLY the interaction with the playlist items (drag and swipe)
 * @param callback the listener
 */
class PlaylistItemTouchCallback(private val callback: ItemMoveListener) : ItemTouchHelper.Callback() {
    /**
     * Receives the outcome of each gesture; the implementer does the actual reordering or removal,
     * since this callback changes no adapter data itself.
     */
    interface ItemMoveListener {
        fun onItemMoved(initialViewHolder: ViewHolder, targetViewHolder: ViewHolder)
        fun onItemSwiped(viewHolder: ViewHolder?, adapterPosition: Int)
        fun onItemCleared(viewHolder: ViewHolder?)
    }

    override fun isLongPressDragEnabled() = true
    override fun isItemViewSwipeEnabled() = true

    companion object {
        /**
         * Shared by every instance because it lives in the companion. It is written by
         * onSelectedChanged, onChildDraw and onChildDrawOver and read only in clearView. It starts
         * as drag, so a clear that comes before any gesture takes the whole-row reset path.
         */
        private var lastActionState = ItemTouchHelper.ACTION_STATE_DRAG
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        // While the adapter reports isSwiping, returning 0 disables both drag and swipe for every
        // row.
        if (recyclerView.adapter is PlaylistAdapter && (recyclerView.adapter as PlaylistAdapter).isSwiping) return 0
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        // Only leftward swipes are recognised; a right swipe is not offered to ItemTouchHelper.
        val swipeFlags = ItemTouchHelper.LEFT
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        initialViewHolder: ViewHolder,
        targetViewHolder: ViewHolder
    ): Boolean {
        // The listener is the only place a reorder happens; the target holder is whatever row the
        // dragged one passed over.
        callback.onItemMoved(initialViewHolder, targetViewHolder)
        // Returning false tells ItemTouchHelper the move was not applied here, so its onMoved hook
        // is not called.
        return false
    }

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        // The position is read at swipe time and passed alongside the holder, so the listener does
        // not have to read it again.
        callback.onItemSwiped(viewHolder, viewHolder.adapterPosition)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
        // Decides the reset by the last state recorded, not by anything passed in, because
        // clearView receives no action state.
        if (lastActionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            super.clearView(recyclerView, viewHolder)
            // Restores the 0.7 alpha that onSelectedChanged applied when the drag began.
            viewHolder.itemView.alpha = 1f
        } else {
            // Undoes only the container's translation, matching the swipe drawing in onChildDraw.
            // The cast requires every row holder to be a PlaylistItemViewHolder, or it throws
            // ClassCastException.
            getDefaultUIUtil().clearView((viewHolder as PlaylistItemViewHolder).itemContainer)
        }
        callback.onItemCleared(viewHolder)
    }

    override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)

        // Records every state change, including the idle state passed when a gesture is released.
        lastActionState = actionState

        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Dims the picked-up row; clearView sets it back to fully opaque.
            viewHolder?.itemView?.alpha = .7f
        }
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Each drawn frame refreshes the shared state, so clearView sees the state of the latest
        // animation frame.
        lastActionState = actionState

        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
            // For non-drag states only itemContainer is translated by dX and dY, so the rest of
            // the row stays in place behind it.
            getDefaultUIUtil().onDraw(
                canvas,
                recyclerView,
                (viewHolder as PlaylistItemViewHolder).itemContainer,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        } else
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onChildDrawOver(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: ViewHolder?,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        lastActionState = actionState

        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
            // Mirrors onChildDraw for the over-draw pass. Here viewHolder is nullable, so the
            // swipe branch's cast and the drag branch's !! both require a non-null holder.
            getDefaultUIUtil().onDraw(
                canvas,
                recyclerView,
                (viewHolder as PlaylistItemViewHolder).itemContainer,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        } else
            super.onChildDraw(canvas, recyclerView, viewHolder!!, dX, dY, actionState, isCurrentlyActive)
    }

}
