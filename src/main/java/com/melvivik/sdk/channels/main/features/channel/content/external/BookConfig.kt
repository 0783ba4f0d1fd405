/*
 * Parcelable holder of a book id plus chapter and subchapter names, all non-null.
 */
package com.melvivik.sdk.channels.main.features.channel.content.external

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BookConfig(
    val bookId : String, 
    val chapterName: String,
    val subchapterName: String) : Parcelable {}
