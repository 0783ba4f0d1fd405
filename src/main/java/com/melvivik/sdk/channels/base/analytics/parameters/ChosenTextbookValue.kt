/*
 * Holds two display strings that tell a suggested textbook from a different one.
 */
package com.melvivik.sdk.channels.base.analytics.parameters

enum class ChosenTextbookValue(val value: String) {
    SUGGESTED_TEXTBOOK("Suggested Textbook"),
    DIFFERENT_TEXTBOOK("Different Textbook")
}
