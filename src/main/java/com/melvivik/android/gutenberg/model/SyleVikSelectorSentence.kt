/*
 * Places one sentence by its start, end and text offsets, and holds its text and its nested words.
 */
package com.melvivik.android.gutenberg.model

data class SyleVikSelectorSentence(
    val startOffset: Long,
    val endOffset: Long,
    val textOffset: Long,
    val textLength: Long,
    val text: String,
    val words: List<SyleVikSelectorWord>
)
