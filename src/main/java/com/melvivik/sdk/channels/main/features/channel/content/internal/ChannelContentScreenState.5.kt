package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState
import com.melvivik.sdk.channels.main.helpers.getDefaultChapter
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter
import com.melvivik.sdk.channels.main.helpers.getToc
import com.melvivik.sdk.channels.main.helpers.isNextChapterExists

/**
 * Both subtypes derive the same TOC, chapter and topic defaults from data. The learn state alone
 * defaults its channel type to GUIDED. It also passes isAccessedByDeeplink and
 * isAllowedCourseDeletion on to the base state.
 */
internal sealed class ChannelContentScreenState : BaseState {

    /**
     * Each default is derived from the parameter before it: TOC from data, chapter from that TOC,
     * topics from that chapter. Focus falls to the first topic, or null when the topic list is
     * null or empty. The TOC focus starts equal to the chapter focus. Because defaults may only
     * read earlier parameters, reordering these breaks the chain. As a data class, equality also
     * covers the var fields and the private isNextChapterExist.
     */
    internal data class ShowingChannelContentAsExploreState constructor(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType,
        override val currentToc: ChannelToc? = data.getToc(),
        override val currentChapter: ChannelTocChapter? = data.getDefaultChapter(currentToc),
        override val currentTopicsInCurrentChapter: List<ChannelTopic>? = data.getTopicsInChapter(currentChapter),
        override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.firstOrNull(),
        override val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,
        override val isAccessedByDeeplink: Boolean = false,
        override val problemAssets: Map<String, ChannelAsset> = mapOf(),
        override val practiceTopics: Map<String, List<String>>? = null,
        override val isAllowedCourseCreation: Boolean = false,
        override val isAllowedCourseDeletion: Boolean = false,
        override val addButtonState: CoursePermissionInfoRepository.CourseState? = null,
        override val alertAlertDialogState: ChannelContentAlertDialogState? = null,
        override var skeletonViewState: ViewState = ViewState.Initial,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = null,
        override var autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        override var shouldShowEnrollment: Boolean = false,
        override var commentsAsset: ChannelAsset? = null,
        override val features: List<AbTestingFeature> = listOf(),
        override val areNewBrisaBexEntryPointsEnabled: Boolean = false,
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState(),
        private val isNextChapterExist: Boolean = data.isNextChapterExists(currentToc, currentChapter),
    ) : ChannelContentBaseWithDataState(
        data,
        currentActiveChannelType,
        currentToc,
        currentChapter,
        currentTopicsInCurrentChapter,
        topicOnFocusInChapter,
        topicOnFocusInToc,
        problemAssets = problemAssets,
        practiceTopics = practiceTopics,
        isAllowedCourseCreation = isAllowedCourseCreation,
        addButtonState = addButtonState,
        alertAlertDialogState = alertAlertDialogState,
        shouldShowAutoEnrollmentInfo = shouldShowAutoEnrollmentInfo,
        autoEnrollmentInfo = autoEnrollmentInfo,
        shouldShowEnrollment = shouldShowEnrollment,
        commentsAsset = commentsAsset,
        features = features,
        areNewBrisaBexEntryPointsEnabled = areNewBrisaBexEntryPointsEnabled,
        brisaBexSheetType = brisaBexSheetType,
        searchScreenState = searchScreenState,
    ) {
        /**
         * Channel assets merged with the problem assets, shown in the explore section.
         */
        val exploreSectionAssets = data.assets + problemAssets

        /**
         * Explore section assets grouped by batch for the topics of the current chapter.
         */
        val exploreSectionBatchesAssetsAtChapter = generateBatchAssetsMap(currentTopicsInCurrentChapter, exploreSectionAssets)

        // Lets shared code build an updated state that keeps this subtype. The currentTopics
        // argument becomes currentTopicsInCurrentChapter.
        override fun copyInstance(
            data: PearsonChannel,
            currentActiveChannelType: ChannelType,
            currentToc: ChannelToc?,
            currentChapter: ChannelTocChapter?,
            currentTopics: List<ChannelTopic>?,
            topicOnFocusInChapter: ChannelTopic?,
            topicOnFocusInToc: ChannelTopic?,
            isAccessedByDeeplink: Boolean,
            problemAssets: Map<String, ChannelAsset>,
            practiceTopics: Map<String, List<String>>?,
            isAllowedCourseCreation: Boolean,
            isAllowedCourseDeletion: Boolean,
            addButtonState: CoursePermissionInfoRepository.CourseState?,
            alertAlertDialogState: ChannelContentAlertDialogState?,
            skeletonViewState: ViewState,
            shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
            autoEnrollmentInfo: AutoEnrollmentInfo?,
            shouldShowEnrollment: Boolean,
            commentsAsset: ChannelAsset?,
            features: List<AbTestingFeature>,
            areNewBrisaBexEntryPointsEnabled: Boolean,
            brisaBexSheetType: BrisaBexSheetType?,
            searchScreenState: NativeSearchScreenState
        ): ShowingChannelContentAsExploreState {
            // Passing isNextChapterExist through unchanged would go stale once the chapter or TOC
            // moves, so copy recomputes it from the new data, TOC and chapter. The class-body
            // values are also rebuilt because copy runs the constructor: problemAssets entries
            // replace channel assets with the same key in exploreSectionAssets, and the batch map
            // is regrouped. TOC, chapter, topics and focus are not re-derived from data; the
            // caller's values are kept as given.
            return copy(
                data = data,
                currentActiveChannelType = currentActiveChannelType,
                currentToc = currentToc,
                currentChapter = currentChapter,
                currentTopicsInCurrentChapter = currentTopics,
                topicOnFocusInChapter = topicOnFocusInChapter,
                topicOnFocusInToc = topicOnFocusInToc,
                isAccessedByDeeplink = isAccessedByDeeplink,
                problemAssets = problemAssets,
                practiceTopics = practiceTopics,
                isAllowedCourseCreation = isAllowedCourseCreation,
                isAllowedCourseDeletion = isAllowedCourseDeletion,
                addButtonState = addButtonState,
                alertAlertDialogState = alertAlertDialogState,
                skeletonViewState = skeletonViewState,
                shouldShowAutoEnrollmentInfo = shouldShowAutoEnrollmentInfo,
                autoEnrollmentInfo = autoEnrollmentInfo,
                shouldShowEnrollment = shouldShowEnrollment,
                commentsAsset = commentsAsset,
                features = features,
                areNewBrisaBexEntryPointsEnabled = areNewBrisaBexEntryPointsEnabled,
                brisaBexSheetType = brisaBexSheetType,
                searchScreenState = searchScreenState,
                isNextChapterExist = data.isNextChapterExists(
                    currentToc = currentToc,
                    currentChapter = currentChapter,
                ),
            )
        }

    }

    /**
     * Channel content state of the learn section, holding the active video and practice assets
     * together with the video player state.
     */
    internal sealed class ChannelContentAsLearnState constructor(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType = ChannelType.GUIDED,
        override val currentToc: ChannelToc? = data.getToc(),
        override val currentChapter: ChannelTocChapter? = data.getDefaultChapter(currentToc),
        override val currentTopicsInCurrentChapter: List<ChannelTopic>? = data.getTopicsInChapter(currentChapter),
        override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.firstOrNull(),
        override val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,

        override val isAccessedByDeeplink: Boolean = false,
        override val problemAssets: Map<String, ChannelAsset> = emptyMap(), /* key is unique assetId, value is ChannelAsset*/
        override val practiceTopics: Map<String, List<String>>? = null, /* key is unique assetId of practice, value is topicIds of practice*/
        override val isAllowedCourseCreation: Boolean = false,
        override val isAllowedCourseDeletion: Boolean = false,
        override val addButtonState: CoursePermissionInfoRepository.CourseState? = null,
        override val alertAlertDialogState: ChannelContentAlertDialogState? = null,
        override var skeletonViewState: ViewState = ViewState.Initial,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = null,
        override var autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        override var shouldShowEnrollment: Boolean = false,
        override var commentsAsset: ChannelAsset? = null,
        val activeVideoAsset: ChannelAsset? = null,
        val activePracticeAsset: ChannelAsset? = null,
        val activeAssetPosition: Int = 0,
        val playbackPosition: Long? = null,
        val playOnInit: Boolean = false,
        override val features: List<AbTestingFeature> = listOf(),
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        val playerState: FreemiumVideoPlayerWrapperState =
            if (activeVideoAsset == null) {
                // This is only the default. No active video means the player starts idle, and an
                // explicitly passed playerState overrides it.
                FreemiumVideoPlayerWrapperState.NONE
            } else {
                // A video asset given at construction starts the player in the preparing state,
                // whether or not playOnInit is set.
                FreemiumVideoPlayerWrapperState.PREPARING
            },
        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState()
    ) : ChannelContentBaseWithDataState(
        data,
        currentActiveChannelType,
        currentToc,
        currentChapter,
        currentTopicsInCurrentChapter,
        topicOnFocusInChapter,
        topicOnFocusInToc,
        isAccessedByDeeplink = isAccessedByDeeplink,
        problemAssets = problemAssets,
        practiceTopics = practiceTopics,
        isAllowedCourseCreation = isAllowedCourseCreation,
        isAllowedCourseDeletion = isAllowedCourseDeletion,
        addButtonState = addButtonState,
        alertAlertDialogState = alertAlertDialogState,
        shouldShowAutoEnrollmentInfo = shouldShowAutoEnrollmentInfo,
        autoEnrollmentInfo = autoEnrollmentInfo,
        shouldShowEnrollment = shouldShowEnrollment,
        commentsAsset = commentsAsset,
        features = features,
        brisaBexSheetType = brisaBexSheetType,
        searchScreenState = searchScreenState,
    ) {
        // Built once from data.assets when the state is constructed, one entry per map value. A
        // later change of data needs a new state instance to be seen here.
        val assets: List<ChannelAsset> = data.assets.values.toList()
    }
}
