/*
 * Names one context entry by URL, id and type, with an optional initialization flag.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot

data class ImageCoPilotContextItem (
    val contextUrl: String,
    val contextId: String,
    val contextType: String,
    val initialization: Boolean? = null
)
