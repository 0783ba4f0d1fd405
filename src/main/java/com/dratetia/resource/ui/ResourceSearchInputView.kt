/*
 * Wraps an EditText for search queries. Every text edit is forwarded as a String to the
 * onTextChanged callback, and the soft keyboard is hidden when the field loses focus. setHint sets
 * the field's placeholder text.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.dratetia.resource.R

class ResourceSearchInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val queryInput: EditText
    private val textWatcher = InputWatcher()
    private var onTextChanged: ((String) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.res_view_search_input, this, true)
        queryInput = findViewById<EditText>(R.id.queryInput).apply {
            addTextChangedListener(textWatcher)
            // The function reference is converted to the OnFocusChangeListener interface.
            onFocusChangeListener = OnFocusChangeListener(::hideKeyboardOnFocusLost)
        }

    }

    internal fun setHint(hint: String) {
        queryInput.hint = hint
    }

    private fun hideKeyboardOnFocusLost(view: View, hasFocus: Boolean) {
        // The keyboard is only hidden when focus leaves the field, and gaining focus leaves it
        // alone.
        if (!hasFocus) {
            (queryInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                queryInput.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    private inner class InputWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(char: CharSequence?, start: Int, before: Int, count: Int) {
            // Inside this method, onTextChanged refers to the outer function-typed property, not
            // to this method. A null sequence is sent as an empty string.
            onTextChanged?.invoke(char?.toString() ?: "")
        }
    }

    companion object
}
