/*
 * Gson model of a chapter list, where the JSON "children" array fills items, which defaults to an
 * empty list.
 */
package com.dratetia.ada.search2.model

import com.google.gson.annotations.SerializedName

data class SearchChapters(val id: String? = null,
                          val title: String? = null,
                          @SerializedName("children")
                          val items: List<SearchChapterItem>? = emptyList())
