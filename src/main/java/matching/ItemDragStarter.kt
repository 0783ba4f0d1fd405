package matching

import android.view.View

/** Starts dragging a list item (its view and adapter position). */
interface ItemDragStarter {
    fun onDragStart(view: View, position: Int)
}
