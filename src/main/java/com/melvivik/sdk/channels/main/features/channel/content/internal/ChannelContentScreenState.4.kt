package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.content.mapper.PearsonChannelToTocItemTreeMapper
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState

sealed class ChannelContentScreenState : BaseState {
    data class ShowingChannelContentAsExploreState(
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
        override val skeletonViewState: ViewState,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
        override var autoEnrollmentInfo: AutoEnrollmentInfo?,
        override var shouldShowEnrollment: Boolean,
        override var commentsAsset: ChannelAsset?,
        override val features: List<AbTestingFeature>,
        override val areNewBrisaBexEntryPointsEnabled: Boolean,
        override val brisaBexSheetType: BrisaBexSheetType?,
        override val searchScreenState: NativeSearchScreenState,
        val isNextChapterExist: Boolean
    ) : ChannelContentBaseWithDataState() {

        // Computed once when the instance is built, so copy() recomputes it. Like the other body
        // properties, it is left out of equals and hashCode.
        override val exploreSectionBatchesAssetsAtChapter:
                Map<ChannelContentBatch, List<ChannelAsset>> =
            generateBatchAssetsMap(
                currentTopicsInCurrentChapter,
                data.getGrandParentAssetsMap(
                    topicOnFocusInChapter,
                    currentActiveChannelType
                )
            )

        override val exploreSectionAssets: Map<String, ChannelAsset> =
            data.getGrandParentAssetsMap(
                topicOnFocusInChapter,
                currentActiveChannelType
            )

        // Null when tocRoot is null.
        override val focusedTocIndex: Int?
            get() = tocRoot?.let { TocItem.getFocusedTocItemIndex(it, tocFocusedTopic?.key) }

        // Runs the mapper on every read, so focusedTocIndex rebuilds the whole tree each time it
        // is read. Cache the result before reading it repeatedly.
        override val tocRoot: TocItem?
            get() = PearsonChannelToTocItemTreeMapper.map(
                data,
                currentToc,
                currentActiveChannelType
            )

        private fun generateBatchAssetsMap(
            topics: List<ChannelTopic>?,
            assetsMap: Map<String, ChannelAsset>
        ): Map<ChannelContentBatch, List<ChannelAsset>> {
            return topics?.let {
                // Topics whose channels are null add nothing.
                val sections = it.flatMap { topic -> topic.channels.orEmpty() }
                // This return exits generateBatchAssetsMap from inside the inline let, so the
                // trailing mapOf() is reached only when topics is null. Assets go through three
                // filters in order: the practice check on keys, lookup (which drops keys missing
                // from assetsMap), then the type check. Sections left with no assets get no entry,
                // and if a section appears twice, toMap keeps the later list.
                return sections.flatMap { it.sections }.mapNotNull { section ->
                    section.assets.filter { asset ->
                        isValidPracticeAsset(
                            asset,
                            assetsMap
                        )
                    }.mapNotNull { assetKey -> assetsMap[assetKey] }.filter { asset ->
                        isValidAssetType(asset)
                    }.takeIf { it.isNotEmpty() }?.let { section to it }
                }.toMap()
            } ?: mapOf()
        }

        private fun isValidAssetType(asset: ChannelAsset): Boolean {
            val isVideo = asset.type.isVideoType()
            // Requires canBeShowed to be exactly true; null params or a null flag exclude a
            // practice asset.
            val isPracticeWithViewableSolution =
                asset.type.isPracticeType() && (asset.params?.canBeShowed == true)
            return isVideo || isPracticeWithViewableSolution
        }

        // Assets with simple-question params are only valid when they are practice assets
        // whose first solution is present in the map; all other assets are valid.
        private fun isValidPracticeAsset(
            assetKey: String,
            assetsMap: Map<String, ChannelAsset>
        ): Boolean {
            val asset = assetsMap[assetKey]
            val params = asset?.params as? ChannelSimpleQuestionsAssetParams
            val solutionKey = params?.question?.solutionIds?.firstOrNull()

            val isPracticeAsset = asset?.type?.isPracticeType() ?: false
            // Only the first solution id is checked. An empty id list leaves no solution key,
            // which counts as no solution provided.
            val isSolutionProvided = params != null && assetsMap[solutionKey] != null

            // Keeps an asset unless it has simple-question params while either not being a
            // practice type or lacking its solution. An asset with no params, or a key with no
            // asset, passes here. Example: practice asset with params and solution ids ["s1"],
            // where "s1" is in the map, is kept. The same asset with "s1" absent is dropped.
            return !((!isPracticeAsset || !isSolutionProvided) && params != null)
        }

        // Must combine the same constructor properties that equals compares, in step with it. The
        // var properties take part, so reassigning one changes the hash of a state already held in
        // a hash-based collection.
        override fun hashCode(): Int {
            var result = data.hashCode()
            result = 31 * result + currentActiveChannelType.hashCode()
            result = 31 * result + (currentToc?.hashCode() ?: 0)
            result = 31 * result + (currentChapter?.hashCode() ?: 0)
            result = 31 * result + (currentTopicsInCurrentChapter?.hashCode() ?: 0)
            result = 31 * result + (topicOnFocusInChapter?.hashCode() ?: 0)
            result = 31 * result + (topicOnFocusInToc?.hashCode() ?: 0)
            result = 31 * result + (if (isAccessedByDeeplink) 1 else 0)
            result = 31 * result + problemAssets.hashCode()
            result = 31 * result + (practiceTopics?.hashCode() ?: 0)
            result = 31 * result + (if (isAllowedCourseCreation) 1 else 0)
            result = 31 * result + (if (isAllowedCourseDeletion) 1 else 0)
            result = 31 * result + (addButtonState?.hashCode() ?: 0)
            result = 31 * result + (alertAlertDialogState?.hashCode() ?: 0)
            result = 31 * result + skeletonViewState.hashCode()
            result = 31 * result + (shouldShowAutoEnrollmentInfo?.hashCode() ?: 0)
            result = 31 * result + (autoEnrollmentInfo?.hashCode() ?: 0)
            result = 31 * result + (if (shouldShowEnrollment) 1 else 0)
            result = 31 * result + (commentsAsset?.hashCode() ?: 0)
            result = 31 * result + features.hashCode()
            result = 31 * result + (if (areNewBrisaBexEntryPointsEnabled) 1 else 0)
            result = 31 * result + (brisaBexSheetType?.hashCode() ?: 0)
            result = 31 * result + searchScreenState.hashCode()
            result = 31 * result + (if (isNextChapterExist) 1 else 0)
            return result
        }

        // Compares every constructor property and no derived body property. A property added to
        // the constructor must be added here and in hashCode.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowingChannelContentAsExploreState) return false

            if (data != other.data) return false
            if (currentActiveChannelType != other.currentActiveChannelType) return false
            if (currentToc != other.currentToc) return false
            if (currentChapter != other.currentChapter) return false
            if (currentTopicsInCurrentChapter != other.currentTopicsInCurrentChapter) return false
            if (topicOnFocusInChapter != other.topicOnFocusInChapter) return false
            if (topicOnFocusInToc != other.topicOnFocusInToc) return false
            if (isAccessedByDeeplink != other.isAccessedByDeeplink) return false
            if (problemAssets != other.problemAssets) return false
            if (practiceTopics != other.practiceTopics) return false
            if (isAllowedCourseCreation != other.isAllowedCourseCreation) return false
            if (isAllowedCourseDeletion != other.isAllowedCourseDeletion) return false
            if (addButtonState != other.addButtonState) return false
            if (alertAlertDialogState != other.alertAlertDialogState) return false
            if (skeletonViewState != other.skeletonViewState) return false
            if (shouldShowAutoEnrollmentInfo != other.shouldShowAutoEnrollmentInfo) return false
            if (autoEnrollmentInfo != other.autoEnrollmentInfo) return false
            if (shouldShowEnrollment != other.shouldShowEnrollment) return false
            if (commentsAsset != other.commentsAsset) return false
            if (features != other.features) return false
            if (areNewBrisaBexEntryPointsEnabled != other.areNewBrisaBexEntryPointsEnabled) return false
            if (brisaBexSheetType != other.brisaBexSheetType) return false
            if (searchScreenState != other.searchScreenState) return false
            if (isNextChapterExist != other.isNextChapterExist) return false

            return true
        }
    }
}
