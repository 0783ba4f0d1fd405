/*
 * Holds one asset's fields, all nullable and null by default, nesting location, params and sync
 * data.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class ConceptAssetsData(
    val locationData: LocationAssetData? = null,
    val contentType: String? = null,
    val id: String? = null,
    val source: String? = null,
    val channelsUrl: String? = null,
    val type: String? = null,
    val params: ParamsAssetData? = null,
    val sync: SyncAssetData? = null
)
