/*
 * Dropdown row that inflates its layout into itself and sends a click anywhere on the root
 * container to the checkable child. The child is made non-focusable so that focus stays on the
 * row, and key-down events go to an optional listener before the default handling.
 */
package com.melvivik.audiobook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import databinding.AudioSettingsDropdownItemBinding

class DLEMojoAudioSettingDropdownItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var binding =
        AudioSettingsDropdownItemBinding.inflate(LayoutInflater.from(context), this, true)
    private var keyEventListener: ((Int, KeyEvent?) -> Unit)? = null

    init {
        binding.rootContainer.setOnClickListener { binding.checkableView.performClick() }
        binding.checkableView.isFocusable = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        keyEventListener?.invoke(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    companion object
}
