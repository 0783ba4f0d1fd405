/*
 * Request parameters for study-prep progress; the deck and student filters are optional.
 */
package com.dratetia.study.model.prep

data class StudyPrepProgress(
    val deckIds: ArrayList<String>? = null,
    val includeRecent: Boolean,
    val studentId: String? = null,
)
