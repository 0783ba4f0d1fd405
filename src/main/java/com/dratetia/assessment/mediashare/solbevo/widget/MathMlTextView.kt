/*
 * Text view whose content is rendered through a MathMlRenderDelegate. The delegate is resumed on
 * attach and paused on detach, and it gets the new colour whenever the text colour changes. It
 * also shares the view's saved state by packing its own bundle next to the parent's state.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.content.Context
import app.mathml2.MathMlRenderDelegate
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.aquila.common.data.Content

/**
 * [AppCompatTextView] that contains support for both mathML and text [Content].
 */
class MathMlTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), ContentHost {

    private val parentStateKey = "MathMlTextView.PARENT_STATE"

    override val delegate: MathMlRenderDelegate = MathMlRenderDelegate(this)

    /**
     * Goes through ContentHost's default method, which passes the list to delegate.setContentList.
     */
    override fun setContent(content: List<Content>?, context: Context) {
        super.setContent(content, context)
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
            // A Bundle here means onSaveInstanceState packed the state; the parent's part is
            // unwrapped from parentStateKey, with EMPTY_STATE as the fallback, and the delegate
            // reads its own keys from the same bundle.
            super.onRestoreInstanceState(state.getParcelable(parentStateKey) ?: BaseSavedState.EMPTY_STATE)
            delegate.restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val parentState = super.onSaveInstanceState()
        // When the delegate has nothing to save, the parent state is returned unwrapped, and
        // restoring it takes the non-Bundle branch.
        return delegate.saveState()?.let { mathBundle ->
            Bundle().apply {
                putParcelable(parentStateKey, parentState)
                putAll(mathBundle)
            }
        } ?: parentState
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        delegate.refresh(color)
    }
}
