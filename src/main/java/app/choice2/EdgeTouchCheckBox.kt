package app.choice2

import android.content.Context
import android.view.MotionEvent
import android.widget.CheckBox

class EdgeTouchCheckBox(context: Context) : CheckBox(context) {
    companion object {
        /**
         * Whether the last touch landed between the left and right padding areas of the checkbox.
         */
        @JvmStatic
        var isCenterTouched = false
            private set
    }

    private fun isLeftEdge(event: MotionEvent): Boolean =
        event.x <= totalPaddingLeft


    private fun isRightEdge(event: MotionEvent): Boolean =
        event.x >= width - totalPaddingRight


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Set on every touch event, including moves and lifts, and shared by all instances, so it
        // reflects the latest event on any checkbox.
        isCenterTouched = !isLeftEdge(event) && !isRightEdge(event)

        return super.onTouchEvent(event)
    }
}
