package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.errors.InvalidLinkException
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
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureName
import com.melvivik.sdk.channels.main.features.abtesting.isFeatureEnabled
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.exceptions.ChannelContentDeepLinkException
import com.melvivik.sdk.channels.main.features.channel.content.mapper.PearsonChannelToTocItemTreeMapper
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState

/**
 * States of the channel content screen: loading, error states and the states that carry channel data.
 */
sealed class ChannelContentScreenState : BaseState {

    /**
     * Single shared instance; it carries no data, so every loading state is the same object.
     */
    object LoadingChannelContentState : ChannelContentScreenState()

    /**
     * Open with an open t so the close variants can pass their own throwable through while keeping
     * this as their common type.
     */
    open class LoadingChannelContentFailedState(open val t: Throwable) : ChannelContentScreenState()

    /**
     * Also an instance of LoadingChannelContentFailedState, so a `when` that checks the parent
     * first also catches this one; test this type earlier.
     */
    open class LoadingChannelContentFailedWithFurtherCloseState(override val t: Throwable) :
        LoadingChannelContentFailedState(t)
    /**
     * Channel data is missing and no channel id is reported.
     */
    object LoadingChannelContentFailedWithNoChannelId : ChannelContentScreenState()

    /**
     * The deeplink could not be parsed.
     */
    class ChannelDeeplinkParseProblemErrorState(
        e: ChannelContentDeepLinkException,
    ) : LoadingChannelContentFailedWithFurtherCloseState(e)


    /**
     * The channel with the given id may not exist.
     */
    class ChannelMayNotExistErrorState(
        nonExistentChannelId: String,
    ) : LoadingChannelContentFailedWithFurtherCloseState(
        t = InvalidLinkException("There is no channel with id $nonExistentChannelId"),
    )

    /**
     * An explore asset was requested in a Learn channel.
     */
    class TriedOpenExploreAssetAtLearnErrorState(
        e: TriedOpenExploreAssetAtLearnException,
    ) : LoadingChannelContentFailedWithFurtherCloseState(e)

    /**
     * Thrown as an IllegalArgumentException whose message carries the channel id, and wrapped by
     * TriedOpenExploreAssetAtLearnErrorState.
     */
    class TriedOpenExploreAssetAtLearnException(
        channelId: String,
    ) : IllegalArgumentException("Asset cannot be opened in Learn channel ($channelId)")


    /**
     * Holds current fields state
     */
    abstract class ChannelContentBaseWithDataState(
        open val data: PearsonChannel,
        open val currentActiveChannelType: ChannelType,
        open val currentToc: ChannelToc?,
        open val currentChapter: ChannelTocChapter?,
        open val currentTopicsInCurrentChapter: List<ChannelTopic>?,
        open val topicOnFocusInChapter: ChannelTopic?,
        /**
         * Topic in focus in the TOC; defaults to [topicOnFocusInChapter]
         */
        open val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,
        open val isAccessedByDeeplink: Boolean = false,
        open val problemAssets: Map<String, ChannelAsset> = emptyMap(),
        open val practiceTopics: Map<String, List<String>>? = null,
        open val isAllowedCourseCreation: Boolean = false,
        open val isAllowedCourseDeletion: Boolean = false,
        open val addButtonState: CoursePermissionInfoRepository.CourseState? = null,
        open val alertAlertDialogState: ChannelContentAlertDialogState? = null,
        open var skeletonViewState: ViewState = ViewState.Next,
        open var assetId: String? = null,
        open var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = null,
        open var autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        open var shouldShowEnrollment: Boolean = false,
        open val isToolbarVisible: Boolean = true,
        open var commentsAsset: ChannelAsset? = null,
        open val features: List<AbTestingFeature> = emptyList(),
        open val areNewBrisaBexEntryPointsEnabled: Boolean =
            features.isFeatureEnabled(AbTestingFeatureName.NewBrisaBexEntryPoints),
        open val brisaBexSheetType: BrisaBexSheetType? = null,
        open val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState(),
    ) : ChannelContentScreenState() {

        // Empty unless a subclass overrides it; not a constructor or copyInstance parameter, so
        // copying never sets it.
        open val exploreSectionBatchesAssetsAtChapter: Map<ChannelContentBatch, List<ChannelAsset>> = emptyMap()

        // Keyed by String; empty unless a subclass overrides it, and never set through
        // copyInstance.
        open val exploreSectionAssets: Map<String, ChannelAsset> = emptyMap()

        // Always read from the channel details, so it can differ from currentActiveChannelType,
        // which is the type the TOC mapping uses.
        val channelType: ChannelType
            get() = data.details.channelType

        // Null unless a subclass overrides it.
        open val focusedTocIndex: Int?
            get() = null
        // Null unless a subclass overrides it.
        open val practiceAssets: List<ChannelAsset>?
            get() = null

        // Rebuilt on every read by mapping the focused TOC topic with currentActiveChannelType and
        // the topic's own completion progress; null when no topic is focused in the TOC.
        val tocFocusedTopic: TocItem?
            get() = topicOnFocusInToc?.let { topicInFocus ->
                PearsonChannelToTocItemTreeMapper.mapTocTopic(
                    topic = topicInFocus,
                    currentChannelType = currentActiveChannelType,
                    completionProgress = topicInFocus.completionProgress,
                )
            }

        // Null unless a subclass overrides it; no TOC tree is built at this level.
        open val tocRoot: TocItem?
            get() = null

        // Returns a new state of the same concrete subclass with only the named fields changed;
        // each parameter defaults to the current value. The parameter currentTopics fills
        // currentTopicsInCurrentChapter. areNewBrisaBexEntryPointsEnabled is not recomputed from a
        // new features list, so pass both together to keep them in step. assetId, isToolbarVisible
        // and the explore maps are not parameters, so a copy cannot set them.
        abstract fun copyInstance(
            data: PearsonChannel = this.data,
            currentActiveChannelType: ChannelType = this.currentActiveChannelType,
            currentToc: ChannelToc? = this.currentToc,
            currentChapter: ChannelTocChapter? = this.currentChapter,
            currentTopics: List<ChannelTopic>? = this.currentTopicsInCurrentChapter,
            topicOnFocusInChapter: ChannelTopic? = this.topicOnFocusInChapter,
            topicOnFocusInToc: ChannelTopic? = this.topicOnFocusInToc,
            isAccessedByDeeplink: Boolean = this.isAccessedByDeeplink,
            problemAssets: Map<String, ChannelAsset> = this.problemAssets,
            practiceTopics: Map<String, List<String>>? = this.practiceTopics,
            isAllowedCourseCreation: Boolean = this.isAllowedCourseCreation,
            isAllowedCourseDeletion: Boolean = this.isAllowedCourseDeletion,
            addButtonState: CoursePermissionInfoRepository.CourseState? = this.addButtonState,
            alertAlertDialogState: ChannelContentAlertDialogState? = this.alertAlertDialogState,
            skeletonViewState: ViewState = this.skeletonViewState,
            shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = this.shouldShowAutoEnrollmentInfo,
            autoEnrollmentInfo: AutoEnrollmentInfo? = this.autoEnrollmentInfo,
            shouldShowEnrollment: Boolean = this.shouldShowEnrollment,
            commentsAsset: ChannelAsset? = this.commentsAsset,
            features: List<AbTestingFeature> = this.features,
            areNewBrisaBexEntryPointsEnabled: Boolean = this.areNewBrisaBexEntryPointsEnabled,
            brisaBexSheetType: BrisaBexSheetType? = this.brisaBexSheetType,
            searchScreenState: NativeSearchScreenState = this.searchScreenState,
        ): ChannelContentBaseWithDataState
    }
    /**
     * Equality and hashCode cover only the constructor properties, including the mutable var ones,
     * so changing skeletonViewState or commentsAsset in place changes equality. isToolbarVisible
     * is always true, and focusedTocIndex, practiceAssets and tocRoot keep the base null.
     */
    data class ChannelContentAsMyCourseState(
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
        practiceTopics = practiceTopics,
        isAllowedCourseCreation = isAllowedCourseCreation,
        isAllowedCourseDeletion = isAllowedCourseDeletion,
        addButtonState = addButtonState,
        alertAlertDialogState = alertAlertDialogState,
        skeletonViewState = skeletonViewState,
        shouldShowAutoEnrollmentInfo = shouldShowAutoEnrollmentInfo,
        autoEnrollmentInfo = autoEnrollmentInfo,
        shouldShowEnrollment = shouldShowEnrollment,
        isToolbarVisible = true,
        commentsAsset = commentsAsset,
        features = features,
        areNewBrisaBexEntryPointsEnabled = areNewBrisaBexEntryPointsEnabled,
        brisaBexSheetType = brisaBexSheetType,
        searchScreenState = searchScreenState,
    ) {

        // Delegates to the data class copy, which builds a fresh instance; assetId is not a
        // constructor property here, so it always comes back as null after a copy.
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
        ): ChannelContentBaseWithDataState = copy(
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
        )
    }

}
