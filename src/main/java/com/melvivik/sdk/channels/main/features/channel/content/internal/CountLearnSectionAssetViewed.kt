/*
 * Counts a view of a learn-section card's asset, tagged with the learn state's active channel
 * type.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal suspend fun ChannelContentViewModel.countLearnSectionAssetViewed(
    intent: ChannelContentIntent.ChannelContentLearnSectionIntent,
    learnState: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
) {
    // Intents that are not multiple-choice card intents fail this cast and throw.
    assetCountViewingRepository.countAssetViewed(
        ((intent as ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent).influencedAsset.id),
        learnState.currentActiveChannelType,
    )
}
