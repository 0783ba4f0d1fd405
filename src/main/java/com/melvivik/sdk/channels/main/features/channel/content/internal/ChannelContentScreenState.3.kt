package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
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
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState
import com.melvivik.sdk.channels.main.helpers.getDefaultChapter
import com.melvivik.sdk.channels.main.helpers.getToc
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter
import com.melvivik.sdk.channels.main.helpers.isNextChapterExists

/**
 * Sealed, so a when over these states must handle every subclass declared here, and adding a
 * subclass makes such non-exhaustive whens fail to compile.
 */
internal sealed class ChannelContentScreenState : BaseState {

    /**
     * Unlike the explore state, most parameters here have no defaults, so callers must supply the
     * table of contents, chapter, topic focus and permission fields themselves.
     */
    internal data class ChannelContentAsMyCourseState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType,
        override val currentToc: ChannelToc?,
        override val currentChapter: ChannelTocChapter?,
        override val currentTopicsInCurrentChapter: List<ChannelTopic>?,
        override val topicOnFocusInChapter: ChannelTopic?,
        override val topicOnFocusInToc: ChannelTopic?,
        override val isAccessedByDeeplink: Boolean,
        override val problemAssets: Map<String, ChannelAsset>,
        override val practiceTopics: Map<String, List<String>>? = null,
        override val isAllowedCourseCreation: Boolean,
        override val isAllowedCourseDeletion: Boolean,
        override val addButtonState: CoursePermissionInfoRepository.CourseState?,
        override val alertAlertDialogState: ChannelContentAlertDialogState?,
        override var skeletonViewState: ViewState,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = null,
        override var autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        override var shouldShowEnrollment: Boolean,
        override var commentsAsset: ChannelAsset?,
        override val features: List<AbTestingFeature>,
        override val areNewBrisaBexEntryPointsEnabled: Boolean,
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        override val searchScreenState: NativeSearchScreenState,
    ) : ChannelContentBaseWithDataState(
        data = data,
        currentActiveChannelType = currentActiveChannelType,
        currentToc = currentToc,
        currentChapter = currentChapter,
        currentTopicsInCurrentChapter = currentTopicsInCurrentChapter,
        topicOnFocusInChapter = topicOnFocusInChapter,
        topicOnFocusInToc = topicOnFocusInToc,
        isAccessedByDeeplink = isAccessedByDeeplink,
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
        features = features,
        areNewBrisaBexEntryPointsEnabled = areNewBrisaBexEntryPointsEnabled,
        brisaBexSheetType = brisaBexSheetType,
        searchScreenState = searchScreenState
    ) {
        // Lets code holding the base type rebuild a state while keeping this concrete subtype,
        // through the data-class copy. The currentTopics argument is stored as
        // currentTopicsInCurrentChapter.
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
            searchScreenState: NativeSearchScreenState,
        ) = copy(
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
            searchScreenState = searchScreenState
        )
    }

    /**
     * Each default is computed from the parameters before it, left to right, so passing only data
     * derives the table of contents, then its default chapter, then that chapter's topics. The
     * focused topic is the first topic, or null when the list is null or empty, and the
     * table-of-contents focus starts out as that same topic. Passing an explicit currentToc but no
     * chapter still derives the chapter from the toc that was passed. A default may only refer to
     * parameters declared above it, so reordering these breaks the chain.
     */
    internal data class ShowingChannelContentAsExploreState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType = ChannelType.EXPLORE,
        override val currentToc: ChannelToc? = data.getToc(),
        override val currentChapter: ChannelTocChapter? = data.getDefaultChapter(currentToc),
        override val currentTopicsInCurrentChapter: List<ChannelTopic>? = data.getTopicsInChapter(currentChapter),
        override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.firstOrNull(),
        override val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,
        override val isAccessedByDeeplink: Boolean = false,
        override val problemAssets: Map<String, ChannelAsset> = emptyMap(),
        override val practiceTopics: Map<String, List<String>>? = null,
        override val isAllowedCourseCreation: Boolean = false,
        override val isAllowedCourseDeletion: Boolean = false,
        override val addButtonState: CoursePermissionInfoRepository.CourseState? = null,
        override val alertAlertDialogState: ChannelContentAlertDialogState? = null,
        override var skeletonViewState: ViewState = ViewState.Next,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = null,
        override var autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        override var shouldShowEnrollment: Boolean = false,
        override var commentsAsset: ChannelAsset? = null,
        override val features: List<AbTestingFeature> = emptyList(),
        override val areNewBrisaBexEntryPointsEnabled: Boolean = isFeatureEnabled(
            features, AbTestingFeatureName.NewBrisaBexEntryPoints
        ),
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState(),
        val isNextChapterExist: Boolean = isNextChapterExists(data, currentToc, currentChapter),
    ) : ChannelContentBaseWithDataState(
        data = data,
        currentActiveChannelType = currentActiveChannelType,
        currentToc = currentToc,
        currentChapter = currentChapter,
        currentTopicsInCurrentChapter = currentTopicsInCurrentChapter,
        topicOnFocusInChapter = topicOnFocusInChapter,
        topicOnFocusInToc = topicOnFocusInToc,
        isAccessedByDeeplink = isAccessedByDeeplink,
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
        features = features,
        areNewBrisaBexEntryPointsEnabled = areNewBrisaBexEntryPointsEnabled,
        brisaBexSheetType = brisaBexSheetType,
        searchScreenState = searchScreenState
    ) {
        // These live in the class body rather than the constructor, so they are left out of
        // equals, hashCode, toString and copy. An instance made by copy starts with them
        // unassigned, and reading one before it is assigned throws
        // UninitializedPropertyAccessException.
        lateinit var exploreSectionAssets: Map<String, ChannelAsset>
        // Set together with exploreSectionAssets; the same unassigned-read and copy rules apply.
        lateinit var exploreSectionBatchesAssetsAtChapter: Map<ChannelContentBatch, List<ChannelAsset>>
    }
}
