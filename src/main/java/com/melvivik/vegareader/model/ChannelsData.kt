/*
 * Immutable record holding a book id, channels id and two chapter names.
 */
package com.melvivik.vegareader.model

data class ChannelsData(
    val bookId: String,
    val channelsId: String,
    val chapterName:String,
    val subChapterName:String,
)
