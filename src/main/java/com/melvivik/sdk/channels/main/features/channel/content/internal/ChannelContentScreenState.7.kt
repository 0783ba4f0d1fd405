/*
 * Models the channel content screen as a sealed set of immutable states: three data-less objects
 * (Init, Loading, Error) and a data-carrying branch split into learn states and book states. The
 * shared with-data base holds the channel, the active channel type, the TOC position and the
 * practice lookups as abstract fields. From these it computes the TOC tree, the focused topic, its
 * index and the practice asset list on every read, with nothing cached. Subclasses change only
 * which asset types count as practice and how a single field is replaced. withAddButtonState and
 * withCommentedAsset return copies with one field changed and leave the receiver untouched.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType.MULTIPLE_CHOICE
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType.READING_QUIZ
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType.SIMPLE_QUESTIONS
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository.CourseState
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.content.mapper.PearsonChannelToTocItemTreeMapper
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState

/**
 * Root of the screen state hierarchy. Only ChannelContentBaseWithDataState and its subclasses
 * carry channel data. The data objects at the end of this class mark the phases before data exists
 * or after a failure.
 */
internal sealed class ChannelContentScreenState : BaseState {

    /**
     * Base content state that represents a channel content by [ChannelType]
     */
    internal sealed class ChannelContentBaseWithDataState : ChannelContentScreenState() {

        /** Channel data. */
        abstract val data: PearsonChannel

        /** Active channel type. */
        abstract val currentActiveChannelType: ChannelType

        /** [ChannelToc] depending on the active channel type. */
        abstract val currentToc: ChannelToc?

        /** Current opened [ChannelTocChapter] */
        abstract val currentChapter: ChannelTocChapter?

        /** Topics of the [currentChapter] */
        abstract val currentTopicsInCurrentChapter: List<ChannelTopic>?

        /** Current opened [ChannelTopic] in a [currentChapter]*/
        abstract val topicOnFocusInChapter: ChannelTopic?

        /** Current opened [ChannelTopic] in a [currentToc]*/
        abstract val topicOnFocusInToc: ChannelTopic?

        /** Whether the channel was opened by a deeplink. */
        abstract val isAccessedByDeeplink: Boolean

        /**
         * Asset lookup keyed by asset id. practiceAssets resolves the ids listed in practiceTopics
         * against this map and silently drops any id it has no entry for.
         */
        abstract val problemAssets: Map<String, ChannelAsset>

        /**
         * Maps a topic id to the ids of its practice assets, in display order. When this is null,
         * or has no entry for the focused chapter topic, practiceAssets is empty.
         */
        abstract val practiceTopics: Map<String, List<String>>?

        abstract val isAllowedCourseCreation: Boolean

        /**
         * Recomputed only through withAddButtonState, which derives it from the current TOC,
         * isAllowedCourseCreation and the home-mode flag. Any other change to those inputs leaves
         * this value stale until withAddButtonState is called again.
         */
        abstract val addButtonState: CourseState?

        abstract val alertAlertDialogState: ChannelContentAlertDialogState?

        abstract val skeletonViewState: ViewState

        abstract val shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?

        abstract val autoEnrollmentInfo: AutoEnrollmentInfo?

        abstract val shouldShowEnrollment: Boolean

        /**
         * Replaced through withCommentedAsset, which copies the state. In the learn states this
         * field is also a var, so it can be changed in place on an existing instance.
         */
        abstract val commentsAsset: ChannelAsset?

        abstract val features: List<AbTestingFeature>

        /**
         * The book base class takes this through its constructor. The learn base class leaves it
         * abstract, so each learn data class must declare it.
         */
        abstract val areNewBrisaBexEntryPointsEnabled: Boolean

        abstract val brisaBexSheetType: BrisaBexSheetType?

        abstract val searchScreenState: NativeSearchScreenState?

        /**
         * Maps a [TocItem] root node from a [PearsonChannel] depending on the [currentActiveChannelType]
         *
         * @see [currentActiveChannelType]
         * @see [PearsonChannelToTocItemTreeMapper]
         */
        val tocRoot: TocItem?
            get() = PearsonChannelToTocItemTreeMapper.map(
                channel = data,
                activeChannelType = currentActiveChannelType,
                channelToc = currentToc
            )

        /**
         * Finds a focused TocItem index in the [tocRoot]
         */
        val focusedTocIndex: Int?
            get() = tocRoot?.let { TocItem.getFocusedTocItemIndex(it, tocFocusedTopic?.key) }

        /**
         * Current focused topic depending on the active channel by [currentActiveChannelType] type.
         *
         * For example, when the active channel type is [ChannelType.TOC] it's [topicOnFocusInToc].
         */
        val tocFocusedTopic: ChannelTopic?
            get() = when (currentActiveChannelType) {
                // For plain TOC channels the TOC topic wins, and the chapter topic is used only
                // when no TOC topic is set.
                ChannelType.TOC -> topicOnFocusInToc ?: topicOnFocusInChapter

                // The modernized TOC type reverses the preference when opened by a deeplink. For
                // example, with chapter topic X and TOC topic Y, a deeplink gives X, while normal
                // navigation gives Y. When the preferred topic is null, the other one is used.
                ChannelType.TOC_MODERNIZED ->
                    if (isAccessedByDeeplink) topicOnFocusInChapter ?: topicOnFocusInToc
                    else topicOnFocusInToc ?: topicOnFocusInChapter

                else -> topicOnFocusInToc ?: topicOnFocusInChapter
            }

        /**
         * Returns first 100 practice assets for the topic on focus in the chapter.
         */
        val practiceAssets: List<ChannelAsset>
            get() = topicOnFocusInChapter?.id?.let { topicId ->
                getValidPracticeTypes().let { validTypes ->
                    practiceTopics?.get(topicId)
                        ?.mapNotNull { assetId -> problemAssets[assetId] }
                        ?.filter { it.type in validTypes }
                        ?.take(MAX_PRACTICE_COUNT)
                }
            } ?: emptyList()

        /** Forces to set [addButtonState] and returns [ChannelContentBaseWithDataState] */
        abstract fun withAddButtonState(isInHomeMode: Boolean): ChannelContentBaseWithDataState

        /** Forces to set [commentsAsset] and returns [ChannelContentBaseWithDataState] */
        protected open fun withCommentedAsset(asset: ChannelAsset?): ChannelContentBaseWithDataState =
            when (this) {
                is ChannelContentAsLearnState -> this.withCommentedAsset(asset)
                is ChannelContentAsBookState -> this.withCommentedAsset(asset)
            }

        /**
         * Used only by practiceAssets as its type filter. An asset whose type is outside this set
         * is dropped even when its topic lists it.
         */
        protected abstract fun getValidPracticeTypes(): Set<ChannelAssetType>
    }

    /**
     * [ChannelContentScreenState] for [ChannelType.TOC_MODERNIZED] and [ChannelType.TOC] channels.
     */
    internal sealed class ChannelContentAsLearnState(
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
        open val isAllowedCourseDeletion: Boolean,
        override val addButtonState: CourseState?,
        override val alertAlertDialogState: ChannelContentAlertDialogState?,
        override var skeletonViewState: ViewState,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
        override var autoEnrollmentInfo: AutoEnrollmentInfo?,
        override var shouldShowEnrollment: Boolean,
        override var commentsAsset: ChannelAsset?,
        open val activeVideoAsset: ChannelAsset?,
        open val activePracticeAsset: ChannelAsset?,
        open val activeAssetPosition: Int,
        open val playbackPosition: Long?,
        open val playOnInit: Boolean,
        override val features: List<AbTestingFeature>,
        override val brisaBexSheetType: BrisaBexSheetType?,
        open val playerState: FreemiumVideoPlayerWrapperState,
        override val searchScreenState: NativeSearchScreenState,
        open val assets: List<ChannelAsset>
    ) : ChannelContentBaseWithDataState() {
        // The when covers both sealed learn subclasses, because copy exists only on the concrete
        // data classes. Every other field is carried over unchanged. A new learn subclass must add
        // its own branch here and in withAddButtonState.
        override fun withCommentedAsset(asset: ChannelAsset?): ChannelContentAsLearnState =
            when (this) {
                is FetchedChannelContentAsLearnState -> copy(commentsAsset = asset)

                is ShowingChannelContentAsLearnState -> copy(commentsAsset = asset)
            }

        // Both branches compute the same value: getDateTime of the current TOC, plus the creation
        // permission and the home-mode flag, passed to enrollCreateCoursePermission. They differ
        // only in which data class copy builds the result. A null currentToc is passed through to
        // getDateTime as it is.
        override fun withAddButtonState(isInHomeMode: Boolean): ChannelContentAsLearnState =
            when (this) {
                is FetchedChannelContentAsLearnState -> copy(
                    addButtonState =
                    CoursePermissionInfoRepository.enrollCreateCoursePermission(
                        getDateTime(currentToc), isAllowedCourseCreation, isInHomeMode
                    )
                )

                is ShowingChannelContentAsLearnState -> copy(
                    addButtonState =
                    CoursePermissionInfoRepository.enrollCreateCoursePermission(
                        getDateTime(currentToc), isAllowedCourseCreation, isInHomeMode
                    )
                )
            }

        // Learn channels count only multiple choice and simple question assets as practice.
        // Reading quiz assets listed for a topic are filtered out here but kept for book channels.
        protected override fun getValidPracticeTypes() =
            setOf(MULTIPLE_CHOICE, SIMPLE_QUESTIONS)

        // The learn base class does not take areNewBrisaBexEntryPointsEnabled, so this data class
        // declares it itself. The last four fields exist only in this state.
        data class ShowingChannelContentAsLearnState(
            override val data: PearsonChannel,
            override val currentActiveChannelType: ChannelType,
            override val currentToc: ChannelToc?,
            override val currentChapter: ChannelTocChapter?,
            override val currentTopicsInCurrentChapter: List<ChannelTopic>?,
            override val topicOnFocusInChapter: ChannelTopic?,
            override val topicOnFocusInToc: ChannelTopic?,
            override val isAccessedByDeeplink: Boolean,
            override val activeVideoAsset: ChannelAsset?,
            override val activePracticeAsset: ChannelAsset?,
            override val activeAssetPosition: Int,
            override val playbackPosition: Long?,
            override val playOnInit: Boolean,
            override val playerState: FreemiumVideoPlayerWrapperState,
            override val problemAssets: Map<String, ChannelAsset>,
            override val practiceTopics: Map<String, List<String>>?,
            override val isAllowedCourseCreation: Boolean,
            override val isAllowedCourseDeletion: Boolean,
            override val addButtonState: CourseState?,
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
            val isNextChapterExist: Boolean,
            val areAssetInFullscreen: Boolean,
            val areActiveVideoAssetResettingBlocked: Boolean,
            val continuePlayback: Boolean
        ) : ChannelContentAsLearnState(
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
            shouldShowAutoEnrollmentInfo,
            autoEnrollmentInfo,
            shouldShowEnrollment,
            commentsAsset,
            activeVideoAsset,
            activePracticeAsset,
            activeAssetPosition,
            playbackPosition,
            playOnInit,
            features,
            brisaBexSheetType,
            playerState,
            searchScreenState,
            problemAssets.values.toList()
        ) {
            // Built from the values of problemAssets, the same list passed to the learn base
            // constructor. Its order follows the map's iteration order.
            override val assets: List<ChannelAsset> = problemAssets.values.toList()

            // Non-null view of practiceTopics that gives an empty map when practiceTopics is null,
            // so callers need no null check. practiceAssets still reads the nullable
            // practiceTopics.
            val assetsByTopic: Map<String, List<String>> = practiceTopics.orEmpty()
        }
    }

    /**
     * [ChannelContentScreenState] for [ChannelType.BOOK_MODERNIZED] channels.
     */
    internal sealed class ChannelContentAsBookState(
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
        override val addButtonState: CourseState?,
        override val alertAlertDialogState: ChannelContentAlertDialogState?,
        override val skeletonViewState: ViewState,
        override val shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
        override val autoEnrollmentInfo: AutoEnrollmentInfo?,
        override val shouldShowEnrollment: Boolean,
        override val commentsAsset: ChannelAsset?,
        override val features: List<AbTestingFeature>,
        override val areNewBrisaBexEntryPointsEnabled: Boolean,
        override val brisaBexSheetType: BrisaBexSheetType?,
        override val searchScreenState: NativeSearchScreenState?,
        open val isAllowedCreatingCurrentReadingQuiz: Boolean,
        open val isAllowedRemovingCurrentReadingQuiz: Boolean,
        open val isCurrentReadingQuizPendingToEnroll: Boolean,
        open val currentReadingQuiz: ChannelAsset?,
        open val currentReadingQuizCode: String?,
        open val currentReadingQuizItemTopicCode: String?,
        open val itemBookEntry: ItemBookEntry?,
        open val enrollContent: String?,
        open val isNextChapterExists: Boolean,
        open val isPreviousChapterExists: Boolean
    ) : ChannelContentBaseWithDataState() {

        // Same permission computation as the learn version. getDateTime receives the possibly null
        // currentToc, and the result replaces only addButtonState in a copy of whichever book data
        // class the receiver is.
        override fun withAddButtonState(isInHomeMode: Boolean): ChannelContentAsBookState =
            when (this) {
                is FetchedChannelContentAsBookState -> copy(
                    addButtonState =
                    CoursePermissionInfoRepository.enrollCreateCoursePermission(
                        getDateTime(currentToc), isAllowedCourseCreation, isInHomeMode
                    )
                )

                is ShowingChannelContentAsBookState -> copy(
                    addButtonState =
                    CoursePermissionInfoRepository.enrollCreateCoursePermission(
                        getDateTime(currentToc), isAllowedCourseCreation, isInHomeMode
                    )
                )
            }

        // Dispatches to the receiving data class's copy so that only commentsAsset changes. The
        // base class's withCommentedAsset routes here for book states.
        override fun withCommentedAsset(asset: ChannelAsset?): ChannelContentAsBookState =
            when (this) {
                is FetchedChannelContentAsBookState -> copy(commentsAsset = asset)

                is ShowingChannelContentAsBookState -> copy(commentsAsset = asset)
            }

        // Book channels also accept READING_QUIZ assets as practice. For example, if topic T lists
        // [a, b, c] where a is MULTIPLE_CHOICE, b is missing from problemAssets and c is
        // READING_QUIZ, practiceAssets gives [a, c] here and [a] in a learn state.
        protected override fun getValidPracticeTypes(): Set<ChannelAssetType> =
            setOf(MULTIPLE_CHOICE, SIMPLE_QUESTIONS, READING_QUIZ)

        // Narrows itemBookEntry, topicOnFocusInChapter and topicOnFocusInToc to non-null, so this
        // state can only be built once a book entry and both focused topics are known. The book
        // base constructor does not take isAllowedCourseCreation, so that field is declared only
        // here. The superclass arguments are passed by position in the base constructor's order,
        // which differs from the order of this class's own parameters.
        data class ShowingChannelContentAsBookState(
            override val data: PearsonChannel,
            override val currentActiveChannelType: ChannelType,
            override val currentToc: ChannelToc?,
            override val currentChapter: ChannelTocChapter?,
            override val currentTopicsInCurrentChapter: List<ChannelTopic>?,
            override val isAccessedByDeeplink: Boolean,
            override val problemAssets: Map<String, ChannelAsset>,
            override val practiceTopics: Map<String, List<String>>?,
            override val addButtonState: CourseState?,
            override val alertAlertDialogState: ChannelContentAlertDialogState?,
            override val skeletonViewState: ViewState,
            override val shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>?,
            override val autoEnrollmentInfo: AutoEnrollmentInfo?,
            override val shouldShowEnrollment: Boolean,
            override val commentsAsset: ChannelAsset?,
            override val features: List<AbTestingFeature>,
            override val areNewBrisaBexEntryPointsEnabled: Boolean,
            override val brisaBexSheetType: BrisaBexSheetType?,
            override val searchScreenState: NativeSearchScreenState?,
            override val isAllowedCreatingCurrentReadingQuiz: Boolean,
            override val isAllowedRemovingCurrentReadingQuiz: Boolean,
            override val currentReadingQuizCode: String?,
            override val itemBookEntry: ItemBookEntry,
            override val topicOnFocusInChapter: ChannelTopic,
            override val topicOnFocusInToc: ChannelTopic,
            override val currentReadingQuiz: ChannelAsset?,
            override val enrollContent: String?,
            override val isNextChapterExists: Boolean,
            override val isPreviousChapterExists: Boolean,
            override val currentReadingQuizItemTopicCode: String?,
            override val isCurrentReadingQuizPendingToEnroll: Boolean,
            override val isAllowedCourseCreation: Boolean
        ) : ChannelContentAsBookState(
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
            addButtonState,
            alertAlertDialogState,
            skeletonViewState,
            shouldShowAutoEnrollmentInfo,
            autoEnrollmentInfo,
            shouldShowEnrollment,
            commentsAsset,
            features,
            areNewBrisaBexEntryPointsEnabled,
            brisaBexSheetType,
            searchScreenState,
            isAllowedCreatingCurrentReadingQuiz,
            isAllowedRemovingCurrentReadingQuiz,
            isCurrentReadingQuizPendingToEnroll,
            currentReadingQuiz,
            currentReadingQuizCode,
            currentReadingQuizItemTopicCode,
            itemBookEntry,
            enrollContent,
            isNextChapterExists,
            isPreviousChapterExists
        )
    }

    /**
     * Initial state before any loading has started. It carries no channel, so none of the derived
     * TOC or practice values apply.
     */
    data object Init : ChannelContentScreenState()

    /**
     * Shown while channel data is being fetched. It holds no partial data.
     */
    data object Loading : ChannelContentScreenState()

    /**
     * Terminal failure state with no error detail attached. Any message shown for it must come
     * from outside this class.
     */
    data object Error : ChannelContentScreenState()

    companion object {

        /**
         * Upper bound applied by practiceAssets after resolving and filtering. For example, a
         * topic with 130 valid practice assets yields only the first 100, in the order given by
         * practiceTopics.
         */
        private const val MAX_PRACTICE_COUNT = 100
    }
}
