package com.melvivik.sdk.channels.main.common.ui.extensions

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard from the view that has the focus (or from the window when none has it).
 */
fun Activity.hideSoftKeyboard() {
    val token = (currentFocus ?: window.decorView).windowToken
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
}
