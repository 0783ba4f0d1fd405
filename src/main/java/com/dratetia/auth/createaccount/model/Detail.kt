/*
 * Parcelable holder of one non-null error code, with the parcel code generated by @Parcelize.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Detail(
    val errorcode: String
) : Parcelable
