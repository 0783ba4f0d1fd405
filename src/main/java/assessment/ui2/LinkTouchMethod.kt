/*
 * Turns touches on VocabSpan text into span clicks or vocab drags. A shared instance from obtain()
 * holds a Handler. ACTION_DOWN over a span selects it and schedules startVocabDrag after 1000 ms.
 * ACTION_UP removes that pending callback and clicks the span unless the drag already ran.
 * ACTION_CANCEL only drops pending callbacks. Touches outside a span fall through to
 * LinkMovementMethod.
 */
package assessment.ui2

import android.os.Handler
import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link movement method that clicks a [VocabSpan] on tap and starts a vocab drag on long press.
 */
class LinkTouchMethod : LinkMovementMethod() {

    /**
     * Runs the delayed long-press callback; it is assigned only in obtain(), so an instance built
     * with the constructor keeps it null.
     */
    private var handler: Handler? = null

    companion object {
        var instance: LinkTouchMethod? = null
            private set

        /**
         * Creates the shared instance and its Handler on the first call and returns the same
         * object afterwards; Handler() binds to the calling thread's Looper, so that first call
         * needs a thread with one.
         */
        fun obtain(): MovementMethod? {
            if (instance == null) {
                instance = LinkTouchMethod()

                instance?.let {
                    it.handler = Handler()
                }
            }
            return instance
        }
    }

    /**
     * Set by the delayed drag callback so the next ACTION_UP skips the click; every ACTION_UP
     * clears it, over a span or not.
     */
    private var longPressHandled = false

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {

        val action = event.action
        // A cancelled gesture drops any pending long-press callback before the default handling
        // runs.
        if (action==MotionEvent.ACTION_CANCEL) {
            handler?.removeCallbacksAndMessages(null)
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Maps view coordinates into the text layout, e.g. a touch at x=120 with 16 px left
            // padding and scrollX 0 gives x=104.
            val x: Int = (event.x.toInt() - widget.totalPaddingLeft + widget.scrollX)
            val y: Int = (event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val layout: Layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // Querying from off to off returns only spans that cover the character under the
            // finger.
            val spans: Array<VocabSpan> = buffer.getSpans(off, off, VocabSpan::class.java)

            if (spans.size>0) {
                if (action == MotionEvent.ACTION_UP) {
                    handler?.removeCallbacksAndMessages(null)
                    // A lift before 1000 ms clicks the first span; once the drag callback has
                    // fired, the lift only ends the gesture.
                    if (!longPressHandled) {
                        spans[0].onClick(widget)
                    }
                    longPressHandled = false
                }
                else {
                    Selection.setSelection(buffer,buffer.getSpanStart(spans[0]),buffer.getSpanEnd(spans[0]))
                    // set a handler for long press
                    handler?.postDelayed({
                        // x and y are the layout coordinates captured on ACTION_DOWN, not the
                        // position when the callback runs.
                        spans[0].startVocabDrag(widget,x,y)
                        longPressHandled=true
                    }, 1000)
                }
                // Consuming DOWN and UP over a span keeps LinkMovementMethod from handling the
                // same gesture.
                return true
            }
            if (action == MotionEvent.ACTION_UP) {
                // Lifting outside a span also ends the gesture.
                handler?.removeCallbacksAndMessages(null)
                longPressHandled = false
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }
}
