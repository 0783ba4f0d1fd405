/*
 * Builds a playable video record from a chatbot item by combining its solution video with the
 * practice question's location and channels link. Each field written with `?: return null` ends
 * map with null when absent, because run is inline and that return leaves map itself. Fields such
 * as thumbUrl and seoUrl pass through as null.
 */
package com.melvivik.sdk.channels.main.features.channel.brisabex.lib

import com.melvivik.sdk.channels.base.models.channels.pojo.VideoAssetData
import com.melvivik.sdk.channels.base.utils.mapping.Mapper
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.VideoOrQuestionAssetData

object VideoSolutionToVideoAssetDataMapper : Mapper<VideoOrQuestionAssetData?, VideoAssetData?> {
    override fun map(from: VideoOrQuestionAssetData?): VideoAssetData? {

        return from?.run {
            // Both assets are needed: video fields come from solutionAsset, while location and
            // channelsUrl come from practiceAsset.
            val videoAsset = solutionAsset ?: return null
            val practiceAsset = practiceAsset ?: return null
            // isFree falls back to false, and metadata is always built, even when rank and views
            // are both null.
            VideoAssetData(
                id = videoAsset.id ?: return null,
                type = videoAsset.type ?: return null,
                contentType = videoAsset.contentType ?: return null,
                params = VideoAssetData.Params(
                    title = videoAsset.params?.title ?: return null,
                    url = videoAsset.params?.url ?: return null,
                    duration = videoAsset.params?.duration ?: return null,
                    isFree = videoAsset.params?.isFree ?: false,
                    thumbUrl = videoAsset.params?.thumbUrl,
                    seoUrl = videoAsset.params?.seoUrl,
                    metadata = VideoAssetData.Metadata(
                        rank = videoAsset.params?.metadata?.rank,
                        views = videoAsset.params?.metadata?.views
                    )
                ),
                locationData = practiceAsset.locationData?.run {
                    // Missing chapter or topic ids and titles become empty strings, so partial
                    // location data is still accepted; only an absent locationData block aborts
                    // the mapping.
                    VideoAssetData.LocationData(
                        chapterId = chapterId ?: "",
                        chapterTitle = chapterTitle ?: "",
                        chapterSeoUrl = chapterSeoUrl,
                        topicId = topicId ?: "",
                        topicTitle = topicTitle ?: "",
                        topicSeoUrl = topicSeoUrl,
                        tutorSeoUrl = tutorSeoUrl,
                        type = type
                    )
                } ?: return null,
                channelsUrl = practiceAsset.channelsUrl ?: return null
            )
        }
    }
}
