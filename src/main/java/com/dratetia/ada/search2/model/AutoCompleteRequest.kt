package com.dratetia.ada.search2.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as c_2

/**
 * Callers that omit enableScore get returnScore "yes"; startIndex defaults to 0.
 */
@Parcelize
class AutoCompleteRequest(@c_2("queryString") val query: String,
                          @c_2("filter") val filter: Array<String>,
                          @c_2("searchType") val type: String,
                          @c_2("startIndex") val startIndex: Int = 0,
                          @c_2("groupSize") val groupSize: Int,
                          @Transient val enableScore: Boolean = true) : Parcelable {
    // Derived from enableScore, so it is not written to the parcel
    @c_2("scoreFlag")
    val returnScore = when (enableScore) {
        true -> "yes"
        false -> ""
    }
}
