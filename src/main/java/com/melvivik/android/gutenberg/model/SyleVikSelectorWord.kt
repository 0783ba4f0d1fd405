package com.melvivik.android.gutenberg.model

/**
 * Has the same position fields as SyleVikSelectorSentence, but no nested words; all fields are
 * immutable.
 */
data class SyleVikSelectorWord(
    val startOffset: Long,
    val endOffset: Long,
    val textOffset: Long,
    val textLength: Long,
    val text: String
)
