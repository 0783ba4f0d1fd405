/*
 * Shows a progress bar that animates toward the fraction index/size and switches its drawable for
 * the empty, partial and complete states. updateProgress starts a 300 ms animation from the bar's
 * current value. When an animation that targeted 100 ends, a listener posts a runnable 150 ms
 * later that swaps in the completed drawable. With a size of 1 or less, the bar is hidden instead.
 */
package com.dratetia.aquila.common.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dratetia.aquila.common.R
import view.binding.ProgressToolbarBinding

class ProgressToolbar : FrameLayout
{
    private val binding: ProgressToolbarBinding = ProgressToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun updateProgress(index: Int, size: Int)
    {
        if (size > 1)
        {
            binding.progressBar.visibility = View.VISIBLE
            // Integer percentage truncated toward zero: index 2 of size 3 gives 66, and an index
            // equal to size gives 100, the only value that leads to the complete drawable.
            val endProgress = 100 * index / size
            // Only 0 selects the empty drawable; every other value, including 100, gets the
            // partial drawable until the completion runnable replaces it.
            binding.progressBar.progressDrawable = resources.getDrawable(if (endProgress == 0) R.drawable.progress_toolbar_empty else R.drawable.progress_toolbar)

            val progressAnimator = ObjectAnimator.ofInt(
                binding.progressBar,
                "progress",
                binding.progressBar.progress,
                endProgress
            )
            progressAnimator.duration = 300
            progressAnimator.start()
            progressAnimator.addListener(ProgressAnimatorListener(endProgress, this))
        }
        else
        {
            binding.progressBar.visibility = View.GONE
        }
    }

    fun setProgressBarFocus(focus: Boolean)
    {
        binding.progressBar.isFocusable = focus
    }

    // Runs from the toolbar's message queue after the delay and reaches the private binding
    // through the outer class.
    private class CompleteRunnable(private val toolbar: ProgressToolbar) : Runnable
    {
        override fun run()
        {
            toolbar.binding.progressBar.progressDrawable = toolbar.resources.getDrawable(R.drawable.progress_toolbar_complete)
        }
    }

    // Swaps in the completed drawable shortly after the bar has been animated to 100.
    private class ProgressAnimatorListener(
        private val progress: Int,
        private val toolbar: ProgressToolbar
    ) : Animator.AnimatorListener
    {
        override fun onAnimationStart(animation: Animator)
        {}

        override fun onAnimationEnd(animation: Animator)
        {
            if (progress == 100)
            {
                toolbar.postDelayed(CompleteRunnable(toolbar), 150)
            }
        }
        override fun onAnimationCancel(animation: Animator)
        {}
        override fun onAnimationRepeat(animation: Animator)
        {}
    }
}
