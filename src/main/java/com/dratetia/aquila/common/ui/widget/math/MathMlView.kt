/*
 * Contract for views that render MathML through a MathMlRenderDelegate, which each implementing
 * view must supply. The helper object sends every call to that view's delegate. Its toSpannable
 * functions only build and return text; its apply functions pass the content to the delegate's
 * setContent or setContentList.
 */
package com.dratetia.aquila.common.ui.widget.math

import android.text.SpannableStringBuilder
import app.mathml2.MathMlRenderDelegate
import com.dratetia.aquila.common.data.Content

/**
 * Math view abstraction for rendering MathML from [Content]
 */
interface MathMlView {

    val delegate: MathMlRenderDelegate

    fun setContent(content: Content?)

    fun setContent(content: List<Content>?)

    fun setTextColor(color: Int)

    object MathMlViewHelper {

        fun toSpannable(view: MathMlView, content: Content?): SpannableStringBuilder? {
            return view.delegate.buildContent(content)
        }

        fun toSpannableList(view: MathMlView, list: List<Content>?): SpannableStringBuilder? {
            return view.delegate.buildContentList(list)
        }

        fun applyContent(view: MathMlView, content: Content?) {
            view.delegate.setContent(content)
        }

        fun applyContents(view: MathMlView, list: List<Content>?) {
            view.delegate.setContentList(list)
        }
    }
}
