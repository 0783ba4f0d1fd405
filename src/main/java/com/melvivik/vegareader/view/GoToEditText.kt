/*
 * Edit text that reports the back key to a listener before the soft keyboard handles it.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class GoToEditText(context: Context, attrs: AttributeSet?): AppCompatEditText(context, attrs) {

    interface KeyboardKeyListener {
        fun onBackKey()
    }

    var listener: KeyboardKeyListener? = null

    /**
     * onKeyPreIme sees keys ahead of the input method. Only the back key's release fires the
     * callback, and the event still goes to super so normal back handling continues.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.onBackKey()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setKeyboardKeyListener(keyboardKeyListener: KeyboardKeyListener) {
        listener = keyboardKeyListener
    }
}
