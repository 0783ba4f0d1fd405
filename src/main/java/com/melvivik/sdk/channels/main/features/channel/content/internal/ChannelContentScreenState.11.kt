package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.compose.runtime.Stable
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
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureName
import com.melvivik.sdk.channels.main.features.abtesting.isFeatureEnabled
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState
import com.melvivik.sdk.channels.main.helpers.getDefaultChapter
import com.melvivik.sdk.channels.main.helpers.getToc
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter

/**
 * Sealed, so a when over these states is exhaustive only while every subtype sits in this file's
 * package and module.
 */
internal sealed class ChannelContentScreenState : BaseState {

    /**
     * Shared shape of the learn-mode states. The parent's assets initializer reads the constructor
     * parameters, not the overridable properties. It therefore never sees a subclass property
     * before that property is set. The playback fields are open so a subclass can narrow their
     * types. isAccessedByDeeplink defaults to false and practiceTopics to null when a subclass
     * does not pass them.
     */
    sealed class ChannelContentAsLearnState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType,
        override val currentToc: ChannelToc?,
        override val currentChapter: ChannelTocChapter?,
        override val currentTopicsInCurrentChapter: List<ChannelTopic>?,
        override val topicOnFocusInChapter: ChannelTopic?,
        override val topicOnFocusInToc: ChannelTopic?,
        override val isAccessedByDeeplink: Boolean = false,
        override val problemAssets: Map<String, ChannelAsset>,
        override val practiceTopics: Map<String, List<String>>? = null,
        override val isAllowedCourseCreation: Boolean,
        override val isAllowedCourseDeletion: Boolean,
        override val addButtonState: CoursePermissionInfoRepository.CourseState?,
        override val alertAlertDialogState: ChannelContentAlertDialogState?,
        override var skeletonViewState: ViewState,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
        override var autoEnrollmentInfo: AutoEnrollmentInfo?,
        override var shouldShowEnrollment: Boolean,
        override var commentsAsset: ChannelAsset?,
        open val activeVideoAsset: ChannelAsset?,
        open val activePracticeAsset: ChannelAsset?,
        open val activeAssetPosition: Int,
        open val playbackPosition: Long?,
        open val playOnInit: Boolean,
        override val features: List<AbTestingFeature>,
        override val brisaBexSheetType: BrisaBexSheetType?,
        open val playerState: FreemiumVideoPlayerWrapperState,
        override val searchScreenState: NativeSearchScreenState,
    ) : ChannelContentBaseWithDataState() {

        /** Assets of the guided sections of the topic in focus, resolved from the channel */
        open val assets: List<ChannelAsset> = topicOnFocusInChapter
            ?.guided
            ?.flatMap { it.assets }
            ?.let { assetIds ->
                assetIds.mapNotNull { key -> data.assets[key] }
            } ?: emptyList()

        // Narrows activeVideoAsset and playbackPosition to non-null, so this state needs a video
        // and a position. equals and copy cover only the primary constructor parameters. The super
        // call does not forward isAccessedByDeeplink or practiceTopics, so the parent receives its
        // defaults for them. Reads still go to the overrides declared here.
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
            val isToolbarVisible: Boolean,
            override var commentsAsset: ChannelAsset?,
            override val features: List<AbTestingFeature>,
            override val areNewBrisaBexEntryPointsEnabled: Boolean,
            override val brisaBexSheetType: BrisaBexSheetType?,
            override val searchScreenState: NativeSearchScreenState,
            /** Is current chapter has next existing chapter*/
            val isNextChapterExist: Boolean,
            /** Whether the video is now in full screen */
            val areAssetInFullscreen: Boolean,
            val areActiveVideoAssetResettingBlocked: Boolean,
        ) : ChannelContentAsLearnState(
            data = data,
            currentActiveChannelType = currentActiveChannelType,
            currentToc = currentToc,
            currentChapter = currentChapter,
            currentTopicsInCurrentChapter = currentTopicsInCurrentChapter,
            topicOnFocusInChapter = topicOnFocusInChapter,
            topicOnFocusInToc = topicOnFocusInToc,
            problemAssets = problemAssets,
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
            features = features,
            brisaBexSheetType = brisaBexSheetType,
            playerState = playerState,
            searchScreenState = searchScreenState,
        ) {
            // Repeats the parent's derivation. Guided sections with asset ids ["a","b"] and ["c"],
            // where data.assets holds only "a" and "c", give [a, c]. Ids with no match are
            // dropped, order follows the sections and then their ids, and duplicates are kept.
            // With no topic in focus the list is empty. Because this is declared in the class
            // body, it is left out of equals, hashCode, copy and toString, so two states that
            // differ only here compare equal.
            @Stable
            override val assets: List<ChannelAsset> = topicOnFocusInChapter
                ?.guided
                ?.flatMap { it.assets }
                ?.let { assetIds ->
                    assetIds.mapNotNull { key -> data.assets[key] }
                } ?: emptyList()
        }
    }

    /**
     * Counterpart of [ChannelContentAsLearnState] for the Practice [ChannelType]
     */
    data class ChannelContentAsPracticeState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType = ChannelType.PRACTICE,
        override val currentToc: ChannelToc? = getToc(data),
        override val currentChapter: ChannelTocChapter? = getDefaultChapter(
            data,
            currentToc,
        ),
        override val currentTopicsInCurrentChapter: List<ChannelTopic>? = getTopicsInChapter(
            data,
            currentChapter,
        ),
        override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.firstOrNull(),
        override val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,
        override val isAccessedByDeeplink: Boolean = false,
        override val problemAssets: Map<String, ChannelAsset> = emptyMap(),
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
        override var assetId: String? = null,
        override val features: List<AbTestingFeature> = emptyList(),
        override val areNewBrisaBexEntryPointsEnabled: Boolean = features.isFeatureEnabled(AbTestingFeatureName.NewBrisaBexEntryPoints),
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState(),
    ) : ChannelContentBaseWithDataState() {

        // Declared in the body rather than the constructor, so it is left out of equals, hashCode,
        // copy and toString, and copy always resets it to an empty map.
        private val practiceAssetsByTopic: Map<String, List<ChannelAsset>> = emptyMap()
        // Declared in the body rather than the constructor, so it is left out of equals, hashCode,
        // copy and toString. Outside the constructor it is always null here.
        private val topic: ChannelTopic? = null
    }
}
