/*
 * Turns a split deeplink path into a filled ChannelContentDeepLinkHandlingBuilder by walking the
 * segments with a shared index. First it pulls out any location_in_app segment, together with its
 * delimiter. Segment 0 is then either lastSaved or a channel id. If the channel id is followed by
 * the PATH delimiter, segment 1 picks the branch use case, which gets the index of the next
 * segment. Every step fills and returns the same builder instance.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.DeeplinksDelimiters

/**
 * Represents branch-mechanism of handling deeplinks specifically for opening channel
 * @param myCourseBranchUseCase deeplinks use case with [ChannelContentDeeplinkMyCourseBranchUseCase] parameters
 */
internal class ChannelContentDeeplinkOpenChannelBranchUseCase(
    private val myCourseBranchUseCase: ChannelContentDeeplinkMyCourseBranchUseCase,
    private val learnBranchUseCase: ChannelContentDeeplinkLearnBranchUseCase,
    private val flashcardsBranchUseCase: ChannelContentDeeplinkFlashcardsBranchUseCase,
    private val exploreBranchUseCase: ChannelContentDeeplinkExploreBranchUseCase,
    private val exploreAssetBranchUseCase: ChannelContentDeeplinkExploreAssetBranchUseCase,
    private val examPrepBranchUseCase: ChannelContentDeeplinkExamPrepBranchUseCase,
    private val lastSavedBranchUseCase: ChannelContentDeeplinkLastSavedBranchUseCase
) : (List<String>, CharSequence) -> ChannelContentDeepLinkHandlingBuilder {

    /**
     * Dispatches on the builder state and the index: location extraction first, then the first
     * segment, then the type segment. Any other index ends the walk and returns the builder
     * unchanged.
     */
    private fun channelBranch(
        pathParts: List<String>,
        pathDelimiters: CharSequence,
        iteration: Int = 0,
        builder: ChannelContentDeepLinkHandlingBuilder = ChannelContentDeepLinkHandlingBuilder()
    ): ChannelContentDeepLinkHandlingBuilder = when {
        // Taken while the builder has no tracked location. The recursive call from
        // channelLocationInAppIteration reaches the index switch only if the tracker is set by
        // then.
        builder.locationInAppValueTracker == null ->
            channelLocationInAppIteration(pathParts, builder, pathDelimiters, iteration)
        else -> when (iteration) {
            0 -> firstPartIteration(pathParts, iteration, builder, pathDelimiters)
            // Reached only through channelIdIteration, so a type segment is read only after a
            // channel id.
            baseDeeplinkPartIndex -> channelTypeIteration(pathParts, iteration, builder, pathDelimiters)
            else -> builder
        }
    }

    /**
     * Stores the segment at the index as the channel id. It continues to the type segment only
     * when the delimiter right after the id is the PATH character. A different delimiter, or none,
     * ends parsing with just the channel opened.
     */
    private fun channelIdIteration(
        list: List<String>,
        iteration: Int,
        builder: ChannelContentDeepLinkHandlingBuilder,
        chars: CharSequence
    ) = builder.run {
        asOpenChannelById(list.getOrNull(iteration))
        val oneMorePartAfterChannelIdUseCase =
            DeeplinksDelimiters.PATH.representativeChar

        // chars[i] is the delimiter that follows part i. For parts ["123", "flashcards"], the
        // delimiter at index 0 must be PATH to reach index 1.
        if (oneMorePartAfterChannelIdUseCase == chars.getOrNull(iteration)) {
            channelBranch(
                pathParts = list,
                pathDelimiters = chars,
                iteration = iteration + 1,
                builder = builder
            )
        } else this
    }

    /**
     * Records the location name and removes its segment, so later indexes count only real path
     * segments.
     */
    private fun channelLocationInAppIteration(
        list: List<String>,
        builder: ChannelContentDeepLinkHandlingBuilder,
        chars: CharSequence,
        iteration: Int
    ): ChannelContentDeepLinkHandlingBuilder {
        val locationInAppPart = list.firstOrNull {  it.contains("location_in_app") }
        // Takes the text after the first '='. If no segment mentions location_in_app, the name
        // falls back to "Braze Push".
        val locationInAppOriginName = locationInAppPart?.substringAfter("=") ?: "Braze Push"
        // Decodes only encoded spaces: "location_in_app=My%20Page" yields "My Page".
        val locationInAppName = locationInAppOriginName.replace("%20"," ")
        val newList = list.toMutableList().also { locationInAppPart?.let{ part -> it.remove(part) } }
        // The delimiter next to the removed part is dropped too, so delimiters stay aligned with parts.
        val locationInAppIndex = list.indexOfFirst { it.contains("location_in_app") }
        // Drops the delimiter that has the same index as the removed part. The index is clamped to
        // the last delimiter, because the final part has no delimiter after it. An empty delimiter
        // string is left as it is.
        val newChars = if (locationInAppIndex < 0 || chars.isEmpty()) chars
        else StringBuilder(chars).deleteCharAt(minOf(locationInAppIndex, chars.length - 1)).toString()
        builder.rememberLocationInApp(locationInAppName)
        // Runs again at the same index, now over the reduced lists.
        return channelBranch(pathParts = newList.toList(), pathDelimiters = newChars, iteration = iteration, builder = builder)
    }

    private fun channelTypeIteration(
        list: List<String>,
        iteration: Int,
        builder: ChannelContentDeepLinkHandlingBuilder,
        chars: CharSequence
    ) = when (list.getOrNull(iteration) ?: return builder) {
        // Every branch gets iteration + 1, the index of the segment after the type. For parts
        // ["123", "explore", "x"], that index is 2.
        explore -> exploreBranchUseCase(iteration + 1, list, chars, builder)
        flashcards -> flashcardsBranchUseCase(iteration + 1, list, chars, builder)
        // Both spellings go to the same use case.
        myCourseShort, myCourse -> myCourseBranchUseCase(iteration + 1, list, chars, builder)
        examPrep -> examPrepBranchUseCase(iteration + 1, list, chars, builder)
        exploreAsset -> exploreAssetBranchUseCase(iteration + 1, list, chars, builder)
        learn -> learnBranchUseCase(iteration + 1, list, chars, builder)
        else -> builder
    }

    /**
     * If first part of path equals to "lastSaved"
     * then it has nothing more to do
     */
    private fun firstPartIteration(
        list: List<String>,
        iteration: Int,
        builder: ChannelContentDeepLinkHandlingBuilder,
        chars: CharSequence
    ): ChannelContentDeepLinkHandlingBuilder = when (list.getOrNull(iteration)) {
        // An empty path returns the builder with nothing set.
        null -> builder
        lastSaved -> lastSavedBranchUseCase(iteration + 1, list, chars, builder)
        else -> channelIdIteration(list, iteration, builder, chars)
    }

    /**
     * @param pathParts - deeplink path parts, splitted to future conveniently use
     * @param pathDelimiters - delimiter strings that exist between discrete [pathParts]
     * @return If all usecases got right deeplink parts distribution,
     * then returns populated collect-state builder
     * in ideal case it has to return some action which it's usecase represents
     * Otherwise returns collect-state builder without populated fields
     */
    override fun invoke(
        pathParts: List<String>,
        pathDelimiters: CharSequence
    ): ChannelContentDeepLinkHandlingBuilder = channelBranch(pathParts, pathDelimiters)

    internal companion object {
        // The index of the type segment, one past the channel id at index 0.
        private const val baseDeeplinkPartIndex = 1
        private const val lastSaved = "lastSaved"
        private const val myCourseShort = "mycourse"
        private const val myCourse = "my-course"
        private const val learn = "learn"
        private const val flashcards = "flashcards"
        private const val explore = "explore"
        private const val examPrep = "exam-prep"
        private const val exploreAsset = "asset"
    }
}
