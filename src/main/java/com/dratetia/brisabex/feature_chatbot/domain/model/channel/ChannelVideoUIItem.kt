/*
 * Mutable form of a channel video entry with all-null defaults; data-class equality and copy cover
 * every property, including the nested params and location objects.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.channel

data class ChannelVideoUIItem(
    var id: String? = null,
    var params: ParamsUIItem? = null,
    var locationData: LocationDataUIItem? = null,
    var intentType: String? = null,
    var containerOrder: String? = null,
    var topic: String? = null,
    var content_type: String? = null,
    var chapter: String? = null,
    var userCommand: String? = null
)
