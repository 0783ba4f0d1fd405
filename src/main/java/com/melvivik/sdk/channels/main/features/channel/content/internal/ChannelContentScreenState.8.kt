package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.models.channels.pojo.isInfoBlockType
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState

/**
 * Root of the channel content screen states. Being sealed, every state is declared in this file,
 * so a `when` over it can be exhaustive.
 */
sealed class ChannelContentScreenState : BaseState {

    /**
     * States of the "As Learn" page. Every constructor value is forwarded unchanged to
     * ChannelContentBaseWithDataState. This level adds only `assets`.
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
        override val practiceTopics: Map<String, List<String>?>?,
        override val isAllowedCourseCreation: Boolean,
        override val isAllowedCourseDeletion: Boolean,
        override val addButtonState: CoursePermissionInfoRepository.CourseState?,
        override val alertAlertDialogState: ChannelContentAlertDialogState?,
        override var skeletonViewState: ViewState,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
        override var autoEnrollmentInfo: AutoEnrollmentInfo?,
        override var shouldShowEnrollment: Boolean,
        override var commentsAsset: ChannelAsset?,
        override val activeVideoAsset: ChannelAsset?,
        override val activePracticeAsset: ChannelAsset?,
        override val activeAssetPosition: Int,
        override val playbackPosition: Long?,
        override val playOnInit: Boolean,

        override val features: List<AbTestingFeature>,

        override val brisaBexSheetType: BrisaBexSheetType?,

        override val playerState: FreemiumVideoPlayerWrapperState,

        override val searchScreenState: NativeSearchScreenState,

        ) : ChannelContentBaseWithDataState(
        data,
        currentActiveChannelType,
        isAccessedByDeeplink,
        currentToc,
        currentChapter,
        currentTopicsInCurrentChapter,
        topicOnFocusInChapter,
        topicOnFocusInToc,
        problemAssets,
        practiceTopics,
        isAllowedCourseCreation,
        isAllowedCourseDeletion,
        addButtonState,
        alertAlertDialogState,
        skeletonViewState,
        shouldShowAutoEnrollmentInfo,
        autoEnrollmentInfo,
        shouldShowEnrollment,
        commentsAsset,
        activeVideoAsset,
        activePracticeAsset,
        activeAssetPosition,
        playbackPosition,
        playOnInit,

        features,

        brisaBexSheetType,

        playerState,
    ) {
        // Defaults to an empty list. Each subclass overrides it: the showing state derives it from
        // the focused topic, and the fullscreen state takes it as a constructor argument.
        open val assets: List<ChannelAsset> = emptyList()

        // As a data class, `equals`, `hashCode`, `toString` and `copy` cover only the primary
        // constructor properties. Two states holding the same channel, focus and flags compare
        // equal.
        data class ShowingChannelContentAsLearnState(
            override val data: PearsonChannel,
            override val currentActiveChannelType: ChannelType,
            override val currentToc: ChannelToc?,
            override val currentChapter: ChannelTocChapter?,
            override val currentTopicsInCurrentChapter: List<ChannelTopic>?,
            override val topicOnFocusInChapter: ChannelTopic?,
            override val topicOnFocusInToc: ChannelTopic?,
            override val isAccessedByDeeplink: Boolean,
            override val activeVideoAsset: ChannelAsset?,
            override val activePracticeAsset: ChannelAsset?,
            override val activeAssetPosition: Int,
            override val playbackPosition: Long?,
            override val playOnInit: Boolean,

            override val playerState: FreemiumVideoPlayerWrapperState,

            override val problemAssets: Map<String, ChannelAsset>,
            override val practiceTopics: Map<String, List<String>?>?,
            override val isAllowedCourseCreation: Boolean,
            /**
             * Returns true if user is allowed to delete a course.
             */
            override val isAllowedCourseDeletion: Boolean,
            override val addButtonState: CoursePermissionInfoRepository.CourseState?,
            override val alertAlertDialogState: ChannelContentAlertDialogState?,
            override var skeletonViewState: ViewState,
            override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
            override var autoEnrollmentInfo: AutoEnrollmentInfo?,
            override var shouldShowEnrollment: Boolean,
            override var commentsAsset: ChannelAsset?,

            override val features: List<AbTestingFeature>,

            override val areNewBrisaBexEntryPointsEnabled: Boolean,
            override val brisaBexSheetType: BrisaBexSheetType?,

            override val searchScreenState: NativeSearchScreenState,

            val isNextChapterExist: Boolean,
            val areAssetInFullscreen: Boolean,
            val areActiveVideoAssetResettingBlocked: Boolean,
            val continuePlayback: Boolean
        ) : ChannelContentAsLearnState(
            data = data,
            currentActiveChannelType = currentActiveChannelType,
            currentToc = currentToc,
            currentChapter = currentChapter,
            currentTopicsInCurrentChapter = currentTopicsInCurrentChapter,
            topicOnFocusInChapter = topicOnFocusInChapter,
            topicOnFocusInToc = topicOnFocusInToc,
            isAccessedByDeeplink = false,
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
            activeVideoAsset = activeVideoAsset,
            activePracticeAsset = activePracticeAsset,
            activeAssetPosition = activeAssetPosition,
            playbackPosition = playbackPosition,
            playOnInit = playOnInit,
            features,
            brisaBexSheetType = brisaBexSheetType,

            playerState = playerState,

            searchScreenState = searchScreenState,
        ) {

            // Declared in the class body rather than the constructor, so `equals`, `hashCode`,
            // `toString` and `copy` leave it out. It is recomputed on every construction from
            // `data` and `topicOnFocusInChapter`, both of which take part in equality, so equal
            // states still hold equal lists.
            override val assets: List<ChannelAsset>
            // Keyed exactly like `data.topics`. Every topic gets an entry, and a topic with no
            // guided sections maps to an empty list rather than being left out.
            val assetsByTopic: Map<String, List<String>>

            // Runs on every construction, including each `copy`. Both derived values are rebuilt
            // from whatever `data` the new instance holds.
            init {
                // Assets of all guided sections of the focused topic, resolved against the channel's assets.
                assets = topicOnFocusInChapter?.guided?.let { guidedSections ->
                    guidedSections
                        .flatMap {
                            it.assets
                        }
                        .mapNotNull {
                            // Ids with no entry in `data.assets` are dropped rather than failing.
                            // Order follows the guided sections and then each section's own asset
                            // order, and duplicate ids are kept. Example: sections [[a, b], [c]]
                            // where b is unknown give [A, C]. With no focused topic or no guided
                            // sections the result is empty.
                            data.assets[it]
                        }
                } ?: emptyList()
                // Ids of every topic's guided assets, leaving out info blocks.
                assetsByTopic = data.topics.mapValues { each ->
                    each.value.guided?.flatMap { it.assets }?.mapNotNull {
                            // The same lookup is used here, so ids missing from `data.assets` are
                            // dropped before the info-block filter runs.
                            data.assets[it]
                        }?.filter { !it.type.isInfoBlockType() }?.map {
                            // Takes the id from the resolved asset, so only ids that exist in
                            // `data.assets` and are not info blocks end up in the list.
                            it.id
                        } ?: emptyList()
                }
            }

            // Builds a new showing state from the shared base fields. The `currentTopics` argument
            // fills `currentTopicsInCurrentChapter`. This method cannot change playback: the
            // active video and practice assets, the playback position and `playOnInit` are copied
            // from this instance. The fullscreen flag is also copied from this instance. Fields
            // not named in the `copy` call keep this instance's values: `activeAssetPosition`,
            // `playerState`, `isNextChapterExist`, `areActiveVideoAssetResettingBlocked` and
            // `continuePlayback`. Returns the concrete showing type, so callers keep access to its
            // extra fields.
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
                practiceTopics: Map<String, List<String>?>?,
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
            ): ChannelContentAsLearnState.ShowingChannelContentAsLearnState {
                // `copy` calls the primary constructor, so the `init` block runs again. `assets`
                // and `assetsByTopic` are recomputed for the new `data` and focused topic and are
                // not carried over from this instance.
                return copy(
                    data = data,
                    currentToc = currentToc,
                    currentActiveChannelType = currentActiveChannelType,
                    currentChapter = currentChapter,
                    currentTopicsInCurrentChapter = currentTopics,
                    topicOnFocusInChapter = topicOnFocusInChapter,
                    topicOnFocusInToc = topicOnFocusInToc,
                    isAccessedByDeeplink = isAccessedByDeeplink,
                    activeVideoAsset = this.activeVideoAsset,
                    activePracticeAsset = this.activePracticeAsset,
                    playbackPosition = this.playbackPosition,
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
                    playOnInit = this.playOnInit,


                    areAssetInFullscreen = areAssetInFullscreen,

                    features = features,
                    areNewBrisaBexEntryPointsEnabled = areNewBrisaBexEntryPointsEnabled,
                    brisaBexSheetType = brisaBexSheetType,

                    searchScreenState = searchScreenState,

                    )
            }

        }

        /**
         * State model of the "As Learn" page while a video asset plays in fullscreen.
         */
        class VideoAssetPlayingFullscreenInLearnState(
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
            override val practiceTopics: Map<String, List<String>?>?,
            override val isAllowedCourseCreation: Boolean,
            override val isAllowedCourseDeletion: Boolean,
            override val addButtonState: CoursePermissionInfoRepository.CourseState?,
            override val alertAlertDialogState: ChannelContentAlertDialogState?,
            override var skeletonViewState: ViewState,
            override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
            override var autoEnrollmentInfo: AutoEnrollmentInfo?,
            override var shouldShowEnrollment: Boolean,
            private val isToolbarVisible: Boolean,
            override var commentsAsset: ChannelAsset?,

            override val features: List<AbTestingFeature>,

            override val areNewBrisaBexEntryPointsEnabled: Boolean,
            override val brisaBexSheetType: BrisaBexSheetType?,

            override val searchScreenState: NativeSearchScreenState,

            private val isNextChapterExist: Boolean,
            private val areAssetInFullscreen: Boolean,
            private val areActiveVideoAssetResettingBlocked: Boolean,
            override val assets: List<ChannelAsset>,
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
            addButtonState = addButtonState,
            alertAlertDialogState = alertAlertDialogState,
            skeletonViewState = skeletonViewState,
            shouldShowAutoEnrollmentInfo = shouldShowAutoEnrollmentInfo,
            autoEnrollmentInfo = autoEnrollmentInfo,
            shouldShowEnrollment = shouldShowEnrollment,
            commentsAsset = commentsAsset,
            activeVideoAsset = activeVideoAsset,
            activePracticeAsset = activePracticeAsset,
            activeAssetPosition = activeAssetPosition,
            playbackPosition = playbackPosition,
            playOnInit = playOnInit,
            features,
            brisaBexSheetType = brisaBexSheetType,

            playerState = playerState,

            searchScreenState = searchScreenState,
        )
    }



}
