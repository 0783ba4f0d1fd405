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
 * Sealed, so a when over these states can cover every subtype without an else branch, and adding a
 * subtype makes such a when fail to compile until the new subtype is handled.
 */
sealed class ChannelContentScreenState : BaseState {

  /**
   * The first seven arguments go to ChannelContentBaseWithDataState by position, so they must stay
   * in that constructor's parameter order; the rest are passed by name. playerState is open so the
   * data subclass can override it with a default derived from activeVideoAsset. In that data
   * subclass, the var constructor properties such as skeletonViewState and commentsAsset are part
   * of equals and hashCode, so assigning one changes whether two states compare equal.
   */
  sealed class ChannelContentAsLearnState(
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
    override val activeVideoAsset: ChannelAsset?,
    override val activePracticeAsset: ChannelAsset?,
    override val activeAssetPosition: Int,
    override val playbackPosition: Long?,
    override val playOnInit: Boolean,
    override val features: List<AbTestingFeature>,
    override val brisaBexSheetType: BrisaBexSheetType?,

    open val playerState: FreemiumVideoPlayerWrapperState,

    override val searchScreenState: NativeSearchScreenState

  ) : ChannelContentBaseWithDataState(
    data, currentActiveChannelType, currentToc, currentChapter,

    currentTopicsInCurrentChapter, topicOnFocusInChapter,
    topicOnFocusInToc, problemAssets = problemAssets, practiceTopics = practiceTopics,
    isAllowedCourseCreation = isAllowedCourseCreation, isAllowedCourseDeletion = isAllowedCourseDeletion,
    addButtonState = addButtonState, alertAlertDialogState = alertAlertDialogState,
    shouldShowAutoEnrollmentInfo = shouldShowAutoEnrollmentInfo, autoEnrollmentInfo = autoEnrollmentInfo,
    shouldShowEnrollment = shouldShowEnrollment,
    commentsAsset = commentsAsset, features = features, brisaBexSheetType = brisaBexSheetType,
    searchScreenState = searchScreenState
  ) {

    private val assets = emptyList<ChannelAsset>()

    // Defaults are derived from the channel's table of contents and the active video asset.
    data class ShowingChannelContentAsLearnState(
      override val data: PearsonChannel,
      override val currentActiveChannelType: ChannelType = ChannelType.GUIDED,
      override val currentToc: ChannelToc? = data.getToc(),
      override val currentChapter: ChannelTocChapter? = data.getDefaultChapter(currentToc),
      override val currentTopicsInCurrentChapter: List<ChannelTopic>? = data.getTopicsInChapter(currentChapter),
      override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.first(),
      override val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,
      override val isAccessedByDeeplink: Boolean = false,
      override val activeVideoAsset: ChannelAsset? = null,
      override val activePracticeAsset: ChannelAsset? = null,
      override val activeAssetPosition: Int = 0,
      override val playbackPosition: Long? = null,
      override val playOnInit: Boolean = false,
      override val playerState: FreemiumVideoPlayerWrapperState = when (activeVideoAsset) {
        // With no video asset the player state is NONE, and with any asset it is PREPARING.
        // Defaults are evaluated in declaration order, so each one may only use parameters
        // declared above it. If the topic list is non-null but empty, the first() default for
        // topicOnFocusInChapter throws NoSuchElementException. A default is only computed when the
        // constructor runs without that argument. copy() reuses the current values instead, so
        // copy(activeVideoAsset = x) keeps the old playerState unless playerState is passed too.
        // isNextChapterExist and areNewBrisaBexEntryPointsEnabled are also not recomputed when
        // their inputs change through copy().
        null -> FreemiumVideoPlayerWrapperState.NONE
        else -> FreemiumVideoPlayerWrapperState.PREPARING
      },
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
      override val features: List<AbTestingFeature> = emptyList(),
      override val areNewBrisaBexEntryPointsEnabled: Boolean = features.isFeatureEnabled(AbTestingFeatureName.NewBrisaBexEntryPoints),
      override val brisaBexSheetType: BrisaBexSheetType? = null,
      override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState(),

      val isNextChapterExist: Boolean = data.isNextChapterExists(currentToc, currentChapter),
      val areAssetInFullscreen: Boolean = false,
      val areActiveVideoAssetResettingBlocked: Boolean = false,
      val continuePlayback: Boolean = false

    ) : ChannelContentAsLearnState(
      data = data,
      currentActiveChannelType = currentActiveChannelType,
      currentToc = currentToc,
      currentChapter = currentChapter,
      currentTopicsInCurrentChapter = currentTopicsInCurrentChapter,
      topicOnFocusInChapter = topicOnFocusInChapter,
      topicOnFocusInToc = topicOnFocusInToc,
      isAccessedByDeeplink = isAccessedByDeeplink,
      activeVideoAsset = activeVideoAsset,
      activePracticeAsset = activePracticeAsset,
      activeAssetPosition = activeAssetPosition,
      playbackPosition = playbackPosition,
      playOnInit = playOnInit,
      playerState = playerState,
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
    ) {

      private val assets = emptyList<ChannelAsset>()

      private val assetsByTopic = emptyMap<String, List<String>>()

    }
  }
}
