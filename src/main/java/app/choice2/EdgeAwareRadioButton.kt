/*
 * Records, on every touch event, whether the touch fell between the button's total left and right
 * padding (which includes any compound drawables). The result goes into one companion flag shared
 * by every instance and read through isCenterTouched.
 */
package app.choice2

import android.content.Context
import android.view.MotionEvent
import android.widget.RadioButton

public class EdgeAwareRadioButton : RadioButton {

    public constructor(context: Context) : super(context)

    private fun isLeftEdge(event: MotionEvent): Boolean = event.getX() <= totalPaddingLeft

    private fun isRightEdge(event: MotionEvent): Boolean = event.getX() >= (width - totalPaddingRight)

    public override fun onTouchEvent(event: MotionEvent): Boolean {
        EdgeAwareRadioButton.centerTouched = !isLeftEdge(event) && !isRightEdge(event)
        return super.onTouchEvent(event)
    }

    public companion object {
        private var centerTouched: Boolean = false

        public fun isCenterTouched(): Boolean = EdgeAwareRadioButton.centerTouched
    }
}
