/*
 * Callback that hands entered text, possibly null, to a listener.
 */
package com.dratetia.assessment.common.presenter

interface TextEntryListener {
    fun onTextEntered(textEntry: String?)
}
