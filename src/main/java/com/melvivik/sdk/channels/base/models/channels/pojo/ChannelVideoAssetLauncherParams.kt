/*
 * Bundles what a video launch needs: the asset, its channel, its table-of-contents place, its
 * creator and its related videos and practices. getDefaultVideoAssetParams derives the params for
 * another video from an existing set.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class ChannelVideoAssetLauncherParams(
    val videoAsset: ChannelAsset,
    val channelId: String,
    val channelTitle: String,
    val channelSection: ChannelContentSource,
    val channelType: ChannelType,
    val activeChannelType: ChannelType,

    val chapter: ChannelTocChapter,
    val topic: ChannelTopic,
    val conceptTitle: String?,
    val tocId: String,

    val channelCreator: ChannelCreator,
    val contentSource: ChannelContentSource,
    val relatedAssetType: RelatedAssetType,
    val batch: ChannelContentBatch?,
    val relatedVideos: List<ChannelAsset>,
    val relatedPractices: List<ChannelAsset>,

    val channelCreators: Map<String, ChannelCreator>,
    val channelHeroUrl: String? = null,
    val isAiGen: Boolean = false
) {

    companion object {
        // Same params for another video, with the creator looked up from that video's creator id
        fun ChannelVideoAssetLauncherParams.getDefaultVideoAssetParams(videoAsset: ChannelAsset): ChannelVideoAssetLauncherParams {
            // If the asset's params are not ChannelVideoBasicAssetParams or carry no creatorId,
            // the lookup uses an empty key, and when no creator is stored under that key the
            // result is DEFAULT_CREATOR.
            val params = videoAsset.params as? ChannelVideoBasicAssetParams
            // copy keeps the receiver's channel, chapter, topic, source and related lists, so only
            // the asset and its creator change.
            return copy(
                videoAsset = videoAsset,
                channelCreator = channelCreators[params?.creatorId.orEmpty()] ?: ChannelCreator.DEFAULT_CREATOR,
            )
        }
    }
}
