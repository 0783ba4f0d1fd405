/*
 * Holds an explain reply for Gson to parse, with the hyphenated JSON keys mapped onto camel-case
 * properties.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so JSON that lacks a key leaves that default in place.
 */
data class ExplainResponse(
    val bulletPoints: List<Any>? = null,
    @field:SerializedName("csg-semantic-search")
    val csgSemanticSearch: String? = null,
    val paragraph: String? = null,
    @field:SerializedName("socratic-mode-on")
    val socraticModeOn: String? = null,
    val text: String? = null,
    val isNotValidAIResponse: Boolean = false
)
