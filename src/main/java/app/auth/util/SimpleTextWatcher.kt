package app.auth.util

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher whose callbacks do nothing, so the sign-in screens override only the ones they use.
 */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
