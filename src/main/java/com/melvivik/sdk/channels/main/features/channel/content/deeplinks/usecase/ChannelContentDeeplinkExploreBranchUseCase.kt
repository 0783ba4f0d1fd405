/*
 * Handles the explore part of a channel content deeplink. The first step past the base offset
 * records a chapter. If the delimiter at that same index is the path character, invoke runs again
 * one index later to record a topic. Any other delimiter, or none, stops the walk and returns the
 * same builder.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.DeeplinksDelimiters

internal class ChannelContentDeeplinkExploreBranchUseCase(
    private val baseIterationBorder: Int = 2,
) : (Int, List<String>, CharSequence, ChannelContentDeepLinkHandlingBuilder) -> ChannelContentDeepLinkHandlingBuilder {

    override fun invoke(
        iteration: Int,
        pathParts: List<String>,
        pathDelimiters: CharSequence,
        builder: ChannelContentDeepLinkHandlingBuilder,
    ): ChannelContentDeepLinkHandlingBuilder {
        var mutableBuilder = builder
        // With the default border of 2, iteration 2 is the chapter step and 3 is the topic step;
        // other values fall through unchanged.
        when (iteration - baseIterationBorder) {
            CHAPTER_ID_ITERATION -> mutableBuilder = mutableBuilder.chapterIdIteration(pathParts, iteration, pathDelimiters, this)
            TOPIC_ID_ITERATION -> mutableBuilder = mutableBuilder.topicIdIteration(pathParts, iteration)
        }
        return mutableBuilder
    }

    private fun ChannelContentDeepLinkHandlingBuilder.chapterIdIteration(
        pathParts: List<String>,
        iteration: Int,
        pathDelimiters: CharSequence,
        channelContentDeeplinkExploreBranchUseCase: ChannelContentDeeplinkExploreBranchUseCase
    ): ChannelContentDeepLinkHandlingBuilder {
        // This may be null when pathParts is too short; it is still passed to the builder.
        val chapterId = pathParts.getOrNull(iteration)
        asOpenExploreByChapter(chapterId)

        return pathDelimiters.getOrNull(iteration)
            ?.let { pathDelimiter ->
                when (pathDelimiter) {
                    // Recursion goes one level at most, because the topic step reads no delimiter
                    // and so never calls invoke again.
                    DeeplinksDelimiters.PATH.representativeChar -> channelContentDeeplinkExploreBranchUseCase.invoke(
                        iteration + 1,
                        pathParts,
                        pathDelimiters,
                        this
                    )
                    // parameters after the chapter are not handled here
                    DeeplinksDelimiters.PARAM.representativeChar -> this
                    else -> this
                }
            } ?: this
    }

    private fun ChannelContentDeepLinkHandlingBuilder.topicIdIteration(
        pathParts: List<String>,
        iteration: Int,
    ): ChannelContentDeepLinkHandlingBuilder {
        // Unlike the chapter step, a missing topic part records nothing.
        val topicId = pathParts.getOrNull(iteration) ?: return this
        asOpenExploreByChapterTopic(topicId)
        return this
    }

    private companion object {
        const val CHAPTER_ID_ITERATION = 0
        const val TOPIC_ID_ITERATION = 1
    }
}
