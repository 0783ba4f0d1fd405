/*
 * Bundles the back, previous and next click callbacks, and each one defaults to doing nothing.
 */
package com.melvivik.sdk.channels.main.features.asset.common.compose

data class AssetToolbarActions(
    val onBackButtonClick: () -> Unit = {},
    val onPreviousButtonClick: () -> Unit = {},
    val onNextButtonClick: () -> Unit = {}
)
