/*
 * Parcelable typed text span; @Parcelize generates the parcel code, and either offset may be null.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TextSemantic(var charStart: Int? = null, var charEnd: Int? = null, var type: String) : Parcelable
