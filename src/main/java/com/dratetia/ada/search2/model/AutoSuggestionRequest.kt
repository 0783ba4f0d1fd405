/*
 * Carries a suggestion query for Gson serialization; unlike the autocomplete request, responseSize
 * is a string and no score flag is sent.
 */
package com.dratetia.ada.search2.model

import com.google.gson.annotations.SerializedName

class AutoSuggestionRequest(@SerializedName("queryString") val query: String,
                            @SerializedName("filter")val filter: Array<String>,
                            @SerializedName("responseSize") val responseSize: String,
                            @SerializedName("startIndex") val startIndex: Int)
