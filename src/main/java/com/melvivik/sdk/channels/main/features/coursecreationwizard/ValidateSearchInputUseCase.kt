package com.melvivik.sdk.channels.main.features.coursecreationwizard

/**
 * Normalizes the user-provided search input by removing leading and trailing whitespace.
 *
 * Example:
 * - input: "  Math  "
 * - output: "Math"
 */
class ValidateSearchInputUseCase {
    /**
     * Only the ends are trimmed; inner spaces stay, and all-whitespace input becomes empty.
     */
    operator fun invoke(query: String): String =
        query.trim()
}
