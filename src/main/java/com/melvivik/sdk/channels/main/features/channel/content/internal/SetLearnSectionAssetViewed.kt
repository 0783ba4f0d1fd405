/*
 * Marks a learn-section card's asset viewed in the channel repository by resource, TOC, chapter,
 * topic and asset ids, with the guided view type.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto

internal suspend fun ChannelContentViewModel.setLearnSectionAssetViewed(
    learnState: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    intent: ChannelContentIntent.ChannelContentLearnSectionIntent,
) {
    val resourceId = learnState.data.id
    // Without a current table of contents nothing is marked.
    val tocId = learnState.currentToc?.id ?: return

    // Each cast throws for intents other than multiple-choice card intents.
    channelRepository.setViewed(
        resourceId,
        tocId,
        ((intent as ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent).chapter.id),
        ((intent as ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent).topic.id),
        ((intent as ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent).influencedAsset.id),
        AssetViewedRequestDto.TYPE.GUIDED,
    )
}
