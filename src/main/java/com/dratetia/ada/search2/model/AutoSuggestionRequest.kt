package com.dratetia.ada.search2.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Not Parcelable, unlike AutoCompleteRequest, so it cannot be put into a Bundle.
 */
class AutoSuggestionRequest(@c_2("queryString") val query: String,
                            @c_2("filter")val filter: Array<String>,
                            @c_2("responseSize") val responseSize: String,
                            @c_2("startIndex") val startIndex: Int)
