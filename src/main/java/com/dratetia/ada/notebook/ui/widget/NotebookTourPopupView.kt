package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import app.notebook.databinding.NotebookTourPopupBinding
import com.dratetia.ada.notebook.R

/**
 * A tour popup view with a primary and a secondary action button.
 */
class NotebookTourPopupView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    @AttrRes defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
    /**
     * Binding for tour popup view
     */
    private lateinit var binding: NotebookTourPopupBinding

    /**
     * Set the primary action callback.
     *
     * This is invoked each time the associated button is clicked.
     *
     * @param action the action to run on primary button click
     */
    fun setPrimaryAction(action: (() -> Unit)?) {
        // Passing null clears the action, and the primary button click then does nothing.
        primaryAction = action
    }

    private var primaryAction: (() -> Unit)? = null

    /**
     * Set the secondary action callback.
     *
     * This is invoked each time the secondary button is clicked.
     *
     * @param action the action to be run on secondary button click
     */
    fun setSecondaryAction(action: (() -> Unit)?) {
        // Passing null clears the action, and the secondary button click then does nothing.
        secondaryAction = action
    }

    private var secondaryAction: (() -> Unit)? = null

    init {
        NotebookTourPopupBinding.inflate(LayoutInflater.from(context), this, true).apply {
            // Consume every touch except an ACTION_UP inside the container, performing a click
            // for each consumed touch.
            (findViewById<RelativeLayout>(R.id.coach_container)).setOnTouchListener(
                ::onCoachTouch)
            binding = this

            // The close button runs the primary action, and the next button runs the secondary
            // action.
            btnClose.setOnClickListener { onPrimaryClick(this@NotebookTourPopupView, it) }
            btnNext.setOnClickListener { onSecondaryClick(this@NotebookTourPopupView, it) }
        }
    }

    companion object {
        private fun onPrimaryClick(tourView: NotebookTourPopupView, v: View?) =
            tourView.primaryAction?.invoke()

        private fun onSecondaryClick(tourView: NotebookTourPopupView, it: View?) =
            tourView.secondaryAction?.invoke()

        /**
         * Every event other than ACTION_UP is consumed and clicks the view. An ACTION_UP past the
         * right or bottom edge is also consumed. Any other ACTION_UP returns false and falls
         * through to default handling.
         */
        private fun onCoachTouch(view: View, motionEvent: MotionEvent): Boolean {
            if (motionEvent.action != MotionEvent.ACTION_UP ||
                motionEvent.x > view.width ||
                motionEvent.y > view.height) {
                view.performClick()
                return true
            }
            return false
        }
    }
}
