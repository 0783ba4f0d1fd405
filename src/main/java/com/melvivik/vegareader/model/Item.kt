/*
 * Holds one parcelable entry with its term, word, definition, audio and language. Parcelize
 * generates the parcel code from the constructor properties.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Item(

    var itemid: String? = null,
    var schema: String? = null,
    var term: Content?=null,
    var word: String? = null,
    var definition: Content?=null,
    var audio: Audio? = null,
    val lang : String? = null



) : Parcelable
