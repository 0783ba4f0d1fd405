/*
 * Holds one suggested book's details as an immutable value; every field has a default (empty
 * strings, edition 1, an empty list, false), so it can be built with no arguments.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class EnrollmentSuggestedBookDetail(
    val id: String = "",
    val tocId: String = "",
    val seoUrl: String = "",
    val author: String = "",
    val edition: Int = 1,
    val publisher: String = "",
    val ordinalizedEdition: String = "",
    val title: String = "",
    val description: String = "",
    val thumb: String = "",
    val isbn: String = "",
    val pearsonIds: List<String> = emptyList(),
    val relevantSolutionsReady: Boolean = false
)
