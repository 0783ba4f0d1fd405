/*
 * Ties one selector and its Long offsets to its sentences and an inserted flag.
 */
package com.melvivik.android.gutenberg.model

data class SyleVikSelectorElement(val selector: String, val startOffset: Long, val endOffset: Long, val sentences: List<SyleVikSelectorSentence>, val inserted: Boolean)
