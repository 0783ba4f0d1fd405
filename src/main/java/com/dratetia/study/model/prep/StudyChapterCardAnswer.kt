/*
 * Describes one answer option with its correctness flag; type falls back to "TEXT" when omitted.
 */
package com.dratetia.study.model.prep

data class StudyChapterCardAnswer(
    val correct: Boolean,
    val id: Long,
    val type: String="TEXT",
    val value: String,
)
