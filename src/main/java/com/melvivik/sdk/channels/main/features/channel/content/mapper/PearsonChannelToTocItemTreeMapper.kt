/*
 * Builds a three-level TocItem tree from a channel's table of contents. map walks each chapter's
 * topic links, looks each one up in the channel's topics and maps it to a topic item. It then
 * rolls those topics' remaining times and completion counts up into a chapter item, and wraps all
 * chapters in a root item. Channel type decides which fields survive: GUIDED keeps time and zeroes
 * incorrect counts, PRACTICE keeps counts and problem amounts, and other types get neither. map
 * also clears and refills TocItem's shared parent register and passes the finished tree to
 * TocItem.putTocTree, so each call changes that shared state.
 */
package com.melvivik.sdk.channels.main.features.channel.content.mapper

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.CompletionData
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.utils.time.RemainingTime
import com.melvivik.sdk.channels.base.utils.time.formatRemainingTime
import com.melvivik.sdk.channels.base.utils.time.reduceRemainingTime
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem

object PearsonChannelToTocItemTreeMapper {
    /**
     * For GUIDED, a copy with incorrect set to 0 is returned, so correct 3 and incorrect 2 becomes
     * correct 3 and incorrect 0. PRACTICE progress passes through unchanged, and any other type
     * yields null, so no progress is attached.
     */
    private fun getCompletionProgress(channelType: ChannelType, progress: CompletionData?): CompletionData? {
        return when (channelType) {
            ChannelType.GUIDED -> {
                // GUIDED channels drop the incorrect count.
                progress?.copy(incorrect = 0)
            }
            ChannelType.PRACTICE -> {
                progress
            }
            else -> null
        }
    }

    private fun mapToc(
        toc: ChannelToc,
        child: List<TocItem>? = null,
        channelType: ChannelType
    ): TocItem {
        // Root item: a null title becomes an empty string, and no time or progress is attached at
        // this level.
        return TocItem(
            toc.id,
            toc.title ?: "",
            ChannelTocDepthLevels.LEVEL_TOC,
            child = child,
            channelType = channelType
        )
    }

    private fun mapTocChapter(
        chapter: ChannelTocChapter,
        child: List<TocItem>? = null,
        remainingTime: RemainingTime? = null,
        completionProgress: CompletionData? = null,
        channelType: ChannelType,
        hasWorksheet: Boolean,
        chapterId: String
    ): TocItem {
        // For PRACTICE channels, compute total problems across all topics in the chapter.
        val totalProblemCount: Int? = if (channelType == ChannelType.PRACTICE) {
            // Prefer computing totals from the provided child topics' problemAmount.
            if (child != null) {
                // Topics without a count add 0, so topics with 4, null and 6 give 10. An empty
                // child list gives 0 rather than the fallback, because only a null list falls
                // through.
                child.sumOf { it.problemAmount ?: 0 }
            } else {
                // Fallback: the aggregated chapter-level completionProgress assets.
                completionProgress?.assets
            }
        } else {
            // Chapters of other channel types carry no problem count.
            null
        }

        return TocItem(
            chapter.id,
            chapter.title,
            ChannelTocDepthLevels.LEVEL_CHAPTER,
            child = child,
            remainingTime = remainingTime,
            completionProgress = getCompletionProgress(channelType, completionProgress),
            hasWorksheet = hasWorksheet,
            chapterId = chapterId,
            problemAmount = totalProblemCount
        )
    }

    /**
     * Only the first guided section's estimated time is read; GUIDED topics keep it as remaining
     * time, and other types drop it.
     */
    fun mapTocTopic(
        topic: ChannelTopic,
        child: List<TocItem>? = null,
        channelType: ChannelType,
        completionProgress: CompletionData? = null,
        problemAssetCount: Int? = null
    ): TocItem {
        // For guided items, we are only showing the time amount
        val guidedSection = topic.guided?.firstOrNull()
        val estimatedTimeMillis = guidedSection?.estimatedTime
        // With no guided section or no estimate, remainingTime stays null.
        val remainingTime = estimatedTimeMillis?.let { it.formatRemainingTime() }

        return TocItem(
            topic.id,
            topic.title,
            ChannelTocDepthLevels.LEVEL_TOPIC,
            remainingTime = if (channelType == ChannelType.GUIDED) remainingTime else null,
            completionProgress = getCompletionProgress(channelType, completionProgress),
            problemAmount = if (channelType == ChannelType.PRACTICE) {
                // A count from the caller wins over the topic's own assets, so 5 listed asset ids
                // give 5 even if assets says 8.
                problemAssetCount ?: completionProgress?.assets
            } else null
        )
    }

    fun map(
        data: PearsonChannel?,
        currentToc: ChannelToc?,
        channelType: ChannelType,
        practiceTopics: Map<String, List<String>>? = null
    ): TocItem? {
        // Clear only the parent register before building a new tree.
        TocItem.parentRegister.clear()

        // The register is already cleared by this point, so a null currentToc returns with the
        // register left empty.
        if (currentToc == null) {
            return null
        }
        // Map the chapters creating a TocItem for each one
        val chapters: List<TocItem> = buildList {
            currentToc.chapters.forEach { chapter ->
                // Map the children topics for each chapter
                val topics = buildList {
                    // A link with no matching topic, or null data, is skipped, so a chapter can
                    // end up with an empty topic list.
                    chapter.topicLinks.forEach { topicLink ->
                        // If we have a practiceTopics mapping use its size as the problem count; else null
                        val practiceAssetIdsSize: Int? = practiceTopics?.get(topicLink)?.size
                        // The parent is recorded only for topics that were found; if one link
                        // appears in several chapters, the last chapter written is the one kept.
                        val topicItem = data?.topics?.get(topicLink)?.let {
                            mapTocTopic(
                                topic = it,
                                channelType = channelType,
                                completionProgress = it.completionProgress,
                                problemAssetCount = practiceAssetIdsSize
                            ).also {
                                // Register the parent chapter for the topic so we can find the parent quickly
                                TocItem.parentRegister[topicLink] = chapter.id
                            }
                        }
                        topicItem?.let { add(it) }
                    }
                }

                // Only topics that have a remaining time contribute; when none do, the chapter
                // time is null rather than zero.
                val totalRemainingTime = buildList {
                    topics.forEach {
                        it.remainingTime?.time?.let { time ->
                            add(time)
                        }
                    }
                }.takeIf { it.isNotEmpty() }?.reduceRemainingTime()

                // Sums correct, incorrect and assets field by field, so (2,1,5) and (3,0,4) give
                // (5,1,9). Topic progress was already filtered by channel type, so for other types
                // every entry is null and the chapter progress is null.
                val aggregatedCompletionProgress = topics.mapNotNull { it.completionProgress }
                    .takeIf { it.isNotEmpty() }
                    ?.reduce { acc, completionData ->
                        CompletionData(
                            correct = acc.correct + completionData.correct,
                            incorrect = acc.incorrect + completionData.incorrect,
                            assets = acc.assets + completionData.assets
                        )
                    }

                // hasWorksheet is true only when chapterPdfUrls maps the chapter id to true; a
                // missing key gives false.
                val chapterItem = mapTocChapter(
                    chapter = chapter,
                    child = topics,
                    remainingTime = totalRemainingTime,
                    completionProgress = aggregatedCompletionProgress,
                    channelType = channelType,
                    hasWorksheet = currentToc.chapterPdfUrls[chapter.id] == true,
                    chapterId = chapter.id
                )

                add(chapterItem)
            }
        }
        // The root wraps every chapter and is passed to TocItem.putTocTree before it is returned.
        return mapToc(currentToc, chapters, channelType).also {
            TocItem.putTocTree(it)
        }
    }
}
