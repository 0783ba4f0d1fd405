package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository.CourseState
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

/**
 * Screen states for channel content, one per channel type. Several fields are vars inside data
 * classes, so changing one after construction also changes the instance's equals and hashCode.
 */
sealed class ChannelContentScreenState: BaseState {

    /**
     * Parameter order matters because each default reads an earlier parameter. The toc comes from
     * data, the chapter from that toc, and the topics from that chapter. The focused topic is the
     * first of those topics, or null if there are none, and the toc focus starts as the chapter
     * focus. These defaults apply only when constructing, never in copy.
     */
    data class ChannelContentAsPracticeState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType = ChannelType.PRACTICE,
        override val currentToc: ChannelToc? = getToc(data),
        override val currentChapter: ChannelTocChapter? = getDefaultChapter(data, currentToc),
        override val currentTopicsInCurrentChapter: List<ChannelTopic>? = getTopicsInChapter(data, currentChapter),
        override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.let { it.firstOrNull() },
        override val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,
        override val isAccessedByDeeplink: Boolean = false,
        override val problemAssets: Map<String, ChannelAsset> = emptyMap(),
        override val practiceTopics: Map<String, List<String>>? = null,
        override val isAllowedCourseCreation: Boolean = false,
        override val isAllowedCourseDeletion: Boolean = false,
        override val addButtonState: CourseState? = null,
        override val alertAlertDialogState: ChannelContentAlertDialogState? = null,
        override var skeletonViewState: ViewState = ViewState.Initial,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = null,
        override var autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        override var shouldShowEnrollment: Boolean = false,
        override var commentsAsset: ChannelAsset? = null,
        override var assetId: String? = null,
        override val features: List<AbTestingFeature> = emptyList(),
        override val areNewBrisaBexEntryPointsEnabled: Boolean = isFeatureEnabled(features, AbTestingFeatureName.NewBrisaBexEntryPoints),
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState()
    ): ChannelContentBaseWithDataState(
        data,
        currentActiveChannelType,
        currentToc,
        currentChapter,
        currentTopicsInCurrentChapter,
        topicOnFocusInChapter,
        topicOnFocusInToc,
        isAccessedByDeeplink,
        problemAssets,
        practiceTopics,
        assetId = assetId,
        shouldShowAutoEnrollmentInfo = shouldShowAutoEnrollmentInfo,
        autoEnrollmentInfo = autoEnrollmentInfo,
        shouldShowEnrollment = shouldShowEnrollment,
        commentsAsset = commentsAsset,
        features = features,
        brisaBexSheetType = brisaBexSheetType,
        searchScreenState = searchScreenState
    ) {

        // Lets shared code make a copy that stays a practice state. The incoming currentTopics is
        // stored as currentTopicsInCurrentChapter. assetId is not a parameter, so it is carried
        // over from this instance. Every value passed here is set explicitly, so the defaults for
        // toc, chapter, topics, focus and areNewBrisaBexEntryPointsEnabled are not worked out
        // again. A caller that changes data or features must pass matching derived values itself.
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
            addButtonState: CourseState?,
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
        ): ChannelContentAsPracticeState = this.copy(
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

        // Problem assets of each practice topic, limited to multiple-choice and simple questions.
        val practiceAssetsByTopic: Map<String, List<ChannelAsset>> = practiceTopics?.mapValues { topic ->
            val validTypes = setOf(
                ChannelAssetType.MULTIPLE_CHOICE,
                ChannelAssetType.SIMPLE_QUESTIONS
            )
            // Each id is looked up in problemAssets, so an id with no asset becomes null. A null
            // type is never in validTypes, so the filter drops it, and filterNotNull only narrows
            // the element type. Id order is kept. For example, ids ["a", "b", "c"], where "a" is
            // MULTIPLE_CHOICE, "b" has no asset and "c" is some other type, give just the asset
            // for "a". Null practiceTopics gives an empty map. The map is built once, when the
            // state is constructed.
            topic
                .value
                .map { assetId -> problemAssets[assetId] }
                .filter { asset -> validTypes.contains(asset?.type) }
                .filterNotNull()
        } ?: mapOf()

        // Falls back to the chapter's first topic when nothing is focused. It is null only if
        // there is no focus and the topic list is null or empty.
        override val topic: ChannelTopic? = topicOnFocusInChapter ?: currentTopicsInCurrentChapter?.firstOrNull()
    }

    /**
     * Uses the same defaults chain as the practice state, starting from ChannelType.FLASHCARDS. It
     * also keeps an optional flashcardSetId, and it hands the course, dialog and skeleton fields
     * to the base state.
     */
    data class ChannelContentAsFlashcardsState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType = ChannelType.FLASHCARDS,
        override val currentToc: ChannelToc? = getToc(data),
        override val currentChapter: ChannelTocChapter? = getDefaultChapter(data, currentToc),
        override val currentTopicsInCurrentChapter: List<ChannelTopic>? = getTopicsInChapter(data, currentChapter),
        override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.let { it.firstOrNull() },
        override val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,
        override val isAccessedByDeeplink: Boolean = false,
        override val problemAssets: Map<String, ChannelAsset> = emptyMap(),
        override val practiceTopics: Map<String, List<String>>? = null,
        override val isAllowedCourseCreation: Boolean = false,
        override val isAllowedCourseDeletion: Boolean = false,
        override val addButtonState: CourseState? = null,
        override val alertAlertDialogState: ChannelContentAlertDialogState? = null,
        override var skeletonViewState: ViewState = ViewState.Initial,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = null,
        override var autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        override var shouldShowEnrollment: Boolean = false,
        override var commentsAsset: ChannelAsset? = null,
        override var assetId: String? = null,
        override val features: List<AbTestingFeature> = emptyList(),
        override val areNewBrisaBexEntryPointsEnabled: Boolean = isFeatureEnabled(features, AbTestingFeatureName.NewBrisaBexEntryPoints),
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState(),
        val flashcardSetId: String? = null
    ): ChannelContentBaseWithDataState(
        data,
        currentActiveChannelType,
        currentToc,
        currentChapter,
        currentTopicsInCurrentChapter,
        topicOnFocusInChapter,
        topicOnFocusInToc,
        isAccessedByDeeplink,
        problemAssets,
        practiceTopics,
        isAllowedCourseCreation,
        isAllowedCourseDeletion,
        addButtonState,
        alertAlertDialogState,
        skeletonViewState,
        assetId = assetId,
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
