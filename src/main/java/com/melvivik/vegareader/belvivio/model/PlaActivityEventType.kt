/*
 * Lists event kinds; each label equals its constant's name and is read through getLabel.
 */
package com.melvivik.vegareader.belvivio.model

enum class PlaActivityEventType(private val label: String) {
    ANSWERED("ANSWERED"),
    SKIPPED("SKIPPED"),
    FAVORITE("FAVORITE"),
    UN_FAVORITE("UN_FAVORITE");

    fun getLabel(): String {
        return label
    }
}
