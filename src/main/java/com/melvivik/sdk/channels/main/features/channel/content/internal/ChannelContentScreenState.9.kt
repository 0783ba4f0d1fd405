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
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureName
import com.melvivik.sdk.channels.main.features.abtesting.isFeatureEnabled
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState
import com.melvivik.sdk.channels.main.helpers.getDefaultChapter
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter
import com.melvivik.sdk.channels.main.helpers.getToc
import com.melvivik.sdk.channels.main.helpers.isNextChapterExists

/**
 * Sealed, so a when over these states must cover every subclass.
 */
internal sealed class ChannelContentScreenState : BaseState {
    /**
     * Shared fields of the learn states, declared open so each subclass overrides them with its
     * own constructor defaults and forwards the values here.
     */
    sealed class ChannelContentAsLearnState(
        open val currentTopicsInCurrentChapter: List<ChannelTopic>?,
        open val isAccessedByDeeplink: Boolean,
        open val problemAssets: Map<String, ChannelAsset>,
        open val practiceTopics: Map<String, List<String>>?,
        open val isAllowedCourseCreation: Boolean,
        open val isAllowedCourseDeletion: Boolean,
        open val addButtonState: CoursePermissionInfoRepository.CourseState?,
        open var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
        open val activeVideoAsset: ChannelAsset?,
        open val activePracticeAsset: ChannelAsset?,
        open val activeAssetPosition: Int,
        open val features: List<AbTestingFeature>,
        open val brisaBexSheetType: BrisaBexSheetType?
    ) : ChannelContentBaseWithDataState() {

        /**
         * Defaults are evaluated left to right, so each one may use only earlier parameters: the
         * table of contents comes from data, the chapter from that table of contents, the topics
         * from that chapter, and both focus topics default to the first topic, or null when the
         * chapter has none. Moving a parameter above one it depends on will not compile. copy()
         * passes every current value back in, so derived fields such as isNextChapterExist and
         * areNewBrisaBexEntryPointsEnabled are not recomputed when data, the chapter or features
         * change; pass them explicitly. activeVideoAsset narrows the parent's nullable type, so
         * this state always holds a video, and together with activeAssetPosition and
         * playbackPosition it has no default. shouldShowAutoEnrollmentInfo is a var yet still
         * takes part in equals and hashCode.
         */
        data class VideoAssetPlayingFullscreenInLearnState(
            override val data: PearsonChannel,
            override val currentActiveChannelType: ChannelType = ChannelType.GUIDED,
            override val currentToc: ChannelToc? = data.getToc(),
            override val currentChapter: ChannelTocChapter? = data.getDefaultChapter(currentToc),
            override val currentTopicsInCurrentChapter: List<ChannelTopic>? = data.getTopicsInChapter(
                currentChapter
            ),
            override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.firstOrNull(),
            override val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,
            override val isAccessedByDeeplink: Boolean = false,
            override val activeVideoAsset: ChannelAsset,
            override val activePracticeAsset: ChannelAsset? = null,
            override val activeAssetPosition: Int,
            override val playbackPosition: Long,
            override val playOnInit: Boolean = false,
            override val playerState: FreemiumVideoPlayerWrapperState = FreemiumVideoPlayerWrapperState.PREPARING,
            override val problemAssets: Map<String, ChannelAsset> = emptyMap(),
            override val practiceTopics: Map<String, List<String>>? = null,
            override val isAllowedCourseCreation: Boolean = false,
            override val isAllowedCourseDeletion: Boolean = false,
            override val addButtonState: CoursePermissionInfoRepository.CourseState? = null,
            override val alertAlertDialogState: ChannelContentAlertDialogState? = null,
            override val skeletonViewState: ViewState = ViewState.Next,
            override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = null,
            override val autoEnrollmentInfo: AutoEnrollmentInfo? = null,
            override val shouldShowEnrollment: Boolean = false,
            override val isToolbarVisible: Boolean = false,
            override val commentsAsset: ChannelAsset? = null,
            override val features: List<AbTestingFeature> = emptyList(),
            override val areNewBrisaBexEntryPointsEnabled: Boolean = features.isFeatureEnabled(AbTestingFeatureName.NewBrisaBexEntryPoints),
            override val brisaBexSheetType: BrisaBexSheetType? = null,
            override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState(),
            val isNextChapterExist: Boolean = data.isNextChapterExists(currentToc, currentChapter),
            val areAssetInFullscreen: Boolean = false,
            val areActiveVideoAssetResettingBlocked: Boolean = false
        ) : ChannelContentAsLearnState(
            currentTopicsInCurrentChapter,
            isAccessedByDeeplink,
            problemAssets,
            practiceTopics,
            isAllowedCourseCreation,
            isAllowedCourseDeletion,
            addButtonState,
            shouldShowAutoEnrollmentInfo,
            activeVideoAsset,
            activePracticeAsset,
            activeAssetPosition,
            features,
            brisaBexSheetType
        )
    }
}
