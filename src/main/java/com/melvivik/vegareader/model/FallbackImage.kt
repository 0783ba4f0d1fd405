/*
 * Describes an image by id, path, size and alt text, all nullable.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes the Parcelable code, so instances can go into an Intent or Bundle.
 */
@Parcelize
data class FallbackImage(
    var schema: String? = null,
    var imageid: String? = null,
    var path: String? = null,
    var height: String? = null,
    var width: String? = null,
    var alttext: String? = null
) : Parcelable
