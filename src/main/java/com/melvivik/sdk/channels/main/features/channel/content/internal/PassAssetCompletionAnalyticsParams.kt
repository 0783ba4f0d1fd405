/*
 * Hands asset-completion analytics parameters to the completion interactor, suspending until it
 * returns.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams

internal suspend fun ChannelContentViewModel.passAssetCompletionAnalyticsParams(
    params: AssetCompletionAnalyticsParams,
) {
    completionInteractor.passAnalyticsParams(params)
}
