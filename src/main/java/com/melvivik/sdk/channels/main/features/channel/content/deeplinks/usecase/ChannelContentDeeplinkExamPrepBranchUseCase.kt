/*
 * Handles the exam-prep part of a channel content deeplink by reading path parts one index at a
 * time and recording on the shared builder what to open. invoke maps the current index, minus a
 * base offset, to a step. The sub-branch step either hands off to the asset use case or records a
 * chapter. After a chapter, a path delimiter makes invoke run again one index later to record a
 * topic. Every step reads pathParts and pathDelimiters at the same index.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.DeeplinksDelimiters

internal class ChannelContentDeeplinkExamPrepBranchUseCase(
    private val baseIterationBorder: Int = 2,
    private val examPrepAssetBranchUseCase: ChannelContentDeeplinkExamPrepAssetBranchUseCase,
) : (Int, List<String>, CharSequence, ChannelContentDeepLinkHandlingBuilder) -> ChannelContentDeepLinkHandlingBuilder {

    override fun invoke(
        iteration: Int,
        pathParts: List<String>,
        pathDelimiters: CharSequence,
        builder: ChannelContentDeepLinkHandlingBuilder,
    ): ChannelContentDeepLinkHandlingBuilder {
        var mutableBuilder = builder
        // invoke subtracts the border so the steps count from 0. With the default of 2, iteration
        // 2 is the sub-branch step and 3 is the topic step. Any other value matches no branch, and
        // the builder comes back unchanged.
        when (iteration - baseIterationBorder) {
            SUB_BRANCH_ITERATION -> mutableBuilder = mutableBuilder.subBranchIteration(pathParts, iteration, pathDelimiters)
            TOPIC_ID_ITERATION -> mutableBuilder = mutableBuilder.topicIdIteration(pathParts, iteration)
        }
        return mutableBuilder
    }

    private fun ChannelContentDeepLinkHandlingBuilder.subBranchIteration(
        pathParts: List<String>,
        iteration: Int,
        pathDelimiters: CharSequence,
    ): ChannelContentDeepLinkHandlingBuilder {
        asOpenExamPrep() // if sub branch is empty -> just open exam prep screen
        // A missing part returns here with only the plain exam-prep open recorded.
        val endpointPrefix = pathParts.getOrNull(iteration) ?: return this
        return when (endpointPrefix) {
            ENDPOINT_PREFIX_ASSET -> {
                // The asset use case gets the next index, so when iteration 2 reads "asset" it
                // starts at 3.
                examPrepAssetBranchUseCase.invoke(
                    iteration + 1,
                    pathParts,
                    pathDelimiters,
                    this,
                )
            }
            else -> {
                chapterIdIteration(
                    pathDelimiters,
                    iteration,
                    pathParts,
                    this@ChannelContentDeeplinkExamPrepBranchUseCase,
                    endpointPrefix
                )
            }
        }
    }

    private fun ChannelContentDeepLinkHandlingBuilder.chapterIdIteration(
        pathDelimiters: CharSequence,
        iteration: Int,
        pathParts: List<String>,
        channelContentDeeplinkExamPrepBranchUseCase: ChannelContentDeeplinkExamPrepBranchUseCase,
        endpointPrefix: String,
    ): ChannelContentDeepLinkHandlingBuilder {
        asOpenExamPrepByChapter(chapterId = endpointPrefix)

        // Only the path character continues to the topic step; a missing delimiter or any other
        // character ends the walk with the chapter recorded. Example: part 2 is a chapter id and
        // delimiter 2 is the path character, so invoke(3) reads part 3 as the topic.
        return pathDelimiters.getOrNull(iteration)
            ?.takeIf { channelContentDeeplinkExamPrepBranchUseCase.validateDelimiter(it) }
            ?.let { pathDelimiter ->
                channelContentDeeplinkExamPrepBranchUseCase.invoke(
                    iteration + 1,
                    pathParts,
                    pathDelimiters,
                    this
                )
            }
            ?: this
    }

    private fun ChannelContentDeepLinkHandlingBuilder.topicIdIteration(
        pathParts: List<String>,
        iteration: Int,
    ): ChannelContentDeepLinkHandlingBuilder {
        val initialBranchPath = pathParts.getOrNull(iteration) ?: return this

        asOpenExamPrepByChapterTopic(topicId = initialBranchPath)
        return this
    }

    private fun validateDelimiter(delimiter: Char) =
        delimiter == DeeplinksDelimiters.PATH.representativeChar

    private companion object {
        const val SUB_BRANCH_ITERATION = 0
        const val TOPIC_ID_ITERATION = 1

        const val ENDPOINT_PREFIX_ASSET = "asset"
    }
}
