package app.gestures

import j2.g_2
import j2.h_2
import w2.z_2
import kotlin.math.abs
import kotlin.math.sign

/**
 * Tracks the amount an element is dragged by.
 * @property orientation if specified, the drag is measured along the main axis of this
 * [orientation], or else by the whole offset (both components)
 */
internal class DragTracker(private val orientation: Orientation? = null) {
    /**
     * Accumulates across events until reset, so slop is measured from the gesture start.
     */
    private var totalOffset: Long = g_2.b.c()


    /**
     * Called on each drag event.
     * @return The drag offset past the touch slop if we are currently in a drag; null if not.
     */
    fun onDrag(dragEvent: z_2, touchSlop: Float): g_2? {
        val offset = g_2.q(dragEvent.h(), dragEvent.k())

        // Add to the total offset
        totalOffset = g_2.r(totalOffset, offset)

        // Determine if we are now in a drag
        val offsetMagnitude = when (orientation) {
            // Without an orientation, both axes count; otherwise only the absolute main-axis
            // distance does.
            null -> g_2.k(totalOffset)
            else -> abs(mainAxisComponent(totalOffset))
        }

        // If the offset reaches the touch slop, subtract the touch slop
        // and start drag
        return if (offsetMagnitude >= touchSlop) g_2.d(computeDragOffset(touchSlop))
        else null
    }

    private fun computeDragOffset(touchSlop: Float): Long {
        // Subtract the touch slop

        return when (orientation) {
            null -> g_2.q(totalOffset, g_2.s(g_2.h(totalOffset, g_2.k(totalOffset)), touchSlop))

            else -> {
                val mainAxis = mainAxisComponent(totalOffset)
                // Moves the main axis toward zero by the slop, keeping its sign: -30 with slop 8
                // gives -22. The cross axis is kept whole.
                val mainAxisOffset = mainAxis - sign(mainAxis) * touchSlop
                val crossAxisOffset = crossAxisComponent(totalOffset)
                // Put the components back in x, y order for the orientation.
                if (orientation == Orientation.Horizontal) h_2.a(mainAxisOffset, crossAxisOffset)
                else h_2.a(crossAxisOffset, mainAxisOffset)
            }
        }
    }

    /**
     * Get the main-axis component of the in [offset] value
     * Ex: x for horizontal drag; y otherwise
     */
    fun mainAxisComponent(offset: Long): Float = when (orientation) {
        Orientation.Horizontal -> g_2.m(offset)
        else -> g_2.n(offset)
    }

    /**
     * Get the cross axis component of the in [offset] value
     * Ex: y for horizontal drag; x otherwise
     */
    fun crossAxisComponent(offset: Long): Float = when (orientation) {
        Orientation.Horizontal -> g_2.n(offset)
        else -> g_2.m(offset)
    }

    /**
     * Resets the drag tracking.
     */
    fun reset() {
        // Call between gestures, or the next drag inherits the old total and passes slop early.
        totalOffset = g_2.b.c()
    }

}
