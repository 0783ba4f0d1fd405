/*
 * Parcelable error record holding a required Detail and a non-null faultstring.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Fault(val detail: Detail,
                 val faultstring: String
) : Parcelable
