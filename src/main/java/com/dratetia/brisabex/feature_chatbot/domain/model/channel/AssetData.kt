/*
 * Mutable holder of six nullable strings and a nullable Int, all defaulting to null.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.channel

data class AssetData(
        var requestId: String? = null,
        var text: String? = null,
        var topic: String? = null,
        var userCommand: String? = null,
        var threadId: String? = null,
        var intentType: String? = null,
        var containerOrder : Int?=null
)
