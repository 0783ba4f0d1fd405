/*
 * Describes one audio asset variant by locale, gender, version id, voice name and URI.
 */
package com.dratetia.aqua.toc.repo.model

data class AssetType(
    val locale : String?,
    val gender : String?,
    val versionId : String?,
    val voiceName : String?,
    val uri : String?
)
