/*
 * Mutable pair of an id and AssetData, each null until assigned.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.channel

data class NextContainerUIModel(
    var id: String? = null,
    var assetData: AssetData? = null
)
