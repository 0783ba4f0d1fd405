/*
 * Bundles what is needed to launch a practice asset: the chosen asset, its practice, video and
 * related asset lists, the chapter, topic and channel, plus content-source details.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class ChannelPracticeAssetLauncherParams(
    val chosenAsset: ChannelAsset,
    val practiceAssetsAtBatch: List<ChannelAsset>,
    val videoAssetsAtBatch: List<ChannelAsset>,
    val relatedVideos: List<ChannelAsset>,
    val chapter: ChannelTocChapter,
    val activeChannelType: ChannelType,
    val channelId: String,
    val channelTitle: String,
    val channelSection: ChannelContentSource,
    val channelType: ChannelType,
    val topic: ChannelTopic,
    val tocId: String,
    val conceptTitle: String? = null,
    val contentSource: ChannelContentSource,
    val relatedAssetType: RelatedAssetType,
    val batch: ChannelContentBatch?,
    val channelHeroUrl: String? = null,
    val isAiGen: Boolean = false,
) {
    /**
     * Declared in the body, so equals, hashCode, toString and componentN ignore them, while copy
     * recomputes both from the new chapter and topic.
     */
    val chapterTitle: String = chapter.title
    val topicTitle: String = topic.title
}
