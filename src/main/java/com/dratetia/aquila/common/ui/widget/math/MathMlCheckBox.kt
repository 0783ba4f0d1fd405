/*
 * Checkbox whose label can show MathML content rendered by a MathMlRenderDelegate. The delegate is
 * resumed on attach and paused on detach, and text colour changes are passed on to it. When the
 * delegate has state to keep, the checkbox's own state and the delegate's state are saved together
 * in one Bundle, and restore unpacks that Bundle the same way.
 */
package com.dratetia.aquila.common.ui.widget.math

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import app.mathml2.MathMlRenderDelegate
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlView.MathMlViewHelper.applyContent
import com.dratetia.aquila.common.ui.widget.math.MathMlView.MathMlViewHelper.applyContents

/**
 * [AppCompatCheckBox] custom implementation for MathML content support.
 */
class MathMlCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr), MathMlView {

    override val delegate = MathMlRenderDelegate(this)

    private val parentStateKey = "MathMlCheckBox.PARENT_STATE"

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
            // This is the Bundle shape built by onSaveInstanceState; if the parent entry is
            // missing, EMPTY_STATE is passed so the base class never gets null.
            super.onRestoreInstanceState(parent ?: View.BaseSavedState.EMPTY_STATE)
            delegate.restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val parentState = super.onSaveInstanceState()
        // With no delegate state, the parent state is returned unwrapped and is later restored
        // through the non-Bundle branch.
        val mathState = delegate.saveState() ?: return parentState!!

        return Bundle().also {
            it.putParcelable(parentStateKey, parentState)
            // Delegate keys sit beside parentStateKey in the same Bundle, so they must not reuse
            // that key.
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
