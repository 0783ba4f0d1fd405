package com.dratetia.assessment.mediashare.solbevo.widget

import android.content.Context
import app.mathml2.MathMlRenderDelegate
import com.dratetia.aquila.common.data.Content

/**
 * Interface for a view that wraps a [MathMlRenderDelegate]
 */
interface ContentHost {
    /**
     * Rendering, attach and detach handling, and saved state all go through this delegate.
     */
    val delegate: MathMlRenderDelegate

    /**
     * Set [content] to be rendered and displayed in this view.
     *
     * @param content List of [Content] elements to be rendered.
     */
    fun setContent(content: List<Content>?, context: Context) {
        ContentHostHelper.setContent(this, content, context)
    }

    /**
     * Holds the default behaviour so implementers that override setContent can still reach it.
     */
    object ContentHostHelper {
        fun setContent(
            view: ContentHost,
            content: List<Content>?, context: Context
        ) {
            view.delegate.setContentList(content)
        }
    }
}
