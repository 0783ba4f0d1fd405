package com.dratetia.ada.search2.model

import json.JsonKey

/**
 * The JSON field "children" fills items. It can still be null if the payload sets it null.
 */
data class SearchChapters(val id: String? = null,
                          val title: String? = null,
                          @JsonKey("children")
                          val items: List<SearchChapterItem>? = emptyList())
