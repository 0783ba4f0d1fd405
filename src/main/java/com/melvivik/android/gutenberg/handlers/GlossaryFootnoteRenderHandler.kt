/*
 * Callback interface told with a type string when a render completes.
 */
package com.melvivik.android.gutenberg.handlers

interface GlossaryFootnoteRenderHandler {
    fun onRenderCompleted(type: String)
}
