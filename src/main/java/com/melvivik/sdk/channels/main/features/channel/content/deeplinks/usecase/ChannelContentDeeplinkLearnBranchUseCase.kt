/*
 * Handles the learn part of a channel content deeplink as a chain of four steps past the base
 * offset: tutor, chapter, topic and asset. Each of the first three records its id on the builder
 * and reads the delimiter at the same index. The path character calls invoke one index later, and
 * a parameter character is accepted only when the id is not null or blank. Anything else stops the
 * chain. The asset step always ends it.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.DeeplinksDelimiters
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.exceptions.VoidParamEndpointPrefixException

internal class ChannelContentDeeplinkLearnBranchUseCase(
    private val baseIterationBorder: Int = 2,
) : (Int, List<String>, CharSequence, ChannelContentDeepLinkHandlingBuilder) -> ChannelContentDeepLinkHandlingBuilder {

    override fun invoke(
        iteration: Int,
        pathParts: List<String>,
        pathDelimiters: CharSequence,
        builder: ChannelContentDeepLinkHandlingBuilder,
    ): ChannelContentDeepLinkHandlingBuilder {
        var mutableBuilder = builder
        // With the default border of 2, iterations 2, 3, 4 and 5 map to tutor, chapter, topic and
        // asset; other values return the builder unchanged.
        when (iteration - baseIterationBorder) {
            TUTOR_ID_ITERATION -> mutableBuilder = mutableBuilder.tutorIdIteration(pathParts, iteration, pathDelimiters, this)
            CHAPTER_ID_ITERATION -> mutableBuilder = mutableBuilder.chapterIdIteration(pathParts, iteration, pathDelimiters, this)
            TOPIC_ID_ITERATION -> mutableBuilder = mutableBuilder.topicIdIteration(pathParts, iteration, pathDelimiters, this)
            ASSET_ID_ITERATION -> mutableBuilder = mutableBuilder.assetIdIteration(pathParts, iteration)
        }
        return mutableBuilder
    }

    private fun ChannelContentDeepLinkHandlingBuilder.chapterIdIteration(
        pathParts: List<String>,
        iteration: Int,
        pathDelimiters: CharSequence,
        useCase: ChannelContentDeeplinkLearnBranchUseCase
    ): ChannelContentDeepLinkHandlingBuilder {
        // This is null when pathParts is too short, and it is still passed to
        // asOpenLearnByChapter.
        val chapterId = pathParts.getOrNull(iteration)
        asOpenLearnByChapter(chapterId = chapterId)

        return pathDelimiters.getOrNull(iteration)
            ?.let { pathDelimiter ->
                when (pathDelimiter) {
                    DeeplinksDelimiters.PATH.representativeChar -> useCase.invoke(
                        iteration + 1,
                        pathParts,
                        pathDelimiters,
                        this
                    )
                    // A parameter after an empty id fails the whole link. The exception carries
                    // the next part, which may itself be null. It propagates out of invoke after
                    // the builder call above has already been made. Example: part 3 is "" and
                    // delimiter 3 is the parameter character, so it throws with pathParts[4].
                    DeeplinksDelimiters.PARAM.representativeChar -> {
                        if (chapterId.isNullOrBlank()) {
                            throw VoidParamEndpointPrefixException(pathParts.getOrNull(iteration+1))
                        }
                        this
                    }
                    else -> this
                }
            } ?: this
    }

    private fun ChannelContentDeepLinkHandlingBuilder.topicIdIteration(
        pathParts: List<String>,
        iteration: Int,
        pathDelimiters: CharSequence,
        useCase: ChannelContentDeeplinkLearnBranchUseCase
    ): ChannelContentDeepLinkHandlingBuilder {
        // The delimiter handling matches the chapter step, with the blank check applied to the
        // topic id.
        val topicId = pathParts.getOrNull(iteration)
        asOpenLearnByChapterTopic(topicId = topicId)

        return pathDelimiters.getOrNull(iteration)
            ?.let { pathDelimiter ->
                when (pathDelimiter) {
                    DeeplinksDelimiters.PATH.representativeChar -> useCase.invoke(
                        iteration + 1,
                        pathParts,
                        pathDelimiters,
                        this
                    )
                    DeeplinksDelimiters.PARAM.representativeChar -> {
                        if (topicId.isNullOrBlank()) {
                            throw VoidParamEndpointPrefixException(pathParts.getOrNull(iteration+1))
                        }
                        this
                    }
                    else -> this
                }
            } ?: this
    }

    private fun ChannelContentDeepLinkHandlingBuilder.assetIdIteration(
        pathParts: List<String>,
        iteration: Int,
    ): ChannelContentDeepLinkHandlingBuilder {
        // This is the last step: no delimiter is read, and a null id is passed to the builder as
        // is.
        val assetId = pathParts.getOrNull(iteration)
        asOpenLearnByAsset(assetId = assetId)
        return this
    }

    private fun ChannelContentDeepLinkHandlingBuilder.tutorIdIteration(
        pathParts: List<String>,
        iteration: Int,
        pathDelimiters: CharSequence,
        useCase: ChannelContentDeeplinkLearnBranchUseCase
    ): ChannelContentDeepLinkHandlingBuilder {
        // Example: with parts 2 to 5 all present and delimiters 2, 3 and 4 all path characters,
        // one call at iteration 2 runs all four steps in order.
        val tutorId = pathParts.getOrNull(iteration)
        rememberLearnTutor(tutorId = tutorId)

        return pathDelimiters.getOrNull(iteration)
            ?.let { pathDelimiter ->
                when (pathDelimiter) {
                    DeeplinksDelimiters.PATH.representativeChar -> useCase.invoke(
                        iteration + 1,
                        pathParts,
                        pathDelimiters,
                        this
                    )
                    DeeplinksDelimiters.PARAM.representativeChar -> {
                        // This is the same check as the chapter step; here a blank tutor id
                        // followed by a parameter throws before any chapter is read.
                        if (tutorId.isNullOrBlank()) {
                            throw VoidParamEndpointPrefixException(pathParts.getOrNull(iteration+1))
                        }
                        this
                    }
                    else -> this
                }
            } ?: this
    }

    private companion object {
        const val TUTOR_ID_ITERATION = 0
        const val CHAPTER_ID_ITERATION = 1
        const val TOPIC_ID_ITERATION = 2
        const val ASSET_ID_ITERATION = 3
    }
}
