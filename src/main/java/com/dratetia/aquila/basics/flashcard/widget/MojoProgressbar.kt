/*
 * Header view for a flashcard session with a title, subtitle, "position of size" counter, progress
 * bar and prev/next/shuffle/close buttons. setTheme stores a theme and recolors the children; the
 * constructor only inflates, so theme colors appear after the first setTheme call. setPageProgress
 * updates the counter, buttons and an animated progress value. A completion listener then restores
 * the fill drawable once 100 is reached. Button clicks reach the listener only after
 * setClickListener wires them.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.flashcard.FlashcardTheme
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.data.Content
import viewbinding.MojoProgressBarBinding

class MojoProgressbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    private var theme: FlashcardTheme = FlashcardTheme.LIGHT
    private var clickListener: MojoProgressbarListener? = null
    /**
     * Inflated into this FrameLayout and attached at once; the counter is marked as an
     * accessibility heading from the start.
     */
    private val binding: MojoProgressBarBinding = MojoProgressBarBinding
        .inflate(LayoutInflater.from(context), this, true)
        .apply {
            countText.isAccessibilityHeading = true
        }

    /**
     * Reads colors and drawables from the current theme. The DARK theme tints shuffle and close
     * white, and any other theme uses the light subtitle color.
     */
    private fun applyTheme() {
        binding.run {
            container.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    theme.backgroundColor
                )
            )
            title.setTextColor(ContextCompat.getColor(context, theme.textColor))
            subTitle.setTextColor(ContextCompat.getColor(context, theme.subtitleTextColor))
            countText.setTextColor(ContextCompat.getColor(context, theme.textColor))
            prevItem.setImageResource(theme.navigationPrevDrawable)
            nextItem.setImageResource(theme.navigationNextDrawable)
        }
        if(theme == FlashcardTheme.DARK){
           val colorRes = R.color.aquila_white
            ImageViewCompat.setImageTintList(binding.shuffle, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
            ImageViewCompat.setImageTintList(binding.close, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
        } else {
            val colorRes = R.color.flashcard_card_subtitle_text_light
            ImageViewCompat.setImageTintList(binding.shuffle, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
            ImageViewCompat.setImageTintList(binding.close, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
        }
    }

    /**
     * Prev is disabled and dimmed to half alpha only on the first page; next stays enabled and
     * opaque on every page.
     */
    private fun updateNavButtons(position: Int, size: Int) {
        binding.run {
            if (position == 0) {
                prevItem.isEnabled = false
                nextItem.isEnabled = true
                prevItem.alpha = 0.5f
                nextItem.alpha = 1f
            } else {
                nextItem.isEnabled = true
                prevItem.isEnabled = true
                nextItem.alpha = 1f
                prevItem.alpha = 1f
            }
        }
    }

    /**
     * With one card or none, the shuffle button, navigation and progress bar are hidden while the
     * container stays visible.
     */
    fun setPageProgress(position: Int, size: Int) {
        if (size > 1) {
            updateNavButtons(position, size)
            binding.container.visibility = View.VISIBLE
            binding.shuffle.visibility = View.VISIBLE
            binding.navigationContainer.visibility = View.VISIBLE
            binding.progressBar.visibility = View.VISIBLE
            // Skips the counter text when the position is out of range, though the progress bar is
            // still updated below.
            if (position < size) {
                // Create new spannable string with bold position
                val text = binding.countText
                // Example: position 2, size 5 gives "3", a space, the aquila_flashcard_mojo_of
                // string, a space and "5", with only "3" bold.
                val content = (position + 1).toString()
                val ssBuilder: SpannableStringBuilder = SpannableStringBuilder()
                val bss = StyleSpan(android.graphics.Typeface.BOLD)
                val start = ssBuilder.length
                ssBuilder.append(content)
                val end = ssBuilder.length
                ssBuilder.setSpan(bss, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssBuilder.append(" " + resources.getString(R.string.aquila_flashcard_mojo_of) + " " + size)
                text.text = SpannedString(ssBuilder)
            }

            val pText = position + 1
            // Integer division: size 3 gives 33 for the first page and 66 for the second, and the
            // last page is forced to 100. With more than 100 cards, 100 / size is 0, so every page
            // but the last gets 0.
            var pAmount = if (pText == size) 100 else 100 / size * pText
            // A zero value gets the theme's empty drawable so the bar shows no fill.
            if (pAmount == 0) {
                binding.progressBar.progressDrawable = resources.getDrawable(theme.progressEmptyDrawable, null)
            } else {
                binding.progressBar.progressDrawable = resources.getDrawable(theme.progressDrawable, null)
            }
            // Animates from the bar's current progress to the new value over 300 ms; the listener
            // added after start still gets the end event.
            val animator = ObjectAnimator.ofInt(binding.progressBar, "progress", binding.progressBar.progress, pAmount).apply {
                duration = 300
                start()
            }

            animator.addListener(
                ProgressAnimatorListener(
                    pAmount,
                    this
                )
            )
        } else {
            binding.container.visibility = View.VISIBLE
            binding.shuffle.visibility = View.GONE
            binding.navigationContainer.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
        }
    }

    /**
     * The shuffle button calls onSpeak and its result is ignored. With no listener set, clicks do
     * nothing.
     */
    override fun onClick(view: View?) {

        when {
            view == binding.prevItem -> clickListener?.let {
                it.onPrevious()
            }
            view == binding.nextItem -> clickListener?.let {
                it.onNext()
            }
            view == binding.close -> clickListener?.let {
                it.close()
            }
            view == binding.shuffle -> clickListener?.let {
                it.onSpeak()
            }

        }
    }

    /**
     * Wires all four buttons to this view each time it is called; passing null keeps them wired,
     * but clicks then do nothing.
     */
    fun setClickListener(clickListener: MojoProgressbarListener?) {
        this.clickListener = clickListener

        binding.run {
            prevItem.setOnClickListener(this@MojoProgressbar)
            nextItem.setOnClickListener(this@MojoProgressbar)
            close.setOnClickListener(this@MojoProgressbar)
            shuffle.setOnClickListener(this@MojoProgressbar)
        }
    }

    /**
     * Content overload; the String overloads below wrap their text with Content.from and also mark
     * the view as a heading.
     */
    fun setSubtitle(displaySubTitle: Content?) {
        binding.subTitle.isAccessibilityHeading = true

        binding.subTitle.run {
            setContent(displaySubTitle)
        }
    }

    fun setTheme(theme: FlashcardTheme) {
        this.theme = theme
        applyTheme()
    }

    fun setTitle(displayTitle: Content?) {
        binding.title.isAccessibilityHeading = true

        binding.title.run {
            setContent(displayTitle)
        }
    }

    fun setSubtitle(displaySubTitle: String?) {
        binding.subTitle.isAccessibilityHeading = true

        binding.subTitle.run {
            setContent(Content.from(displaySubTitle))
        }
    }

    fun setTitle(displayTitle: String?) {
        binding.title.isAccessibilityHeading = true

        binding.title.run {
            setContent(Content.from(displayTitle))
        }
    }

    /**
     * Callbacks for the header buttons, dispatched by onClick.
     */
    interface MojoProgressbarListener {
        fun onNext()

        fun onPrevious()

        fun onSpeak():Boolean

        fun close()
    }

    /**
     * Acts only when the animated value was 100, posting ResetProgressDrawableTask 150 ms after
     * the animation ends; a cancelled animation posts nothing.
     */
    private class ProgressAnimatorListener internal constructor(
        private val percent: Int, private val progressbar: MojoProgressbar
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) {}

        override fun onAnimationEnd(animator: Animator) {
            if(percent == 100) {
                progressbar.postDelayed(ResetProgressDrawableTask(progressbar), 150);
            }
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {}
    }

    /**
     * Sets a newly loaded progress drawable from the theme current when the task runs, not the
     * theme in effect when it was posted.
     */
    private class ResetProgressDrawableTask internal constructor(private val progressbar: MojoProgressbar) :
        Runnable {

        override fun run() {
            progressbar.binding.progressBar
                .run {
                    progressDrawable =
                        progressbar.resources.getDrawable(progressbar.theme.progressDrawable)
                }
        }
    }
}
