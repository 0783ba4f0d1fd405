package com.melvivik.vegareader.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout
import app.tools.ToolOptionController
import com.melvivik.vegareader.R

/**
 * The reader's tool panel (activity_vega_reader's toolLayoutView): it holds the tool that the
 * feature bar selects (table of contents, search, notes, study guide, font settings, resources,
 * AI tutor, audio) and slides in and out when it opens and closes. The feature bar drives it
 * through ToolOptionController.
 */
class ToolLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ToolOptionController {

    enum class ToolOption {
        TABLE_OF_CONTENT, SEARCH, NOTES_PANEL, STUDY_GUIDE, FONT_SETTINGS, RESOURCE, AI_TUTOR, AUDIO
    }

    override val isVisible: Boolean
        get() = visibility == VISIBLE

    override var isAnimating: Boolean = false
        private set

    override var currentOption: ToolOption? = null
        private set

    private val isTablet: Boolean
        get() = resources.getBoolean(R.bool.is_tablet)

    /** Landscape phones slide the panel in from the side, every other layout from below. */
    private val slidesSideways: Boolean
        get() = !isTablet && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** How far the panel travels: its width when it slides sideways, else its height. */
    private val extent: Float
        get() = (if (slidesSideways) width else height).toFloat()

    override fun open() {
        if (isVisible && !isAnimating) return
        visibility = VISIBLE
        slide(extent, 0f) {}
    }

    override fun close() {
        if (!isVisible) return
        slide(0f, extent) {
            visibility = GONE
            currentOption = null
        }
    }

    override fun selectOption(toolOption: ToolOption) {
        currentOption = toolOption
        if (!isVisible || isAnimating) open()
    }

    /** Only the selected tool can be removed; removing it closes the panel. */
    override fun removeOption(toolOption: ToolOption) {
        if (currentOption == toolOption) close()
    }

    /** The panel's travel; a closed panel has none left to travel when it closes. */
    override fun getAnimationOffset(isOpenAnim: Boolean): Float =
        if (isOpenAnim || isVisible) extent else 0f

    private fun slide(from: Float, to: Float, end: () -> Unit) {
        val property = if (slidesSideways) TRANSLATION_X else TRANSLATION_Y
        property.set(this, from)
        isAnimating = true
        animate().apply { if (slidesSideways) translationX(to) else translationY(to) }
            .setDuration(350)
            .setListener(object : AnimatorListenerAdapter() {
                private var cancelled = false
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }
                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) return
                    isAnimating = false
                    end()
                }
            })
            .start()
    }
}
