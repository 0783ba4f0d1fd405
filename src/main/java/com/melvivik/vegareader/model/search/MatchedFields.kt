/*
 * Holds five optional text fields, any of which may be null.
 */
package com.melvivik.vegareader.model.search

data class MatchedFields(
    val content: String?,
    val chapterTitle: String?,
    val definition: String?,
    val selectedText: String?,
    val term: String?
)
