/*
 * Parses a bracketed, comma-separated list of reason texts into matching feedback types, silently
 * dropping unknown entries.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

object VoteReasonParser {
    fun parseMultiInput(multiInput: String): List<FeedbackType> {
        // Without brackets the whole string is kept, so "It's unsafe" still parses.
        val raw = multiInput.substringAfter("[").substringBefore("]")
        if (raw.isBlank()) return emptyList()

        val values = raw.split(",").map { it.trim() }

        // Matching is exact and case-sensitive; duplicates stay.
        return values.mapNotNull { value -> FeedbackType.entries.find { it.text == value } }
    }

    enum class FeedbackType(val text: String, val label: String) {
        NOT_HELPFUL("It isn't relevant", "Not helpful"),
        NOT_CORRECT("It isn't correct", "Not correct"),
        UNSAFE("It's unsafe", "Unsafe"),
        BIASED("It's Biased", "Something else"),
    }
}
