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
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureName
import com.melvivik.sdk.channels.main.features.abtesting.isFeatureEnabled
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.content.mapper.PearsonChannelToTocItemTreeMapper
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState
import com.melvivik.sdk.channels.main.helpers.getDefaultChapter
import com.melvivik.sdk.channels.main.helpers.getToc
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter

internal sealed class ChannelContentScreenState : BaseState {

    /**
     * Defaults run in parameter order and chain: toc, then chapter, then topics, then the first
     * topic as focus for both chapter and TOC. An empty or null topic list leaves both focus
     * values null. copy() passes the current values through, so changing currentToc or features
     * there does not recompute currentChapter, the topics or areNewBrisaBexEntryPointsEnabled.
     */
    data class ChannelContentAsMyCourseState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType = ChannelType.MY_COURSE,
        override val currentToc: ChannelToc? = data.getToc(),
        override val currentChapter: ChannelTocChapter? = data.getDefaultChapter(currentToc),

        override val currentTopicsInCurrentChapter: List<ChannelTopic>? = data.getTopicsInChapter(currentChapter),
        override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.firstOrNull(),
        override val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,

        val isAccessedByDeeplink: Boolean = false,

        override val problemAssets: Map<String, ChannelAsset> = emptyMap(),
        override val practiceTopics: Map<String, List<String>>? = null,

        val isAllowedCourseCreation: Boolean = false,
        val isAllowedCourseDeletion: Boolean = false,
        override val addButtonState: CoursePermissionInfoRepository.CourseState? = null,

        override val alertAlertDialogState: ChannelContentAlertDialogState? = null,
        override val skeletonViewState: ViewState = ViewState.Next,

        override val shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = null,
        override val autoEnrollmentInfo: AutoEnrollmentInfo? = null,

        override val shouldShowEnrollment: Boolean = false,

        override val commentsAsset: ChannelAsset? = null,

        override val features: List<AbTestingFeature> = emptyList(),
        override val areNewBrisaBexEntryPointsEnabled: Boolean = features.isFeatureEnabled(AbTestingFeatureName.NewBrisaBexEntryPoints),
        override val brisaBexSheetType: BrisaBexSheetType? = null,

        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState()

    ) : ChannelContentBaseWithDataState() {

        // Getter, not a stored field, so the tree is rebuilt from data, currentToc and
        // currentActiveChannelType on every read. It stays out of equals/hashCode and cannot go
        // stale after copy().
        override val tocRoot: TocItem?
            get() = PearsonChannelToTocItemTreeMapper.map(
                data = data,
                toc = currentToc,
                channelType = currentActiveChannelType,
            )

        // Reads tocRoot again, so each access rebuilds the tree. Null when tocRoot is null.
        override val focusedTocIndex: Int?
            get() = tocRoot?.let { TocItem.getFocusedTocItemIndex(it, getTocFocusedTopic()?.key) }

    }

}
