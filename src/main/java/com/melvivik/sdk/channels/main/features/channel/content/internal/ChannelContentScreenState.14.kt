package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.content.mapper.PearsonChannelToTocItemTreeMapper
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter

/**
 * Being sealed, every variant is known at compile time, so a when over this type can be
 * exhaustive.
 */
sealed class ChannelContentScreenState : BaseState {

    /**
     * Only flashcardSetId is specific to this state; every other constructor property overrides
     * the base state. The var properties take part in equals like the rest, so changing one in
     * place also changes how this state compares.
     */
    data class ChannelContentAsFlashcardsState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType,
        override val currentToc: ChannelToc?, // The table of contents
        override val currentChapter: ChannelTocChapter?, // The current chapter
        override val currentTopicsInCurrentChapter: List<ChannelTopic>?, // The topics in the current chapter
        override val topicOnFocusInChapter: ChannelTopic?, // The currently focused topic in current chapter view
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
        override var assetId: String?,
        override val features: List<AbTestingFeature>,
        override val areNewBrisaBexEntryPointsEnabled: Boolean,
        override val brisaBexSheetType: BrisaBexSheetType?,
        override val searchScreenState: NativeSearchScreenState,
        val flashcardSetId: String?
    ) : ChannelContentBaseWithDataState() {
        // This is a getter, so every read maps the whole channel again into a new tree. It is not
        // a constructor property, so it takes no part in the data class equals, hashCode or copy.
        override val tocRoot: TocItem?
            get() = PearsonChannelToTocItemTreeMapper.map(
                data,
                currentToc,
                currentActiveChannelType
            )

        // This returns null when there is no table of contents or it has no chapter list. An empty
        // chapter list gives an empty list instead. Chapters keep their table of contents order,
        // and each one lists the topics that getTopicsInChapter finds for it in the channel data.
        fun filterOptions(): List<Filters.ByChapter>? =
            currentToc?.chapters?.map { chapter ->
                Filters.ByChapter(
                    chapter.title,
                    chapter.id,
                    getTopicsInChapter(data, chapter).map { topic ->
                        Filters.ByTopic(
                            topic.id,
                            topic.title
                        )
                    }
                )
            }

        override val focusedTocIndex: Int?
            get() = tocRoot?.let {
                // Reading tocRoot once through let builds the tree only once for this lookup. The
                // result is null whenever there is no tree, whatever the focused topic is.
                TocItem.getFocusedTocItemIndex(it, tocFocusedTopic?.key)
            }

        // The asset id, the AI tutor entry point flag and the flashcard set id are kept from this state.
        override fun copyInstance(
            data: PearsonChannel,
            currentActiveChannelType: ChannelType,
            currentToc: ChannelToc?, // The table of contents
            currentChapter: ChannelTocChapter?, // The current chapter
            currentTopics: List<ChannelTopic>?, // The topics in the current chapter
            topicOnFocusInChapter: ChannelTopic?, // Currently focused topic in chapter view
            topicOnFocusInToc: ChannelTopic?, // Currently focused topic in toc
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
        ): ChannelContentBaseWithDataState =
            copy(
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
                brisaBexSheetType = brisaBexSheetType,
                searchScreenState = searchScreenState
            )
    }
}
