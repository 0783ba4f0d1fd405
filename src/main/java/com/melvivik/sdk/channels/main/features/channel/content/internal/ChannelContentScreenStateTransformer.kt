/*
 * Builds the screen states for channel content and derives new states from existing ones. It
 * covers the first state from channel data, a preferred type or a deeplink intent; switching
 * between section states; chapter and topic navigation; entering and leaving fullscreen video; and
 * recomputing per-topic completion progress. A deeplink goes through getDeeplinkedDefaultState,
 * which picks a state type and builds the base state with getDefaultState. It then narrows chapter
 * and topic with getStateWithChosenChapterAndTopic and marks the result as reached by deeplink.
 * The functions carry data, toc, chapter, topic focus, problem assets and practice topics from
 * their inputs into the state they return.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.CompletionData
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.channel.common.internal.toSingleUseValue
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelDefaultViaDeeplinkIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelLearnSpecificChapterTopicIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsBrisaBexState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsFlashcardsState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.VideoAssetPlayingFullscreenInLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsMyCourseState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsPracticeState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentBaseWithDataState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ShowingChannelContentAsExploreState
import com.melvivik.sdk.channels.main.helpers.getChapterById
import com.melvivik.sdk.channels.main.helpers.getChapterByTopicId
import com.melvivik.sdk.channels.main.helpers.getDefaultChapter
import com.melvivik.sdk.channels.main.helpers.getDefaultTopicId
import com.melvivik.sdk.channels.main.helpers.getNextChapterInToc
import com.melvivik.sdk.channels.main.helpers.getNextTopic
import com.melvivik.sdk.channels.main.helpers.getPrevChapterInToc
import com.melvivik.sdk.channels.main.helpers.getPrevTopic
import com.melvivik.sdk.channels.main.helpers.getTopic
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter
import com.melvivik.sdk.channels.main.helpers.getToc

/**
 * Has no fields, so every result depends only on the arguments passed in and the state objects
 * they reference.
 */
internal object ChannelContentScreenStateTransformer {

    /**
     * Picks the channel type a deeplink should open in. A null intent, or any kind not listed,
     * gives null through the else branch; this includes the flashcards intent, which
     * getDeeplinkedDefaultState does handle. For a my-course intent, a channel whose details say
     * HIGH_EDUCATION and whose type is not EXPLORE gives MY_COURSE; anything else, including null
     * data, gives preferredChannelType. Example: learn intent on an EXPLORE channel gives EXPLORE,
     * and on a GUIDED or PRACTICE channel gives GUIDED. Explore and explore-asset intents give
     * GUIDED only for GUIDED channels and EXPLORE otherwise. Both exam-prep intents give PRACTICE.
     */
    fun getChannelTypeForDeepLink(
        intent: ChannelContentIntent.ChannelContentDeeplinkIntent?,
        data: PearsonChannel?,
        preferredChannelType: ChannelType?
    ): ChannelType? =
        when (intent) {
            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelDefaultViaDeeplinkIntent,
            is ChannelContentIntent.ChannelContentDeeplinkIntent.LaunchLastSavedLocationIntent,
                -> preferredChannelType
            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelMyCourseSpecificChapterTopicIntent -> ChannelType.MY_COURSE
                .takeIf { data?.details?.run { contentSource == ChannelContentSource.HIGH_EDUCATION && channelType != ChannelType.EXPLORE } == true }
                ?: preferredChannelType

            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreSpecificChapterTopicIntent ->
                ChannelType.GUIDED.takeIf { data?.details?.channelType == ChannelType.GUIDED } ?: ChannelType.EXPLORE

            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelLearnSpecificChapterTopicIntent ->
                ChannelType.EXPLORE.takeIf { data?.details?.channelType == ChannelType.EXPLORE } ?: ChannelType.GUIDED

            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreAssetTopicIntent ->
                ChannelType.GUIDED.takeIf { data?.details?.channelType == ChannelType.GUIDED } ?: ChannelType.EXPLORE

            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepSpecificChapterTopicIntent -> ChannelType.PRACTICE

            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepAssetIntent -> ChannelType.PRACTICE

            else -> null
        }

    /**
     * Builds the opening state for a deeplink; with(intent) makes chapterId, topicId, assetId and
     * the intent's other fields readable directly. Most branches call getDefaultState with a type
     * chosen as in getChannelTypeForDeepLink, then move to the chapter and topic the intent names,
     * keeping the default state when no chapter resolves. The default, last-location and my-course
     * branches apply no chapter or topic from the intent. The my-course branch uses MY_COURSE only
     * for HIGH_EDUCATION channels that are not EXPLORE, and otherwise uses preferredChannelType.
     */
    fun getDeeplinkedDefaultState(
        data: PearsonChannel,
        intent: ChannelContentIntent.ChannelContentDeeplinkIntent,
        preferredChannelType: ChannelType,
        problemAssets: Map<String, ChannelAsset>,
        practiceTopics: Map<String, List<String>>,
        channelToc: ChannelToc? = null,
        autoEnrollmentInfo: AutoEnrollmentInfo? = null
    ): ChannelContentBaseWithDataState = with(intent) {
        // With no else branch, this when expression has to cover every deeplink intent subtype, so
        // a new subtype will not compile until it gets a branch here.
        val state = when (this) {
            is InitChannelDefaultViaDeeplinkIntent,
            is ChannelContentIntent.ChannelContentDeeplinkIntent.LaunchLastSavedLocationIntent,
                -> getDefaultState(
                data,
                preferredChannelType,
                problemAssets,
                practiceTopics,
                channelToc,
                autoEnrollmentInfo
            )

            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelMyCourseSpecificChapterTopicIntent -> getDefaultState(
                data,
                preferredChannelType.takeIf { !(data.details.contentSource == ChannelContentSource.HIGH_EDUCATION && data.details.channelType != ChannelType.EXPLORE) }
                    ?: ChannelType.MY_COURSE,
                problemAssets,
                practiceTopics,
                channelToc,
                autoEnrollmentInfo
            )

            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreSpecificChapterTopicIntent -> {
                // A toc passed in by the caller wins over the one read from the channel data. The
                // same toc then decides which chapter ids resolve.
                val toc = channelToc ?: data.getToc()
                // If chapterId is null or not found in the toc, this falls back to the toc's
                // default chapter. Example: chapterId "c9" missing from the toc gives the default
                // chapter, and the intent's topicId is still tried against that chapter.
                val chosenChapter = chapterId?.let { toc?.getChapterById(it) } ?: run {
                    // When the chosen toc yields no default chapter, the channel's own toc is
                    // asked for one.
                    toc?.getDefaultChapter()?.let { defaultChapter ->
                        defaultChapter
                    } ?: data.getToc()?.getDefaultChapter()
                }

                // GUIDED is chosen only for GUIDED channels, and every other channel type opens as
                // EXPLORE.
                getDefaultState(
                    data,
                    ChannelType.GUIDED.takeIf { data.details.channelType == ChannelType.GUIDED } ?: ChannelType.EXPLORE,
                    problemAssets,
                    practiceTopics,
                    channelToc,
                    autoEnrollmentInfo
                ).let { defaultState ->
                    chosenChapter?.let {
                        // If topicId is null or not linked from this chapter,
                        // getStateWithChosenChapterAndTopic focuses the chapter's first topic link
                        // instead.
                        getStateWithChosenChapterAndTopic(
                            currentState = defaultState,
                            chapter = it,
                            topicId = topicId
                        )
                    } ?: defaultState
                }
            }

            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelLearnSpecificChapterTopicIntent -> {
                // Same toc choice as the explore branch: the caller's toc first, then the
                // channel's.
                val toc = channelToc ?: data.getToc()
                // The chapter is found by chapterId first. Failing that, it is the chapter that
                // holds topicId. Failing both, it is the default chapter that the channel data
                // gives for this toc.
                val chosenChapter = chapterId?.let { toc?.getChapterById(it) } ?: run {
                    // Unlike the explore branch, a topic id alone is enough to find its chapter
                    // here.
                    topicId?.let { toc?.getChapterByTopicId(it) } ?: data.getDefaultChapter(toc)
                }
                // Channels of type EXPLORE stay EXPLORE; every other channel type opens in the
                // GUIDED learn state.
                getDefaultState(
                    data,
                    ChannelType.EXPLORE.takeIf { data.details.channelType == ChannelType.EXPLORE } ?: ChannelType.GUIDED,
                    problemAssets,
                    practiceTopics,
                    channelToc,
                    autoEnrollmentInfo
                ).let { defaultState ->
                    chosenChapter?.let {
                        // Narrows to the resolved chapter; the intent's topicId is used when that
                        // chapter links it, and the chapter's first topic otherwise.
                        getStateWithChosenChapterAndTopic(
                            currentState = defaultState,
                            chapter = it,
                            topicId = topicId
                        )
                    } ?: defaultState
                }
            }

            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreAssetTopicIntent ->
                if (data.details.channelType == ChannelType.GUIDED) {
                    // For GUIDED channels the asset search is skipped and the call re-enters once
                    // with a learn intent, passing the shared intent fields and null for the four
                    // trailing arguments. The nested call already flags its result as deeplinked,
                    // and the outer step flags it again.
                    getDeeplinkedDefaultState(
                        data = data,
                        intent = InitChannelLearnSpecificChapterTopicIntent(
                            params,
                            deepLinkParams,
                            channelId,
                            openingLocation,
                            locationInAppTrackerValue,
                            null,
                            null,
                            null,
                            null
                        ),
                        preferredChannelType = ChannelType.GUIDED,
                        problemAssets = problemAssets,
                        practiceTopics = practiceTopics,
                        channelToc = channelToc,
                        autoEnrollmentInfo = autoEnrollmentInfo
                    )
                } else {
                    // Scans the chapters of the caller's toc, or of the channel's toc when none is
                    // given; with no chapters at all, the default state is returned.
                    val allChapters = channelToc?.chapters ?: data.getToc()?.chapters

                    // These vars are written inside the firstOrNull lambda below so that both the
                    // matching chapter and the matching topic come out of a single scan.
                    var chosenChapter: ChannelTocChapter? = null
                    // Ends up holding the first topic in chapter order whose channels list the
                    // asset.
                    var chosenTopic: ChannelTopic? = null

                    // stops at the first chapter holding a topic that contains the asset
                    allChapters?.firstOrNull { tocChapter ->
                        chosenChapter = tocChapter
                        // Topics are resolved through the channel data, because the toc chapter
                        // itself carries only topic links.
                        val chapterTopics = data.getTopicsInChapter(tocChapter)
                        // Looks through each topic's channels, then their sections, then their
                        // assets for the asset id. A topic with null channels never matches.
                        chosenTopic = chapterTopics.firstOrNull { topic ->
                            topic.channels
                                ?.flatMap { it.sections }
                                ?.flatMap { it.assets }
                                ?.contains(assetId) == true
                        }
                        // Clearing the chapter on a miss matters: without it, a scan that finds
                        // nothing would leave chosenChapter at the last chapter visited. Example:
                        // chapters A and B, asset only in B's second topic, gives chapter B and
                        // that topic; an asset in neither leaves both null.
                        if (chosenTopic == null) chosenChapter = null

                        // Returning true stops firstOrNull, so the vars keep the first match and
                        // later chapters are never visited.
                        chosenTopic != null
                    }

                    // GUIDED channels were handled above, so this path always builds an EXPLORE
                    // state.
                    getDefaultState(
                        data,
                        ChannelType.EXPLORE,
                        problemAssets,
                        practiceTopics,
                        channelToc,
                        autoEnrollmentInfo
                    ).let { defaultState ->
                        chosenChapter?.let {
                            // The topic found by the scan becomes the focus in both the chapter
                            // and the toc.
                            getStateWithChosenChapterAndTopic(
                                currentState = defaultState,
                                chapter = it,
                                topicId = chosenTopic?.id
                            )
                        } ?: defaultState
                    }
                }

            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepSpecificChapterTopicIntent ->
                let {
                    // Exam-prep deeplinks use the same toc preference as the other
                    // specific-chapter branches.
                    val toc = channelToc ?: data.getToc()
                    // Only chapterId is tried here; unlike the learn branch, no lookup by topic id
                    // takes place.
                    val chosenChapter = chapterId?.let { toc?.getChapterById(it) } ?: run {
                        // Without a matching chapter id, the toc's default chapter is used. If
                        // there is no toc, chosenChapter is null and the default state is kept.
                        toc?.getDefaultChapter()
                    }
                    // Exam-prep deeplinks always open the PRACTICE state, whatever the channel's
                    // own type.
                    getDefaultState(
                        data,
                        ChannelType.PRACTICE,
                        problemAssets,
                        practiceTopics,
                        channelToc,
                        autoEnrollmentInfo
                    ).let { defaultState ->
                        chosenChapter?.let {
                            // The intent's topicId is focused when the chosen chapter links it,
                            // and the chapter's first topic otherwise.
                            getStateWithChosenChapterAndTopic(
                                currentState = defaultState,
                                chapter = it,
                                topicId = topicId
                            )
                        } ?: defaultState
                    }
                }

            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepAssetIntent ->
                let {
                    // The practice type is the only type this branch uses.
                    val chosenColor = ChannelType.PRACTICE
                    // Unlike the other branches, chapters come from the channel's own toc even
                    // when a channelToc was passed in.
                    val allChapters = data.getToc()?.chapters
                    // The topic is the key of the first practiceTopics entry whose asset id list
                    // contains assetId. Example: {"t1": ["a1","a2"], "t2": ["a3"]} with assetId
                    // "a3" gives "t2". If no entry lists the asset, topicId is null.
                    val topicId = practiceTopics.entries.find { (_, assetIdsList) ->
                        assetIdsList.contains(assetId)
                    }?.key
                    // Written inside the scan below, and cleared again whenever a chapter holds no
                    // topic with the id found above.
                    var chosenChapter: ChannelTocChapter? = null
                    var chosenTopic: ChannelTopic? = null

                    // stops at the first chapter holding the topic of the asset
                    allChapters?.firstOrNull { tocChapter ->
                        chosenChapter = tocChapter
                        // The practice topic id is matched against topics resolved from data, not
                        // against the toc links directly.
                        val chapterTopics = data.getTopicsInChapter(tocChapter)
                        chosenTopic = chapterTopics.find { it.id == topicId }
                        // Resetting on a miss keeps chosenChapter null when no chapter holds the
                        // topic, so the unnarrowed default state is returned.
                        if (chosenTopic == null) chosenChapter = null

                        // The first chapter holding the topic ends the scan.
                        chosenTopic != null
                    }

                    // Built with the channel's toc only when channelToc is null; otherwise the
                    // caller's toc sets the base chapter before narrowing.
                    getDefaultState(
                        data,
                        chosenColor,
                        problemAssets,
                        practiceTopics,
                        channelToc,
                        autoEnrollmentInfo
                    ).let { defaultState ->
                        chosenChapter?.let {
                            // The asset id is set on the narrowed state only. When no chapter was
                            // found, the default state is returned without an assetId.
                            getStateWithChosenChapterAndTopic(
                                currentState = defaultState,
                                chapter = it,
                                topicId = chosenTopic?.id
                            ).also { chosenColorState ->
                                chosenColorState.assetId = assetId
                            }
                        } ?: defaultState
                    }
                }


            is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelFlashcardsSpecificChapterTopicIntent ->
                let {
                    // No chapter narrowing happens here. The intent's topic is passed as
                    // currentChannelTopic, so getDefaultState focuses it when it sits in the
                    // chapter getDefaultState picks, and the first topic there otherwise.
                    getDefaultState(
                        data,
                        ChannelType.FLASHCARDS,
                        problemAssets,
                        practiceTopics,
                        channelToc,
                        autoEnrollmentInfo,
                        data.getTopic(topicId)
                    )
                }
        }
        // Every branch's state passes through this step, so any deeplinked state carries
        // isAccessedByDeeplink = true.
        state.copyInstance(isAccessedByDeeplink = true)
    }

    /**
     * Moves the shared fields of any data-bearing state into a BrisaBex state; the toc focus takes
     * the chapter focus, and fields not passed keep the constructor's defaults.
     */
    fun getDefaultBrisaBexState(
        currentState: ChannelContentBaseWithDataState
    ): ChannelContentAsBrisaBexState {
        return ChannelContentAsBrisaBexState(
            data = currentState.data,
            currentToc = currentState.currentToc,
            currentChapter = currentState.currentChapter,
            currentTopicsInCurrentChapter = currentState.currentTopicsInCurrentChapter,
            topicOnFocusInChapter = currentState.topicOnFocusInChapter,
            topicOnFocusInToc = currentState.topicOnFocusInChapter,
            problemAssets = currentState.problemAssets,
            practiceTopics = currentState.practiceTopics,
            shouldShowAutoEnrollmentInfo = currentState.shouldShowAutoEnrollmentInfo,
            autoEnrollmentInfo = currentState.autoEnrollmentInfo,
            searchScreenState = currentState.searchScreenState
        )
    }

    /**
     * Same carry-over as getDefaultBrisaBexState, with the toc focus reset to the chapter focus.
     */
    fun getDefaultFlashcardsState(
        currentState: ChannelContentBaseWithDataState
    ): ChannelContentAsFlashcardsState {
        return ChannelContentAsFlashcardsState(
            data = currentState.data,
            currentToc = currentState.currentToc,
            currentChapter = currentState.currentChapter,
            currentTopicsInCurrentChapter = currentState.currentTopicsInCurrentChapter,
            topicOnFocusInChapter = currentState.topicOnFocusInChapter,
            topicOnFocusInToc = currentState.topicOnFocusInChapter,
            problemAssets = currentState.problemAssets,
            practiceTopics = currentState.practiceTopics,
            shouldShowAutoEnrollmentInfo = currentState.shouldShowAutoEnrollmentInfo,
            autoEnrollmentInfo = currentState.autoEnrollmentInfo,
            searchScreenState = currentState.searchScreenState
        )
    }

    /**
     * Builds the first state of the chosen type. The chapter and topic come from the channel's own
     * toc unless channelToc is given, in which case that toc decides both. When
     * currentChannelTopic is given, it is focused if it is in the resulting chapter; otherwise the
     * chapter's first topic is focused. With no default chapter, the topic list comes from
     * getTopicsInChapter(null) and the focus is its first element or null.
     */
    fun getDefaultState(
        data: PearsonChannel,
        preferredChannelType: ChannelType,
        problemAssets: Map<String, ChannelAsset>,
        practiceTopics: Map<String, List<String>>,
        channelToc: ChannelToc? = null,
        autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        currentChannelTopic: ChannelTopic? = null
    ): ChannelContentBaseWithDataState {
        // This is the starting point; everything from here down to the channelToc block is
        // replaced when a channelToc is supplied.
        val defaultToc: ChannelToc? = data.getToc()
        val defaultChapter: ChannelTocChapter? = defaultToc?.getDefaultChapter()
        val defaultTopicsInChapter = data.getTopicsInChapter(defaultChapter)
        var topicOnFocusInChapter = defaultTopicsInChapter.firstOrNull() //initial output

        // A requested topic moves the focus only when the default chapter actually lists it.
        currentChannelTopic?.let {
            topicOnFocusInChapter =
                defaultTopicsInChapter.firstOrNull { channelTopic ->
                    channelTopic.id == it.id
                }
            // A requested topic outside the default chapter falls back to the first topic rather
            // than leaving the focus null.
            if (topicOnFocusInChapter == null) topicOnFocusInChapter = defaultTopicsInChapter.firstOrNull()
        }

        // Working copies start from the channel's defaults so the state below can be built the
        // same way whether or not a channelToc is present.
        var currentToc = defaultToc
        var chapter = defaultChapter
        var topicsInChapter = defaultTopicsInChapter
        var topicOnFocus = topicOnFocusInChapter

        // A caller-supplied toc takes precedence, and the focus is worked out again against that
        // toc's chapter.
        channelToc?.let {
            currentToc = it
            // Picks the chapter that holds the requested topic; with no requested topic, or none
            // holding it, the toc's default chapter is used.
            chapter = it.getChapterByTopicId(currentChannelTopic?.id.orEmpty()) ?: it.getDefaultChapter()
            // Topics are listed again because the chapter from channelToc can differ from the
            // default one found above.
            topicsInChapter = data.getTopicsInChapter(chapter)
            topicOnFocusInChapter =
                topicsInChapter.firstOrNull { channelTopic ->
                    channelTopic.id == currentChannelTopic?.id
                }
            // Same fallback as for the default chapter: a requested topic that is missing from the
            // chapter gives way to its first topic.
            if (topicOnFocusInChapter == null) topicOnFocusInChapter = topicsInChapter.firstOrNull()
            // Toc focus and chapter focus start out equal in every new state built here.
            topicOnFocus = topicOnFocusInChapter
        }

        // With no else branch, adding a ChannelType value forces a new branch here before the code
        // compiles.
        return when (preferredChannelType) {
            // Each branch below passes the same fields, so a field added to the states has to be
            // added to all six constructors.
            ChannelType.MY_COURSE -> ChannelContentAsMyCourseState(
                data = data,
                currentToc = currentToc,
                currentChapter = chapter,
                currentTopicsInCurrentChapter = topicsInChapter,
                topicOnFocusInChapter = topicOnFocusInChapter,
                topicOnFocusInToc = topicOnFocus,
                problemAssets = problemAssets,
                practiceTopics = practiceTopics,
                shouldShowAutoEnrollmentInfo = autoEnrollmentInfo?.shouldShow?.toSingleUseValue(),
                autoEnrollmentInfo = autoEnrollmentInfo
            )

            ChannelType.GUIDED -> ChannelContentAsLearnState.ShowingChannelContentAsLearnState(
                data = data,
                currentToc = currentToc,
                currentChapter = chapter,
                currentTopicsInCurrentChapter = topicsInChapter,
                topicOnFocusInChapter = topicOnFocusInChapter,
                topicOnFocusInToc = topicOnFocus,
                problemAssets = problemAssets,
                practiceTopics = practiceTopics,
                shouldShowAutoEnrollmentInfo = autoEnrollmentInfo?.shouldShow?.toSingleUseValue(),
                autoEnrollmentInfo = autoEnrollmentInfo
            )

            // HYBRID channels share the explore state; no separate hybrid state exists.
            ChannelType.EXPLORE, ChannelType.HYBRID -> ShowingChannelContentAsExploreState(
                data = data,
                currentToc = currentToc,
                currentChapter = chapter,
                currentTopicsInCurrentChapter = topicsInChapter,
                topicOnFocusInChapter = topicOnFocusInChapter,
                topicOnFocusInToc = topicOnFocus,
                problemAssets = problemAssets,
                practiceTopics = practiceTopics,
                shouldShowAutoEnrollmentInfo = autoEnrollmentInfo?.shouldShow?.toSingleUseValue(),
                autoEnrollmentInfo = autoEnrollmentInfo
            )

            ChannelType.PRACTICE -> ChannelContentAsPracticeState(
                data = data,
                currentToc = currentToc,
                currentChapter = chapter,
                currentTopicsInCurrentChapter = topicsInChapter,
                topicOnFocusInChapter = topicOnFocusInChapter,
                topicOnFocusInToc = topicOnFocus,
                problemAssets = problemAssets,
                practiceTopics = practiceTopics,
                shouldShowAutoEnrollmentInfo = autoEnrollmentInfo?.shouldShow?.toSingleUseValue(),
                autoEnrollmentInfo = autoEnrollmentInfo
            )

            ChannelType.FLASHCARDS -> ChannelContentAsFlashcardsState(
                data = data,
                currentToc = currentToc,
                currentChapter = chapter,
                currentTopicsInCurrentChapter = topicsInChapter,
                topicOnFocusInChapter = topicOnFocusInChapter,
                topicOnFocusInToc = topicOnFocus,
                problemAssets = problemAssets,
                practiceTopics = practiceTopics,
                shouldShowAutoEnrollmentInfo = autoEnrollmentInfo?.shouldShow?.toSingleUseValue(),
                autoEnrollmentInfo = autoEnrollmentInfo
            )

            ChannelType.BRISABEX -> ChannelContentAsBrisaBexState(
                data = data,
                currentToc = currentToc,
                currentChapter = chapter,
                currentTopicsInCurrentChapter = topicsInChapter,
                topicOnFocusInChapter = topicOnFocusInChapter,
                topicOnFocusInToc = topicOnFocus,
                problemAssets = problemAssets,
                practiceTopics = practiceTopics,
                shouldShowAutoEnrollmentInfo = autoEnrollmentInfo?.shouldShow?.toSingleUseValue(),
                autoEnrollmentInfo = autoEnrollmentInfo
            )
        }
    }


    /**
     * Wraps the learn state's fields in a fullscreen video state for the given asset, playback
     * position and autoplay flag. The toc focus takes the chapter focus, and the skeleton view is
     * set to Next.
     */
    fun getEnterFullscreenInLearnState(
        currentState: ShowingChannelContentAsLearnState,
        activeVideoAsset: ChannelAsset,
        playbackPosition: Long,
        playOnInit: Boolean
    ): VideoAssetPlayingFullscreenInLearnState = currentState.run {
        // Auto-enrollment fields are not passed, so the fullscreen state gets whatever its
        // constructor gives them by default.
        VideoAssetPlayingFullscreenInLearnState(
            data = data,
            currentToc = currentToc,
            currentChapter = currentChapter,
            currentTopicsInCurrentChapter = currentTopicsInCurrentChapter,
            topicOnFocusInChapter = topicOnFocusInChapter,
            topicOnFocusInToc = topicOnFocusInChapter,
            activeVideoAsset = activeVideoAsset,
            activePracticeAsset = activePracticeAsset,
            activeAssetPosition = activeAssetPosition,
            playbackPosition = playbackPosition,
            playOnInit = playOnInit,
            playerState = playerState,
            problemAssets = problemAssets,
            practiceTopics = practiceTopics,
            skeletonViewState = ViewState.Next,
            searchScreenState = searchScreenState,
        )
    }

    /**
     * Reverses getEnterFullscreenInLearnState. The active video asset, player state and selection
     * come back unchanged, playback resumes at the given position, and the caller chooses the
     * skeleton view state.
     */
    fun getExitFullscreenInLearnState(
        currentState: VideoAssetPlayingFullscreenInLearnState,
        playbackPosition: Long,
        playOnInit: Boolean,
        skeletonViewState: ViewState
    ): ShowingChannelContentAsLearnState = currentState.run {
        // continuePlayback is set to true on every exit from fullscreen. As on entry, the
        // auto-enrollment fields are left to constructor defaults.
        ShowingChannelContentAsLearnState(
            data = data,
            currentToc = currentToc,
            currentChapter = currentChapter,
            currentTopicsInCurrentChapter = currentTopicsInCurrentChapter,
            topicOnFocusInChapter = topicOnFocusInChapter,
            topicOnFocusInToc = topicOnFocusInChapter,
            activeVideoAsset = activeVideoAsset,
            activePracticeAsset = activePracticeAsset,
            activeAssetPosition = activeAssetPosition,
            playbackPosition = playbackPosition,
            playOnInit = playOnInit,
            playerState = playerState,
            problemAssets = problemAssets,
            practiceTopics = practiceTopics,
            skeletonViewState = skeletonViewState,
            searchScreenState = searchScreenState,
            continuePlayback = true,
        )

    }

    /**
     * Updates every topic's learn completion progress from the completion list, then focuses again
     * on the same topic ids so that focus points at the updated topic objects. An empty list
     * returns the input state as it is.
     */
    fun getLearnTopicsStateWithCompletionData(
        currentState: ShowingChannelContentAsLearnState,
        assetCompletionList: List<CompletionAssetInfoDto>
    ): ShowingChannelContentAsLearnState {
        // The return inside let leaves the function, so the elvis branch is reached only when the
        // list is empty.
        assetCompletionList.takeIf { it.isNotEmpty() }?.let { completionList ->

            val transformedTopics: Map<String, ChannelTopic> =
                currentState.data.topics.transformTopics(completionList, currentState.assetsByTopic)

            // The whole topic map is replaced, not just the current chapter's topics, so topics in
            // other chapters pick up their progress too.
            val transformedData: PearsonChannel =
                currentState.data.copy(topics = transformedTopics)

            // The chapter's topic list is derived again from the updated data; otherwise it would
            // still hold topics without the new progress.
            val currentTopicsInCurrentChapter: List<ChannelTopic> =
                transformedData.getTopicsInChapter(currentState.currentChapter)

            // A focused topic whose id is missing from the updated map becomes null.
            val topicOnFocusInChapter =
                currentState.topicOnFocusInChapter?.id?.let { transformedTopics[it] }

            val topicOnFocusInToc =
                currentState.topicOnFocusInToc?.id?.let { transformedTopics[it] }

            // copyInstance returns the base state type, so its result is cast back to the learn
            // state type.
            return currentState.copyInstance(
                data = transformedData,
                currentTopics = currentTopicsInCurrentChapter,
                topicOnFocusInChapter = topicOnFocusInChapter,
                topicOnFocusInToc = topicOnFocusInToc
            ) as ShowingChannelContentAsLearnState
        } ?: return currentState
    }

    /**
     * Moves the focus to the topic that getNextTopic gives after topic in the current chapter, and
     * resets the skeleton view to Initial. Only explore, learn and practice states move; any other
     * state type gives null. Learn states also drop their active video and practice assets, so
     * nothing keeps playing from the topic being left.
     */
    fun getNextTopicInChapter(
        topic: ChannelTopic,
        state: ChannelContentBaseWithDataState
    ): ChannelContentBaseWithDataState? = getNextTopic(topic, state.currentTopicsInCurrentChapter).let { nextTopic ->
        when (state) {
            is ShowingChannelContentAsExploreState -> state.copy(
                topicOnFocusInChapter = nextTopic,
                topicOnFocusInToc = nextTopic,
                skeletonViewState = ViewState.Initial
            )

            is ChannelContentAsLearnState.ShowingChannelContentAsLearnState -> state.copy(
                topicOnFocusInChapter = nextTopic,
                topicOnFocusInToc = nextTopic,
                activeVideoAsset = null,
                activePracticeAsset = null,
                skeletonViewState = ViewState.Initial
            )

            is ChannelContentAsPracticeState -> state.copy(
                topicOnFocusInChapter = nextTopic,
                topicOnFocusInToc = nextTopic,
                skeletonViewState = ViewState.Initial
            )

            else -> null
        }
    }

    /**
     * Same flow as getLearnTopicsStateWithCompletionData, but scores answers with
     * transformTopicsForPractice against the state's practice assets by topic.
     */
    fun getPracticeTopicsStateWithCompletionData(
        currentState: ChannelContentAsPracticeState,
        assetCompletionList: List<CompletionAssetInfoDto>
    ): ChannelContentAsPracticeState {
        // An empty completion list returns the input state unchanged.
        assetCompletionList.takeIf { it.isNotEmpty() }?.let { completionList ->

            val transformedTopics: Map<String, ChannelTopic> =
                currentState.data.topics.transformTopicsForPractice(completionList, currentState.practiceAssetsByTopic)

            // Only the topics map changes in the data; every other field of the channel data is
            // carried over by copy.
            val transformedData: PearsonChannel =
                currentState.data.copy(topics = transformedTopics)

            // The chapter's topics are read again from the updated data so the list shows the new
            // practice scores.
            val currentTopicsInCurrentChapter: List<ChannelTopic> =
                transformedData.getTopicsInChapter(currentState.currentChapter)

            // Focus is looked up again by id so that it refers to the topic with the updated
            // practice scores.
            val topicOnFocusInChapter =
                currentState.topicOnFocusInChapter?.id?.let { transformedTopics[it] }

            val topicOnFocusInToc =
                currentState.topicOnFocusInToc?.id?.let { transformedTopics[it] }

            // The copyInstance result is cast back to the practice state type.
            return currentState.copyInstance(
                data = transformedData,
                currentTopics = currentTopicsInCurrentChapter,
                topicOnFocusInChapter = topicOnFocusInChapter,
                topicOnFocusInToc = topicOnFocusInToc
            ) as ChannelContentAsPracticeState
        } ?: return currentState
    }

    /**
     * Mirror of getNextTopicInChapter using getPrevTopic. It covers explore, learn and practice
     * states, returns null for the rest, and clears the learn state's active assets.
     */
    fun getPrevTopicInChapter(
        topic: ChannelTopic,
        state: ChannelContentBaseWithDataState
    ): ChannelContentBaseWithDataState? = getPrevTopic(topic, state.currentTopicsInCurrentChapter).let { prevTopic ->
        when (state) {
            is ShowingChannelContentAsExploreState -> state.copy(
                topicOnFocusInChapter = prevTopic,
                topicOnFocusInToc = prevTopic,
                skeletonViewState = ViewState.Initial
            )

            is ChannelContentAsLearnState.ShowingChannelContentAsLearnState -> state.copy(
                topicOnFocusInChapter = prevTopic,
                topicOnFocusInToc = prevTopic,
                activeVideoAsset = null,
                activePracticeAsset = null,
                skeletonViewState = ViewState.Initial
            )

            is ChannelContentAsPracticeState -> state.copy(
                topicOnFocusInChapter = prevTopic,
                topicOnFocusInToc = prevTopic,
                skeletonViewState = ViewState.Initial
            )

            else -> null
        }
    }

    /**
     * Sets the chapter and focuses one of its topics. When topicId is omitted, the default
     * argument asks the data for the chapter's default topic id. A topicId that the chapter does
     * not link is replaced by its first link. Example: links ["t1","t2"] with topicId "t9" or null
     * gives "t1". A chapter with no links gives a null topic to getTopic.
     */
    fun getStateWithChosenChapterAndTopic(
        currentState: ChannelContentBaseWithDataState,
        chapter: ChannelTocChapter,
        topicId: String? = currentState.data.getDefaultTopicId(chapter = chapter)
    ): ChannelContentBaseWithDataState = currentState.run {
        // Inside data.run, getTopic and getTopicsInChapter are called on the channel data rather
        // than on the state.
        data.run {
            val chosenTopic =
                topicId?.takeIf { chapter.topicLinks.contains(topicId) }
                    ?: chapter.topicLinks.firstOrNull()

            // Both focus fields get the same topic, and the chapter's topic list is rebuilt from
            // the data.
            copyInstance(
                currentToc = currentState.currentToc,
                currentChapter = chapter,
                topicOnFocusInChapter = getTopic(chosenTopic),
                currentTopics = getTopicsInChapter(chapter),
                topicOnFocusInToc = getTopic(chosenTopic),
                problemAssets = currentState.problemAssets,
                practiceTopics = currentState.practiceTopics
            )
        }
    }

    /**
     * Moves to the toc chapter that getNextChapterInToc gives and focuses its first topic. Learn
     * states go through the data-class copy so that active video and practice assets can be
     * cleared; the other states go through copyInstance.
     */
    fun getStateWithNextChapter(currentState: ChannelContentBaseWithDataState): ChannelContentBaseWithDataState =
        currentState.run {
            val nextChapter = data.getNextChapterInToc(
                toc = currentToc,
                currentChapter = currentChapter
            )
            // The new chapter's topics come from the channel data; the toc chapter holds only
            // links.
            val currentTopicsInCurrentChapter = data.getTopicsInChapter(nextChapter)
            val chosenTopicOnFocus = data.run { currentTopicsInCurrentChapter.firstOrNull() }

            if (this is ShowingChannelContentAsLearnState) copy(
                currentChapter = nextChapter,
                currentTopicsInCurrentChapter = currentTopicsInCurrentChapter,
                topicOnFocusInToc = chosenTopicOnFocus,
                topicOnFocusInChapter = chosenTopicOnFocus,
                activeVideoAsset = null,
                activePracticeAsset = null,
                skeletonViewState = ViewState.Initial
            )
            else copyInstance(
                currentChapter = nextChapter,
                currentTopics = currentTopicsInCurrentChapter,
                topicOnFocusInToc = chosenTopicOnFocus,
                topicOnFocusInChapter = chosenTopicOnFocus,
                skeletonViewState = ViewState.Initial
            )
        }

    /**
     * Mirror of getStateWithNextChapter, but the focus lands on the previous chapter's last topic.
     * Stepping back past a chapter start therefore continues from that chapter's end.
     */
    fun getStateWithPrevChapter(currentState: ChannelContentBaseWithDataState): ChannelContentBaseWithDataState =
        currentState.run {
            val prevChapter = data.getPrevChapterInToc(
                toc = currentToc,
                currentChapter = currentChapter
            )
            val currentTopicsInCurrentChapter = data.getTopicsInChapter(prevChapter)
            // The last topic is chosen so that backward topic navigation continues naturally into
            // the earlier chapter.
            val chosenTopicOnFocus = data.run { currentTopicsInCurrentChapter.lastOrNull() }

            if (this is ShowingChannelContentAsLearnState) copy(
                currentChapter = prevChapter,
                currentTopicsInCurrentChapter = currentTopicsInCurrentChapter,
                topicOnFocusInToc = chosenTopicOnFocus,
                topicOnFocusInChapter = chosenTopicOnFocus,
                activeVideoAsset = null,
                activePracticeAsset = null,
                skeletonViewState = ViewState.Initial
            )
            else copyInstance(
                currentChapter = prevChapter,
                currentTopics = currentTopicsInCurrentChapter,
                topicOnFocusInToc = chosenTopicOnFocus,
                topicOnFocusInChapter = chosenTopicOnFocus,
                skeletonViewState = ViewState.Initial
            )
        }

    /**
     * Turns any data-bearing state into a practice state with the same chapter and topics. The toc
     * focus is reset to the chapter focus and the skeleton view is set to Next. Fields not passed,
     * such as a learn state's active assets, start from the constructor's defaults.
     */
    fun getStateWithShowingExamPrepSection(currentState: ChannelContentBaseWithDataState): ChannelContentAsPracticeState =
        ChannelContentAsPracticeState(
            data = currentState.data,
            currentToc = currentState.currentToc,
            currentChapter = currentState.currentChapter,
            currentTopicsInCurrentChapter = currentState.currentTopicsInCurrentChapter,
            topicOnFocusInChapter = currentState.topicOnFocusInChapter,
            topicOnFocusInToc = currentState.topicOnFocusInChapter,
            problemAssets = currentState.problemAssets,
            practiceTopics = currentState.practiceTopics,
            shouldShowAutoEnrollmentInfo = currentState.shouldShowAutoEnrollmentInfo,
            autoEnrollmentInfo = currentState.autoEnrollmentInfo,
            skeletonViewState = ViewState.Next,
            searchScreenState = currentState.searchScreenState
        )

    /**
     * Turns any data-bearing state into an explore state, with the skeleton view set to Initial
     * and the toc focus taken from the chapter focus.
     */
    fun getStateWithShowingExploreSection(currentState: ChannelContentBaseWithDataState): ShowingChannelContentAsExploreState =
        ShowingChannelContentAsExploreState(
            data = currentState.data,
            currentToc = currentState.currentToc,
            currentChapter = currentState.currentChapter,
            currentTopicsInCurrentChapter = currentState.currentTopicsInCurrentChapter,
            topicOnFocusInChapter = currentState.topicOnFocusInChapter,
            topicOnFocusInToc = currentState.topicOnFocusInChapter,
            problemAssets = currentState.problemAssets,
            practiceTopics = currentState.practiceTopics,
            shouldShowAutoEnrollmentInfo = currentState.shouldShowAutoEnrollmentInfo,
            autoEnrollmentInfo = currentState.autoEnrollmentInfo,
            skeletonViewState = ViewState.Initial,
            searchScreenState = currentState.searchScreenState
        )

    /**
     * Turns any data-bearing state into a learn state. No active video, practice asset or playback
     * position is passed, so the new state starts from the constructor's defaults for them.
     */
    fun getStateWithShowingLearnSection(currentState: ChannelContentBaseWithDataState): ShowingChannelContentAsLearnState =
        ShowingChannelContentAsLearnState(
            data = currentState.data,
            currentToc = currentState.currentToc,
            currentChapter = currentState.currentChapter,
            currentTopicsInCurrentChapter = currentState.currentTopicsInCurrentChapter,
            topicOnFocusInChapter = currentState.topicOnFocusInChapter,
            topicOnFocusInToc = currentState.topicOnFocusInChapter,
            problemAssets = currentState.problemAssets,
            practiceTopics = currentState.practiceTopics,
            shouldShowAutoEnrollmentInfo = currentState.shouldShowAutoEnrollmentInfo,
            autoEnrollmentInfo = currentState.autoEnrollmentInfo,
            skeletonViewState = ViewState.Initial,
            searchScreenState = currentState.searchScreenState
        )

    /**
     * Turns any data-bearing state into a my-course state. No skeleton view state is passed, so it
     * uses the constructor's default.
     */
    fun getStateWithShowingMyCourseSection(currentState: ChannelContentBaseWithDataState): ChannelContentAsMyCourseState =
        ChannelContentAsMyCourseState(
            data = currentState.data,
            currentToc = currentState.currentToc,
            currentChapter = currentState.currentChapter,
            currentTopicsInCurrentChapter = currentState.currentTopicsInCurrentChapter,
            topicOnFocusInChapter = currentState.topicOnFocusInChapter,
            topicOnFocusInToc = currentState.topicOnFocusInChapter,
            problemAssets = currentState.problemAssets,
            practiceTopics = currentState.practiceTopics,
            shouldShowAutoEnrollmentInfo = currentState.shouldShowAutoEnrollmentInfo,
            autoEnrollmentInfo = currentState.autoEnrollmentInfo,
            searchScreenState = currentState.searchScreenState
        )

    /**
     * Moves the toc focus to the first topic of a chapter in the current toc. Topic links with no
     * entry in data.topics are skipped. Example: links ["x","t2"] where "x" is unknown focuses t2.
     * A null id, an unknown chapter or a chapter with no resolvable topic returns the state
     * unchanged.
     */
    fun getStateWithSwitchedChapterAtToc(
        currentState: ChannelContentBaseWithDataState,
        chapterId: String?
    ): ChannelContentBaseWithDataState {
        val topic = chapterId?.let { chapter ->
            currentState.currentToc?.getChapterById(chapter)?.topicLinks?.let { topicIds ->
                topicIds.asSequence().mapNotNull { tocLinkId -> currentState.data.topics[tocLinkId] }.firstOrNull()
            }
        }
        // Only the toc focus changes; the current chapter, its topic list and the chapter focus
        // stay as they were.
        return topic?.let { getStateWithSwitchedTopicAtToc(currentState, it) } ?: currentState
    }

    //this is to be used for switching topics only from toc
    private fun getStateWithSwitchedTopicAtToc(
        currentState: ChannelContentBaseWithDataState,
        topicOnFocusInToc: ChannelTopic
    ): ChannelContentBaseWithDataState = currentState.copyInstance(
        topicOnFocusInToc = topicOnFocusInToc,
        problemAssets = currentState.problemAssets,
        practiceTopics = currentState.practiceTopics,
        skeletonViewState = ViewState.Initial
    )

    /**
     * Overload for explore states that always returns an explore state, whatever getPrevTopic
     * gives, with the skeleton view reset to Initial.
     */
    fun getPrevTopicInChapter(
        topic: ChannelTopic,
        state: ShowingChannelContentAsExploreState
    ): ShowingChannelContentAsExploreState = getPrevTopic(topic, state.currentTopicsInCurrentChapter)
        .let { prevTopic ->
            state.copy(
                topicOnFocusInChapter = prevTopic,
                topicOnFocusInToc = prevTopic,
                skeletonViewState = ViewState.Initial
            )
        }

    /**
     * Builds a new topic map holding learn progress for every topic. A topic's total is the number
     * of asset ids assetsByTopic lists for it. Completion entries for those assets count as
     * successes when completed and as failures otherwise. Example: ids [a,b,c] with entries
     * a=true, b=false and x=true gives CompletionData(1, 1, 3). A topic missing from assetsByTopic
     * gets (0, 0, 0).
     */
    private fun Map<String, ChannelTopic>.transformTopics(
        assetCompletionList: List<CompletionAssetInfoDto>,
        assetsByTopic: Map<String, List<String>>
    ): Map<String, ChannelTopic> {
        val topics = this
        // The result goes into a new map; the receiver map is only read.
        val completedAssets = mutableMapOf<String, ChannelTopic>()

        topics.forEach { (key, value) ->
            val idsOfAssetsInTopic = assetsByTopic[key] ?: emptyList()

            // Repeated entries for one asset are all kept here, so each one is counted below.
            val topicCompletedAssets = assetCompletionList.filter { completionInfo ->
                idsOfAssetsInTopic.contains(completionInfo.assetId)
            }

            var successCount = 0
            var failureCount = 0
            var total = idsOfAssetsInTopic.size

            // eachCount gives one count per completed value; a value with no entries leaves its
            // counter at zero.
            topicCompletedAssets.groupingBy { it.completed }.eachCount().onEach { (phase, count) ->
                when (phase) {
                    true -> successCount = count
                    false -> failureCount = count
                }
            }
            val transformedValue: ChannelTopic = value.copy(completionProgress = CompletionData(successCount, failureCount, total))
            completedAssets[key] = transformedValue
        }

        return completedAssets
    }

    /**
     * Builds a new topic map with practice scores. The total is the topic's asset count, but only
     * assets with a completion entry are scored, each against its first matching entry. Example: a
     * multiple-choice asset answered wrongly, a simple question completed and an asset of some
     * other type gives correct 1, incorrect 1, assets 3.
     */
    private fun Map<String, ChannelTopic>.transformTopicsForPractice(
        assetCompletionList: List<CompletionAssetInfoDto>,
        assetsByTopic: Map<String, List<ChannelAsset>>
    ): Map<String, ChannelTopic> {
        val topics = this
        val completedAssets = mutableMapOf<String, ChannelTopic>()

        topics.forEach { (key, value) ->
            val assetsInTopic = assetsByTopic[key] ?: emptyList()

            // Keeps only completion entries whose asset belongs to this topic.
            val topicAssetCompletionList = assetCompletionList.filter { completionInfo ->
                assetsInTopic.map { it.id }.contains(completionInfo.assetId)
            }

            var correctCount = 0
            var wrongCount = 0
            val total = assetsInTopic.size

            // Assets without a completion entry drop out here but still count toward the total.
            assetsInTopic.filter { topicAsset ->
                topicAssetCompletionList.map { it.assetId }.contains(topicAsset.id)
            }.map { topicAsset ->
                Pair(topicAsset, topicAssetCompletionList.find { it.assetId == topicAsset.id })
            }.onEach { (asset, assetCompletionInfo) ->
                when (asset.type) {
                    // Multiple-choice assets are scored only when an answer id was recorded; an
                    // entry without one counts neither way.
                    ChannelAssetType.MULTIPLE_CHOICE -> {
                        if (assetCompletionInfo?.answerId.isNullOrEmpty().not()) {
                            // Assumes a multiple-choice asset carries
                            // ChannelMultipleChoiceAssetParams; the cast throws if it carries any
                            // other params type.
                            val assetParams = asset.params as ChannelMultipleChoiceAssetParams
                            // Only the first answer marked correct is compared. When none is
                            // marked, the recorded non-empty answer id cannot match, so the answer
                            // counts as wrong.
                            val correctAnswer = assetParams.answers.firstOrNull { it.correct }?.id.orEmpty()
                            when (correctAnswer == assetCompletionInfo?.answerId) {
                                true -> correctCount++
                                false -> wrongCount++
                            }
                        }
                    }

                    // A simple question adds to the correct count when completed; an uncompleted
                    // one adds nothing to the wrong count.
                    ChannelAssetType.SIMPLE_QUESTIONS -> {
                        if (assetCompletionInfo?.completed == true) correctCount++
                    }

                    else -> {}
                }
            }

            // The topic is rebuilt with the new progress, and every other field is taken from the
            // original topic by copy.
            val transformedValue = value.copy(
                completionProgress = CompletionData(
                    correct = correctCount,
                    incorrect = wrongCount,
                    assets = total
                )
            )
            completedAssets[key] = transformedValue
        }

        return completedAssets
    }
}
