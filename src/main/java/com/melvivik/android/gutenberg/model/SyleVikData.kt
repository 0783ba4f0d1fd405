/*
 * Read-only record of a selector with sentence and word offset ranges as Longs.
 */
package com.melvivik.android.gutenberg.model

data class SyleVikData(
    val selector: String,
    val sentenceStartOffset: Long,
    val sentenceEndOffset: Long,
    val wordStartOffset: Long,
    val wordEndOffset: Long,
)
