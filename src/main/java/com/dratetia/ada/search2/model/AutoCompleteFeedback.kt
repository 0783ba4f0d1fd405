/*
 * Holds the fields of an autocomplete result selection as immutable values.
 */
package com.dratetia.ada.search2.model

data class AutoCompleteFeedback(
        val queryString: String,
        val requestId: String,
        val indexId: String,
        val key: String,
        val uuid: String
)
