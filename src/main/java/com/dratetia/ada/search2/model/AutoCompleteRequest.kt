/*
 * Builds an autocomplete query that Gson serializes under the listed names and that Android can
 * pass between components as a Parcelable.
 */
package com.dratetia.ada.search2.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
class AutoCompleteRequest(@SerializedName("queryString") val query: String,
                          @SerializedName("filter") val filter: Array<String>,
                          @SerializedName("searchType") val type: String,
                          @SerializedName("startIndex") val startIndex: Int = 0,
                          @SerializedName("groupSize") val groupSize: Int,
                          @Transient val enableScore: Boolean = true) : Parcelable {
    // Derived from enableScore, so it is not written to the parcel
    @SerializedName("scoreFlag")
    val returnScore = when (enableScore) {
        // Gson skips the transient enableScore field, so the JSON carries only scoreFlag: "yes"
        // when true, an empty string when false.
        true -> "yes"
        false -> ""
    }
}
