/*
 * Mutable holder of nullable fields, mostly strings plus a nested ParamsUIItem, all defaulting to
 * null.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.channel

/**
 * Unlike AssetData, containerOrder here is a String, so copying AssetData's Int into it needs
 * explicit conversion.
 */
data class ChannelQuestionUIItem(
        var id : String? = null,
        var solutionId: String? = null,
        var title: String? = null,
        var description: String? = null,
        var params : ParamsUIItem? = null,
        var intentType : String? = null,
        var containerOrder : String? = null,
        var topic : String? = null,
        var content_type : String? = null,
        var chapter : String? = null


)
