/*
 * Holds one study-prep deck as a data class of read-only properties: book and chapter references,
 * card count, progress, mastery, timestamps, an archived flag and an optional DeckActivity.
 */
package com.dratetia.study.model.prep

/**
 * Only title must be passed; every other property defaults to null, zero, false or the string
 * USER, so a deck can be built from partial data and changed field by field with copy().
 */
data class StudyPrepDeck(
    val id: String? = null,
    val title: String,
    val userId: String? = null,
    val bookTitle: String? = null,
    val bookAuthor: String? = null,
    val bookId: String? = null,
    val productId: String? = null,
    val bookOrProductId: String? = null,
    val chapterTitle: String? = null,
    val chapterNumber: Int = 0,
    val chapterId: String? = null,
    val sectionId: String? = null,
    val subject: String? = null,
    val pageId: String? = null,
    val noOfCards: Long = 0,
    val progress: Int = 0,
    val mastery: Int = 0,
    val parentDeckId: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val createdTime: String? = null,
    val updatedTime: String? = null,
    val archived: Boolean = false,
    val deckType: String = "USER",
    val deckActivity: DeckActivity? = null
) {
    
}
