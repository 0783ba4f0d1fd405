/*
 * Trims leading and trailing whitespace from an EditText as the user types when the text holds a
 * space or newline, keeping the cursor on the same character where it can. Only afterTextChanged
 * does work, and its setText call re-enters the watcher, which then finds nothing left to trim.
 */
package com.melvivik.flashcards.lib.util.ui.input

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

open class StudyViewAllTextWatcherBase(private val editText: EditText) : TextWatcher {

    companion object {
        private val logTag = StudyViewAllTextWatcherBase::class.java.simpleName
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        val currentOutputUrl = editText.text.toString()

        if (currentOutputUrl.contains(" ", ignoreCase = true) ||
            currentOutputUrl.contains("\n", ignoreCase = true) ||
            currentOutputUrl.startsWith("\n", ignoreCase = true)
        ) {
            val trimmedText = currentOutputUrl.trim()
            // Only update when trimming changed something, as setText triggers this watcher again
            if (trimmedText != currentOutputUrl) {
                val leadingRemoved = currentOutputUrl.length - currentOutputUrl.trimStart().length
                // Moves the cursor left by the number of leading characters removed, then clamps
                // it; e.g. "  ab" with selectionStart 4 has two leading spaces, giving 2, the end
                // of "ab".
                val cursor = (editText.selectionStart - leadingRemoved).coerceIn(0, trimmedText.length)
                editText.setText(trimmedText)
                editText.setSelection(cursor)
                Log.d(logTag, "Updated string to " + currentOutputUrl)
            }
        }
    }
}
