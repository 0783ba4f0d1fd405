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
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState

/**
 * Sealed, so a when over these states can be exhaustive without an else branch.
 */
internal sealed class ChannelContentScreenState : BaseState {

    /**
     * Carries the same shared fields as its base, plus course creation and deletion permissions,
     * the add button state, the alert dialog and the new AI tutor entry point flag.
     */
    class ChannelContentAsBrisaBexState(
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
        assetId = assetId,
        shouldShowAutoEnrollmentInfo = shouldShowAutoEnrollmentInfo,
        autoEnrollmentInfo = autoEnrollmentInfo,
        shouldShowEnrollment = shouldShowEnrollment,
        commentsAsset = commentsAsset,
        features = features,
        brisaBexSheetType = brisaBexSheetType,
        searchScreenState = searchScreenState,
    ) {

        // Hand-written equality that compares every constructor property, including the
        // course-permission, add-button and alert fields that are never forwarded to the base
        // class. A property added to the constructor must be added here, in hashCode and in
        // toString, or two states differing only in that field will compare equal.
        override fun equals(other: Any?): Boolean {
            // Identity shortcut that skips the field-by-field comparison.
            if (this === other) return true
            // Uses the exact subclass, so a sibling state of ChannelContentBaseWithDataState never
            // equals this one, even with identical shared fields.
            if (other !is ChannelContentAsBrisaBexState) return false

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
            if (assetId != other.assetId) return false
            if (features != other.features) return false
            if (areNewBrisaBexEntryPointsEnabled != other.areNewBrisaBexEntryPointsEnabled) return false
            if (brisaBexSheetType != other.brisaBexSheetType) return false
            if (searchScreenState != other.searchScreenState) return false

            return true
        }

        // Booleans contribute 1 or 0 to the hash
        override fun hashCode(): Int {
            // Must cover exactly the properties compared in equals, so equal states always hash
            // alike. Each step is result = 31 * result + h, with Int overflow wrapping silently.
            // For example, if data hashes to 1 and the channel type to 2, result is 33 after the
            // next line.
            var result = data.hashCode()
            result = 31 * result + currentActiveChannelType.hashCode()
            // A null nullable property contributes 0, so a null one and one whose hashCode is 0
            // add the same amount.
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
            // skeletonViewState, shouldShowAutoEnrollmentInfo, autoEnrollmentInfo,
            // shouldShowEnrollment, commentsAsset and assetId are var. Changing one after the
            // state is stored in a hash-based collection changes its hash and equality.
            result = 31 * result + skeletonViewState.hashCode()
            result = 31 * result + (shouldShowAutoEnrollmentInfo?.hashCode() ?: 0)
            result = 31 * result + (autoEnrollmentInfo?.hashCode() ?: 0)
            result = 31 * result + (if (shouldShowEnrollment) 1 else 0)
            result = 31 * result + (commentsAsset?.hashCode() ?: 0)
            result = 31 * result + (assetId?.hashCode() ?: 0)
            result = 31 * result + features.hashCode()
            result = 31 * result + (if (areNewBrisaBexEntryPointsEnabled) 1 else 0)
            result = 31 * result + (brisaBexSheetType?.hashCode() ?: 0)
            result = 31 * result + searchScreenState.hashCode()
            return result
        }

        // Lists every property in constructor order, including nested objects through their own
        // toString.
        override fun toString(): String {
            return "ChannelContentAsBrisaBexState(" +
                    "data=$data, " +
                    "currentActiveChannelType=$currentActiveChannelType, " +
                    "currentToc=$currentToc, " +
                    "currentChapter=$currentChapter, " +
                    "currentTopicsInCurrentChapter=$currentTopicsInCurrentChapter, " +
                    "topicOnFocusInChapter=$topicOnFocusInChapter, " +
                    "topicOnFocusInToc=$topicOnFocusInToc, " +
                    "isAccessedByDeeplink=$isAccessedByDeeplink, " +
                    "problemAssets=$problemAssets, " +
                    "practiceTopics=$practiceTopics, " +
                    "isAllowedCourseCreation=$isAllowedCourseCreation, " +
                    "isAllowedCourseDeletion=$isAllowedCourseDeletion, " +
                    "addButtonState=$addButtonState, " +
                    "alertAlertDialogState=$alertAlertDialogState, " +
                    "skeletonViewState=$skeletonViewState, " +
                    "shouldShowAutoEnrollmentInfo=$shouldShowAutoEnrollmentInfo, " +
                    "autoEnrollmentInfo=$autoEnrollmentInfo, " +
                    "shouldShowEnrollment=$shouldShowEnrollment, " +
                    "commentsAsset=$commentsAsset, " +
                    "assetId=$assetId, " +
                    "features=$features, " +
                    "areNewBrisaBexEntryPointsEnabled=$areNewBrisaBexEntryPointsEnabled, " +
                    "brisaBexSheetType=$brisaBexSheetType, " +
                    "searchScreenState=$searchScreenState" +
                    ")"
        }
    }
}
