/*
 * Pairs one chapter ID with its total question count.
 */
package com.dratetia.study.model.prep

data class StudyChapterCardCountResponse(
    val chapterId: String,
    val totalQuestions: Int
)
