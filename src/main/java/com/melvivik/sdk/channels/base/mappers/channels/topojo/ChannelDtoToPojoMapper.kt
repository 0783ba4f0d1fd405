/*
 * Builds a PearsonChannel from a ChannelDto by running sub-mappers for topics, details, assets,
 * TOCs and globals, then pruning their output. Topics are kept by visibility and channel type, and
 * the kept topic map then decides which TOC chapters survive. The mapped details' content source
 * sets flags on video asset params.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelTypeDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelClutchVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal class ChannelDtoToPojoMapper constructor(
    imageBlockUrlMapper: ImageBlockContentTypeUrlMapper
): Mapper<ChannelDto, PearsonChannel> {
    val assetsMapper = ChannelAssetDtoToPojoMapper(imageBlockUrlMapper)

    override fun map(from: ChannelDto): PearsonChannel {
        val allTopics = ChannelTopicDtoToPojoMapper.map(from.topics)
        val nonHiddenTopics = allTopics.filter { (_, topic) ->
            val hasAssetsWithProperTypes = when (from.details.channelType) {
                // A null guided list fails, but an empty one passes because all is true on an
                // empty list.
                ChannelTypeDto.GUIDED -> {
                    topic.guided?.all { it.assets.isNotEmpty() } == true
                }
                // Needs at least one channel with a section holding assets; null or empty channels
                // fail.
                ChannelTypeDto.EXPLORE -> {
                    topic.channels?.any {
                        it.sections.any { it.assets.isNotEmpty() }
                    } == true
                }
                ChannelTypeDto.HYBRID -> {
                    topic.guided?.all { it.assets.isNotEmpty() } == true && topic.channels?.any {
                        it.sections.any { it.assets.isNotEmpty() }
                    } == true
                }
            }

            topic.isHidden == false && hasAssetsWithProperTypes
        }
        val channelDetails = ChannelDetailsDtoToPojoMapper.map(from.details)
        // Keys are kept; only assets with ChannelClutchVideoAssetParams are replaced by a copy.
        val mappedAssets = assetsMapper.map(from.assets).mapValues {
            var asset = it.value
            // PRO_COURSES gives requiresToObtainSignedUrl true and isProCourse true,
            // HIGH_EDUCATION false and false, MADE_CRAFT true and false.
            val isWriteInEnabled = channelDetails.contentSource == ChannelContentSource.PRO_COURSES
            val isMathInputEnabled = channelDetails.contentSource == ChannelContentSource.HIGH_EDUCATION
            val params = asset.params
            if (params is ChannelClutchVideoAssetParams) {
                asset = asset.copy(
                    params = params.copy(
                        requiresToObtainSignedUrl = !isMathInputEnabled,
                        isProCourse = isWriteInEnabled
                    )
                )
            }
            asset
        }

        return PearsonChannel(
            id = from.id,
            details = channelDetails,
            assets = mappedAssets,
            topics = nonHiddenTopics,
            tocs = ChannelTocDtoToPojoMapper.map(from.tocs).mapValues { (_, toc) ->
                    val chapters = toc.chapters.filter { chapter ->
                        !chapter.isHidden && chapter.topicLinks.any {
                            // Chapters that are hidden, or whose topic links all miss the kept
                            // topics, are dropped; a chapter without links is dropped too.
                            nonHiddenTopics[it] != null
                        }
                    }
                    // Copies the TOC only when chapters were removed, otherwise reuses it.
                    if (chapters.size != toc.chapters.size) toc.copy(chapters = chapters) else toc
                },
            globals = from.globals?.let { ChannelGlobalsDtoToPojoMapper.map(it) }
        )
    }
}
