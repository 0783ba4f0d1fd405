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

// Learn-mode state classes, which carry channel data, focus, playback and screen flags, and
// the fullscreen video variant.
internal sealed class ChannelContentScreenState : BaseState {

    /**
     * Constructor values marked open can be replaced by subclasses with narrower or derived
     * versions, as the fullscreen variant does for assets and playbackPosition. The members
     * declared var can change on an existing instance. Code that holds a reference may see those
     * fields change without a new state being emitted.
     */
    sealed class ChannelContentAsLearnState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType,
        override val currentToc: ChannelToc?,
        override val currentChapter: ChannelTocChapter?,
        override val currentTopicsInCurrentChapter: List<ChannelTopic>?,
        override val topicOnFocusInChapter: ChannelTopic?,
        override val topicOnFocusInToc: ChannelTopic?,
        override val isAccessedByDeeplink: Boolean,
        override val problemAssets: Map<String, ChannelAsset>,
        override val practiceTopics: Map<String, List<String>>?,
        override val isAllowedCourseCreation: Boolean,
        override val isAllowedCourseDeletion: Boolean,
        override val alertAlertDialogState: ChannelContentAlertDialogState?,
        override var skeletonViewState: ViewState,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
        override var autoEnrollmentInfo: AutoEnrollmentInfo?,
        override var shouldShowEnrollment: Boolean,
        override var commentsAsset: ChannelAsset?,
        open val playbackPosition: Long?,
        open val playOnInit: Boolean,
        override val features: List<AbTestingFeature>,
        open val playerState: FreemiumVideoPlayerWrapperState,
        override val searchScreenState: NativeSearchScreenState,
        open val assets: List<ChannelAsset>
    ) : ChannelContentBaseWithDataState() {
        /**
         * These are nullable here so that learn variants without an active video or practice asset
         * can exist. Subclasses may narrow them to non-null.
         */
        abstract val activeVideoAsset: ChannelAsset?
        abstract val activePracticeAsset: ChannelAsset?
        abstract val activeAssetPosition: Int
        /**
         * Each variant decides toolbar visibility itself. The fullscreen variant's copyInstance
         * keeps the current value instead of taking one from its caller.
         */
        abstract val isToolbarVisible: Boolean

        /**
         * Narrows activeVideoAsset to non-null and playbackPosition to a non-null Long. A
         * fullscreen state cannot exist without a video and a position to resume from.
         * addButtonState, areNewBrisaBexEntryPointsEnabled and brisaBexSheetType override members of
         * ChannelContentBaseWithDataState that the learn-state constructor does not take. As a
         * data class, its equals and hashCode use only the primary-constructor properties, not the
         * assets property declared in the body.
         */
        data class VideoAssetPlayingFullscreenInLearnState(
            override val data: PearsonChannel,
            override val currentActiveChannelType: ChannelType,
            override val currentToc: ChannelToc?,
            override val currentChapter: ChannelTocChapter?,
            override val currentTopicsInCurrentChapter: List<ChannelTopic>?,
            override val topicOnFocusInChapter: ChannelTopic?,
            override val topicOnFocusInToc: ChannelTopic?,
            override val isAccessedByDeeplink: Boolean,
            override val activeVideoAsset: ChannelAsset,
            override val activePracticeAsset: ChannelAsset?,
            override val activeAssetPosition: Int,

            override val playbackPosition: Long,
            override val playOnInit: Boolean,
            override val playerState: FreemiumVideoPlayerWrapperState,

            override val problemAssets: Map<String, ChannelAsset>,
            override val practiceTopics: Map<String, List<String>>?,

            override val isAllowedCourseCreation: Boolean,
            override val isAllowedCourseDeletion: Boolean,
            override val addButtonState: CoursePermissionInfoRepository.CourseState?,
            override val alertAlertDialogState: ChannelContentAlertDialogState?,
            override var skeletonViewState: ViewState,
            override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
            override var autoEnrollmentInfo: AutoEnrollmentInfo?,
            override var shouldShowEnrollment: Boolean,
            override val isToolbarVisible: Boolean,
            override var commentsAsset: ChannelAsset?,
            override val features: List<AbTestingFeature>,
            override val areNewBrisaBexEntryPointsEnabled: Boolean,
            override val brisaBexSheetType: BrisaBexSheetType?,
            override val searchScreenState: NativeSearchScreenState,

            val isNextChapterExist: Boolean,
            val areAssetInFullscreen: Boolean,
            val areActiveVideoAssetResettingBlocked: Boolean
        ) : ChannelContentAsLearnState(
            data = data,
            currentActiveChannelType = currentActiveChannelType,
            currentToc = currentToc,
            currentChapter = currentChapter,
            currentTopicsInCurrentChapter = currentTopicsInCurrentChapter,
            topicOnFocusInChapter = topicOnFocusInChapter,
            topicOnFocusInToc = topicOnFocusInToc,
            isAccessedByDeeplink = isAccessedByDeeplink,
            problemAssets = problemAssets,
            practiceTopics = practiceTopics,
            isAllowedCourseCreation = isAllowedCourseCreation,
            isAllowedCourseDeletion = isAllowedCourseDeletion,
            alertAlertDialogState = alertAlertDialogState,
            skeletonViewState = skeletonViewState,
            shouldShowAutoEnrollmentInfo = shouldShowAutoEnrollmentInfo,
            autoEnrollmentInfo = autoEnrollmentInfo,
            shouldShowEnrollment = shouldShowEnrollment,
            commentsAsset = commentsAsset,
            playbackPosition = playbackPosition,
            playOnInit = playOnInit,
            features = features,
            playerState = playerState,
            searchScreenState = searchScreenState,
            assets = listOf(activeVideoAsset)
        ) {
            // Fullscreen shows only the active video, so this list always has exactly one element.
            // Because activeVideoAsset is non-null here, that element is never null. The same list
            // is also passed to the parent constructor, so both fields agree.
            override val assets: List<ChannelAsset> = listOf(activeVideoAsset)

            // The state keeps its own skeleton view state, toolbar and chapter flags.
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
            ): VideoAssetPlayingFullscreenInLearnState {
                // None of the copyInstance parameters are named activeVideoAsset,
                // activePracticeAsset, playbackPosition, playOnInit or areAssetInFullscreen, so
                // those arguments read this instance's own properties. A copy therefore never
                // swaps the playing video or resets its position. Properties left out of copy(),
                // such as playerState, activeAssetPosition and
                // areActiveVideoAssetResettingBlocked, also carry over unchanged.
                return copy(
                    data = data,
                    currentActiveChannelType = currentActiveChannelType,
                    currentToc = currentToc,
                    currentChapter = currentChapter,
                    currentTopicsInCurrentChapter = currentTopics,
                    topicOnFocusInChapter = topicOnFocusInChapter,
                    topicOnFocusInToc = topicOnFocusInToc,
                    isAccessedByDeeplink = isAccessedByDeeplink,
                    activeVideoAsset = activeVideoAsset,
                    activePracticeAsset = activePracticeAsset,
                    playbackPosition = playbackPosition,
                    playOnInit = playOnInit,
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
                    areNewBrisaBexEntryPointsEnabled = areNewBrisaBexEntryPointsEnabled,
                    brisaBexSheetType = brisaBexSheetType,
                    searchScreenState = searchScreenState,
                    areAssetInFullscreen = areAssetInFullscreen
                )
            }
        }
    }

}
