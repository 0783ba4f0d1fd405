/*
 * Renders combined search results by passing the tablet flag and assets unchanged to
 * NativeSearchList, with an empty click handler.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows

import androidx.compose.runtime.Composable
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData
import com.melvivik.sdk.channels.main.features.channel.search.ui.flows.common.NativeSearchList

/**
 * NativeSearchAllLambdas.lambda_1 goes in the list's last argument.
 */
@Composable
internal fun NativeSearchAll(assets: List<SearchAssetData>, isTablet: Boolean) {
  // Clicks on items of the combined list do nothing.
  NativeSearchList(isTablet, assets, {}, NativeSearchAllLambdas.lambda_1)
}
