/*
 * Radio button whose label can show MathML content through a MathMlRenderDelegate, with the same
 * lifecycle and state handling as the checkbox variant. The delegate runs only while the view is
 * attached to a window. Colour changes also reach the delegate. Saved state is one Bundle that
 * holds the button's own state under parentStateKey plus the delegate's entries, or the plain
 * button state when the delegate saves nothing.
 */
package com.dratetia.aquila.common.ui.widget.math

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import app.mathml2.MathMlRenderDelegate
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlView.MathMlViewHelper.applyContent
import com.dratetia.aquila.common.ui.widget.math.MathMlView.MathMlViewHelper.applyContents

/**
 * [AppCompatRadioButton] custom implementation for MathML content support.
 */
class MathMlRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr), MathMlView {

    override val delegate = MathMlRenderDelegate(this)

    private val parentStateKey = "MathMlRadioButton.PARENT_STATE"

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
            // A missing parent entry falls back to EMPTY_STATE, so the base class never receives
            // null; the delegate then reads its own keys from the same Bundle.
            super.onRestoreInstanceState(parent ?: View.BaseSavedState.EMPTY_STATE)
            delegate.restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val parentState = super.onSaveInstanceState()
        // No delegate state means no wrapping: the plain parent state is returned, and restore
        // takes the non-Bundle branch for it.
        val mathState = delegate.saveState() ?: return parentState!!

        return Bundle().also {
            // The parent state and the delegate's entries share one Bundle, so the delegate's keys
            // must stay distinct from parentStateKey.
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
        super.setTextColor(color)
        delegate.refresh(color)
    }
}
