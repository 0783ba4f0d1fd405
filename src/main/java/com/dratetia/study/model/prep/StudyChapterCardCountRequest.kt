/*
 * Request body naming books or products and, optionally, chapters to count cards for.
 */
package com.dratetia.study.model.prep

data class StudyChapterCardCountRequest(
    val bookOrProductIds: List<String>,
    val chapterIds: List<String>?
)
