/*
 * Pairs an asset's position with a count of assets; both default to zero.
 */
package com.melvivik.sdk.channels.main.features.asset.common.compose

data class AssetPositionInAssets(val assetPosition: Int = 0, val assets: Int = 0)
