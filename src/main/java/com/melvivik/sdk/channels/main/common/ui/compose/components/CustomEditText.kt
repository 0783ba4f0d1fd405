/*
 * An AppCompatEditText that tells an optional listener whenever a paste is chosen from its text
 * context menu.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText

class CustomEditText(context: Context) : AppCompatEditText(context) {
    /**
     * This is null until setOnPasteListener is called, and each later call replaces the listener.
     */
    private var mOnCutCopyPasteListener: OnPasteListener? = null
    private fun onPaste() {
        mOnCutCopyPasteListener?.onPaste()
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // super runs first, so the pasted text is already in the field when the listener fires.
        // Its result is returned unchanged.
        val consumed = super.onTextContextMenuItem(id)

        if (id == android.R.id.paste) {
            onPaste()
        }
        return consumed
    }

    fun setOnPasteListener(listener: OnPasteListener) {
        mOnCutCopyPasteListener = listener
    }

    interface OnPasteListener {
        fun onPaste()
    }
}
