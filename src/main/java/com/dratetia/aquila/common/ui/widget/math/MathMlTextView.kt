/*
 * Text view that renders MathML content through a MathMlRenderDelegate. Content can either be set
 * on the view or only built into a spannable for the caller to use elsewhere. The delegate is
 * resumed while the view is attached to a window and paused when it detaches. Text colour changes
 * are sent to it so rendered formulas can follow the new colour. Instance state is stored in one
 * Bundle holding the view's own state and the delegate's state, or as the plain view state when
 * the delegate has nothing to save.
 */
package com.dratetia.aquila.common.ui.widget.math

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.mathml2.MathMlRenderDelegate
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlView.MathMlViewHelper.applyContent
import com.dratetia.aquila.common.ui.widget.math.MathMlView.MathMlViewHelper.applyContents
import com.dratetia.aquila.common.ui.widget.math.MathMlView.MathMlViewHelper.toSpannable
import com.dratetia.aquila.common.ui.widget.math.MathMlView.MathMlViewHelper.toSpannableList

/**
 * [AppCompatTextView] custom implementation for MathML content support.
 */
class MathMlTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), MathMlView {

    override val delegate = MathMlRenderDelegate(this)

    private val parentStateKey = "MathMlTextView.PARENT_STATE"

    /**
     * Builds the text through the delegate without applying it to this view, so the result can be
     * placed elsewhere; the view's current text is left as it was.
     */
    fun renderContent(content: Content?): SpannableStringBuilder? {
        return toSpannable(this, content)
    }

    fun renderContents(list: List<Content>?): SpannableStringBuilder? {
        return toSpannableList(this, list)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        delegate.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        delegate.pause()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val parent = state.getParcelable<Parcelable?>(parentStateKey)
            // A missing parent entry falls back to EMPTY_STATE so the base restore never gets
            // null; the delegate reads its keys from the same Bundle after the parent is restored.
            super.onRestoreInstanceState(parent ?: View.BaseSavedState.EMPTY_STATE)
            delegate.restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val parentState = super.onSaveInstanceState()
        // When the delegate saves nothing, the parent state is returned as is and is restored
        // through the non-Bundle branch.
        val mathState = delegate.saveState() ?: return parentState!!

        return Bundle().also {
            it.putParcelable(parentStateKey, parentState)
            it.putAll(mathState)
        }
    }

    override fun setContent(content: Content?) {
        applyContent(this, content)
    }

    override fun setContent(content: List<Content>?) {
        applyContents(this, content)
    }

    override fun setTextColor(color: Int) {
        // The base colour is applied first, then the delegate is refreshed with the same value so
        // rendered math matches the new text colour.
        super.setTextColor(color)
        delegate.refresh(color)
    }
}
