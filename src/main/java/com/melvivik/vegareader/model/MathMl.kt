/*
 * Parcelable math fragment with required xml, an optional charAt and an optional fallback image.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MathMl(

    var charAt: Int? = null,
    var xml: String,
     var fallbackimage: FallbackImage? = null


) : Parcelable
