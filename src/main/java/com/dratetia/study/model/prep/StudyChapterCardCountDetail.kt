/*
 * Pairs a category with its question total and a StudyChapterCardCountSummary.
 */
package com.dratetia.study.model.prep

data class StudyChapterCardCountDetail(
    val category:String,
    val totalQuestions:Int,
    val summary: StudyChapterCardCountSummary
)
