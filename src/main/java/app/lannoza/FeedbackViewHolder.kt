/*
 * Connects a feedback row's retry and save buttons to the summary callbacks. Retry goes straight
 * to onSelectionChanged. Save reads the missed count, fades the save button out over 200 ms and
 * then hides it, and it notifies the callback only when the count was positive.
 * updateButtonVisibility restores full opacity so that a row which has faded out can show the
 * button again when it is rebound.
 */
package app.lannoza

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.aquila.quiz.R

class FeedbackViewHolder(
        itemView: View,
        private val callback: (LannoZaSummaryFragment.SummaryCallbacks)?
): RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val retryButton: TextView
    private val saveButton: TextView

    init {
        retryButton = itemView.findViewById(R.id.action_try_again)
        saveButton  = itemView.findViewById(R.id.action_save_incorrect)

        retryButton.setOnClickListener(this)
        saveButton.setOnClickListener(this)
    }

    override fun onClick(view: View) {

        // Without a callback, clicks on either button do nothing.
        if (callback != null) {

            when (view) {
                retryButton -> callback.onSelectionChanged()

                // Fade out the save button, then hide it
                saveButton -> {
                    // The count is read once at click time, and the end listener acts on that
                    // value and not on later changes.
                    val missedCount = callback.takeMissedCount()
                    ValueAnimator.ofFloat(1f, 0f).setDuration(200).apply {
                        interpolator = DecelerateInterpolator()
                        addListener(AnimationEndListener(missedCount))
                        addUpdateListener {
                            // Alpha follows the animated value from 1 down to 0.
                            saveButton.alpha = it.animatedValue as Float
                        }
                        start()
                    }
                }
            }
        }
    }

    /*
     * Manage the visibility of the save and try-again buttons.
     */
    fun updateButtonVisibility(showSaveButton: Boolean, showRetryButton: Boolean) {
        saveButton.apply {
            // A finished fade leaves alpha at 0, so it is reset here, or a recycled row would show
            // an invisible button.
            alpha = 1.0f
            visibility = if (showSaveButton) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        retryButton.apply {
            visibility = if (showRetryButton) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /*
     * Listener for the animation set up by onClick: hides the save button
     * on completion and, if there were missed items, notifies the callback.
     */
    private inner class AnimationEndListener(
            private val missedCount: Int,
    ): AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {

            if (missedCount > 0) {
                // If the count is 0 the button is still hidden but the callback is not notified.
                callback?.notifyChanged()
            }
            saveButton.visibility = View.GONE
        }
    }
}
