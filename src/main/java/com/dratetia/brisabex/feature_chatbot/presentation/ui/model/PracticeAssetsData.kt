/*
 * Groups nested asset records and strings, all nullable with null defaults; esScore is typed Any,
 * so it needs a cast.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class PracticeAssetsData(
    val locationData: LocationAssetData? = null,
    val highlight: HighlightAssetData? = null,
    val id: String? = null,
    val channelsUrl: String? = null,
    val type: String? = null,
    val params: ParamsAssetData? = null,
    val creator: CreatorAssetData? = null,
    val contentType: String? = null,
    val esScore: Any? = null
)
