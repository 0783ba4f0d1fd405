/*
 * Called with the screen id once decrypt has issued all its requests.
 */
package com.melvivik.android.gutenberg.view

interface DecryptCompletion {
    fun onCompletion(screenId: String)
}
