/*
 * Holds solution asset strings plus nested params and sync records, each defaulting to null.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class SolutionAssetsData(
    val contentType: String? = null,
    val id: String? = null,
    val source: String? = null,
    val type: String? = null,
    val params: ParamsAssetData? = null,
    val sync: SyncAssetData? = null
)
