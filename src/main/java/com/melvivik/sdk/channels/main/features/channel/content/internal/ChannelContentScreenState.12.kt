package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.asset.examprep.countExamPrepProgress
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.content.mapper.PearsonChannelToTocItemTreeMapper
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState

internal sealed class ChannelContentScreenState : BaseState {

    data class ChannelContentAsPracticeState(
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
        override var assetId: String?,
        override val features: List<AbTestingFeature>,
        override val areNewBrisaBexEntryPointsEnabled: Boolean,
        override val brisaBexSheetType: BrisaBexSheetType?,
        override val searchScreenState: NativeSearchScreenState,
    ) : ChannelContentBaseWithDataState() {

        val topic: ChannelTopic? = null

        /**
         * Resolves the focused topic's practice ids against problemAssets in the order
         * practiceTopics lists them. Ids with no entry in problemAssets are dropped.
         */
        override val practiceAssets: List<ChannelAsset>
            get() {
                // Without a topic there is nothing to look up, so the result is an empty list.
                val topicId = topic?.id ?: return emptyList()
                // Filtering by type runs before the cap, so the 100 counts only practice assets.
                // For example, 150 ids of which 120 resolve to these types yield the first 100 of
                // those 120.
                val practiceTypes = setOf(
                    ChannelAssetType.MULTIPLE_CHOICE,
                    ChannelAssetType.SIMPLE_QUESTIONS
                )
                // At most 100 practice assets are shown per topic
                val assets = practiceTopics?.get(topicId)
                    ?.mapNotNull { problemAssets[it] }
                    ?.filter { practiceTypes.contains(it.type) }
                    ?.take(100)

                return assets ?: emptyList()
            }

        val practiceAssetsByTopic: Map<String, List<ChannelAsset>> = emptyMap()

        /**
         * Rebuilt on every read. focusedTocIndex reads it again each time it is evaluated.
         */
        override val tocRoot
            get() = PearsonChannelToTocItemTreeMapper.map(
                data,
                currentToc,
                currentActiveChannelType,
                practiceTopics,
            )

        /**
         * Lists are concatenated without de-duplication, so an asset in both maps appears twice.
         * Assets with null params are excluded because null never equals true.
         */
        val allVideoAssets: List<ChannelAsset>
            get() = (data.assets.values + problemAssets.values)
                .filter { it.params?.canBeShowed == true }
                .filter { isVideoType(it.type) }

        /**
         * Null when there is no tree to search.
         */
        override val focusedTocIndex: Int?
            get() = tocRoot?.let { TocItem.getFocusedTocItemIndex(it, tocFocusedTopic?.key) }

        /**
         * Counts over the list passed in, not this state's problemAssets map, which the parameter
         * shadows.
         */
        fun getTopicFeedProgress(
            completionData: Map<String, CompletionAssetInfoDto>,
            problemAssets: List<ChannelAsset>
        ): Pair<Int, Int> = countExamPrepProgress(completionData, problemAssets)
    }

}
