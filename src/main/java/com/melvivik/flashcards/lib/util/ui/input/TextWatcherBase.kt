package com.melvivik.flashcards.lib.util.ui.input

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

/**
 * A `TextWatcher` that trims leading and trailing whitespace from the text
 * of the associated `EditText` when it contains spaces or newline characters.
 *
 * @property editText The `EditText` to which this watcher is applied.
 */
open class TextWatcherBase(private val editText: EditText) : TextWatcher {

    companion object {
        private val logTag = TextWatcherBase::class.java.simpleName
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Checks the current text in the EditText after changes and trims it if it contains spaces or newlines.
     *
     * @param editable The editable text input.
     */
    override fun afterTextChanged(editable: Editable?) {
        // The text is read from the EditText, not from the editable argument.
        val currentOutputUrl = editText.text.toString()

        // Trimming only runs when a space or newline is present. The startsWith check is already
        // covered by the contains("\n") check.
        if (currentOutputUrl.contains(" ", ignoreCase = true) ||
            currentOutputUrl.contains("\n", ignoreCase = true) ||
            currentOutputUrl.startsWith("\n", ignoreCase = true)
        ) {
            // Trim spaces or new lines if necessary and update the text
            val trimmedText = currentOutputUrl.trim()
            // Only update when trimming changed something, as setText triggers this watcher again
            if (trimmedText != currentOutputUrl) {
                // setText re-enters afterTextChanged; the second pass finds the text already
                // trimmed and returns.
                val cursor = editText.selectionEnd - (currentOutputUrl.length - currentOutputUrl.trimStart().length)
                editText.setText(trimmedText)
                editText.setSelection(cursor.coerceIn(0, trimmedText.length))
                Log.d(logTag, "Updated string to " + currentOutputUrl)
            }
        }
    }
}
