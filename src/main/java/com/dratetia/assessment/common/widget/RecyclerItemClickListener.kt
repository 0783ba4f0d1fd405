/*
 * Turns taps on RecyclerView children into item clicks that carry the adapter position.
 * onInterceptTouchEvent finds the child under each event and feeds the event to a GestureDetector.
 * That detector reports true on single-tap-up, so the click fires when the finger lifts, and the
 * event is then consumed.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerItemClickListener(context: Context?, mListener: OnItemClickListener?) :
    RecyclerView.OnItemTouchListener {
    private val listener: OnItemClickListener?
    private var gestureDetector: GestureDetector

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    private class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Returning true here is what makes gestureDetector.onTouchEvent report a tap to
            // onInterceptTouchEvent.
            return true
        }

        override fun onLongPress(e: MotionEvent) {

        }
    }

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val childView = view.findChildViewUnder(e.x, e.y)
        // Events over empty space, or arriving with no listener, are not intercepted and continue
        // to the RecyclerView.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView))
            return true
        }
        return false
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    init {
        listener = mListener
        gestureDetector = GestureDetector(context, GestureListener())
    }
}
