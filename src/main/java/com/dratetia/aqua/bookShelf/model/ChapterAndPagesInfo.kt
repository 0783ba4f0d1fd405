/*
 * Pairs a chapter's id and title with its ordered list of page strings.
 */
package com.dratetia.aqua.bookShelf.model

data class ChapterAndPagesInfo (
    val chapterId: String,
    val title: String,
    val pages: List<String>
)
