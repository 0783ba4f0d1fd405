/*
 * Holds a range as start and end offsets.
 */
package com.melvivik.sdk.channels.main.common.ui.state

data class SelectionState(
    val start: Int = 0,
    val end: Int = 0
) {
    /**
     * Set once when the object is built, so copy() recomputes it; equal offsets, such as the
     * default 0 and 0, give false.
     */
    val isValid: Boolean = start != end
}
