/*
 * Renders audio search results through NativeSearchList, differing from the combined view in its
 * real click callback and in passing NativeSearchAudioLambdas.lambda_1.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows

import androidx.compose.runtime.Composable
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData
import com.melvivik.sdk.channels.main.features.channel.search.ui.flows.common.NativeSearchList

/**
 * Assets are shown in the order given, with no filtering by type here.
 */
@Composable
internal fun NativeSearchAudio(assets: List<SearchAssetData>, isTablet: Boolean, onItemClick: (SearchAssetData) -> Unit) {
  // Each tapped asset is forwarded unchanged to onItemClick.
  NativeSearchList(isTablet, assets, onItemClick, NativeSearchAudioLambdas.lambda_1)
}
