/*
 * Groups audio details: source URI, word-boundary availability flag, base path and asset variants.
 */
package com.dratetia.aqua.toc.repo.model

data class AudioMetadata(
    val srcUri: String?,
    val wordBoundaryAvailable: Boolean?,
    val basePath: String?,
    val assetTypes : List<AssetType>?
)
