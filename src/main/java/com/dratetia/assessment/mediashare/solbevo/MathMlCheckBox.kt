/*
 * A checkbox whose label is drawn by a MathMlRenderDelegate, which is resumed while the view is
 * attached to a window and paused once it is detached. When saving, the checkbox's own state is
 * stored under a private key inside a Bundle that also holds the delegate's state, and restoring
 * unpacks that same layout. Text colour changes are also passed on to the delegate.
 */
package com.dratetia.assessment.mediashare.solbevo

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.dratetia.assessment.R
import com.dratetia.assessment.mediashare.solbevo.widget.ContentHost
import app.mathml2.MathMlRenderDelegate

/**
 * CheckBox class that supports content/MathML
 */
class MathMlCheckBox @JvmOverloads  constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.checkboxStyle) :
        AppCompatCheckBox(context, attrs, defStyleAttr), ContentHost {

    private val parentStateKey = "MathMlCheckBox.PARENT_STATE"

    override val delegate = MathMlRenderDelegate(this)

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
            // If the Bundle has no parent entry, EMPTY_STATE is used so the superclass still
            // receives a state object.
            super.onRestoreInstanceState(
                    state.getParcelable(parentStateKey) ?: View.BaseSavedState.EMPTY_STATE)
            delegate.restoreState(state)
        }
        else super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // If the delegate returns null, the plain superclass state is returned without a Bundle
        // around it.
        delegate.saveState()?.also { mathMlState ->
            return Bundle().also { ret ->
                ret.putParcelable(parentStateKey, superState)
                ret.putAll(mathMlState)
            }
        }
        return superState
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        delegate.refresh(color)
    }
}
