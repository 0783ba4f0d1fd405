/*
 * Handles the flashcards part of a channel content deeplink as a chain of three steps: chapter,
 * topic, then set. The chapter and topic steps each record their id on the builder. When the
 * delimiter at the same index is the path character, they call invoke again one index later; the
 * set step ends the chain. Example with the default border of 2: parts 2, 3 and 4 become chapter,
 * topic and set if delimiters 2 and 3 are both path characters.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.DeeplinksDelimiters

internal class ChannelContentDeeplinkFlashcardsBranchUseCase(
    private val baseIterationBorder: Int = 2,
) : (Int, List<String>, CharSequence, ChannelContentDeepLinkHandlingBuilder) -> ChannelContentDeepLinkHandlingBuilder {

    override fun invoke(
        iteration: Int,
        pathParts: List<String>,
        pathDelimiters: CharSequence,
        builder: ChannelContentDeepLinkHandlingBuilder,
    ): ChannelContentDeepLinkHandlingBuilder {
        var mutableBuilder = builder
        // Steps beyond 2, and indexes below the border, match no branch and return the builder
        // unchanged.
        when (iteration - baseIterationBorder) {
            CHAPTER_ID_ITERATION -> mutableBuilder = mutableBuilder.chapterIdIteration(pathParts, iteration, pathDelimiters, this)
            TOPIC_ID_ITERATION -> mutableBuilder = mutableBuilder.topicIdIteration(pathParts, iteration, pathDelimiters, this)
            SET_ID_ITERATION -> mutableBuilder = mutableBuilder.setIdIteration(pathParts, iteration)
        }
        return mutableBuilder
    }

    private fun ChannelContentDeepLinkHandlingBuilder.chapterIdIteration(
        pathParts: List<String>,
        iteration: Int,
        pathDelimiters: CharSequence,
        channelContentDeeplinkFlashcardsBranchUseCase: ChannelContentDeeplinkFlashcardsBranchUseCase
    ): ChannelContentDeepLinkHandlingBuilder {
        // None of the three steps stops on a missing part; a null id is passed on to the builder.
        val chapterId = pathParts.getOrNull(iteration)
        asOpenFlashcardsByChapter(chapterId)

        return pathDelimiters.getOrNull(iteration)
            ?.let { pathDelimiter ->
                when (pathDelimiter) {
                    // Only the path character moves on; a parameter or any other delimiter ends
                    // the chain after the chapter.
                    DeeplinksDelimiters.PATH.representativeChar -> channelContentDeeplinkFlashcardsBranchUseCase.invoke(
                        iteration + 1,
                        pathParts,
                        pathDelimiters,
                        this
                    )
                    else -> this
                }
            } ?: this
    }

    private fun ChannelContentDeepLinkHandlingBuilder.topicIdIteration(
        pathParts: List<String>,
        iteration: Int,
        pathDelimiters: CharSequence,
        channelContentDeeplinkFlashcardsBranchUseCase: ChannelContentDeeplinkFlashcardsBranchUseCase
    ): ChannelContentDeepLinkHandlingBuilder {
        val topicId = pathParts.getOrNull(iteration)
        asOpenFlashcardsByTopic(topicId)

        return pathDelimiters.getOrNull(iteration)
            ?.let { pathDelimiter ->
                when (pathDelimiter) {
                    // This follows the same rule as the chapter step: the set step is reached
                    // through a path delimiter after the topic.
                    DeeplinksDelimiters.PATH.representativeChar -> channelContentDeeplinkFlashcardsBranchUseCase.invoke(
                        iteration + 1,
                        pathParts,
                        pathDelimiters,
                        this
                    )
                    else -> this
                }

            } ?: this
    }

    private fun ChannelContentDeepLinkHandlingBuilder.setIdIteration(
        pathParts: List<String>,
        iteration: Int,
    ): ChannelContentDeepLinkHandlingBuilder {
        val setId = pathParts.getOrNull(iteration)
        asOpenFlashcardsBySet(setId)
        return this
    }

    private companion object {
        const val CHAPTER_ID_ITERATION = 0
        const val TOPIC_ID_ITERATION = 1
        const val SET_ID_ITERATION = 2
    }
}
