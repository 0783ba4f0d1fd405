/*
 * Models every state of the channel content screen: a loading state, a family of load failures,
 * and data-carrying states for the my-course, explore, learn, full-screen video, practice,
 * flashcards and BrisaBex views. Each data state extends one abstract base that holds the channel
 * data, table of contents, current chapter, its topics, the focused topics and the UI flags. Each
 * subclass fills in missing values through chained constructor defaults. Shared code changes a
 * state only through copyInstance, which returns a new instance of the same concrete subclass, so
 * a state keeps its view type while single fields change. Tree views, focused indexes and per-view
 * asset lists are derived in getters or init blocks from the stored fields, not passed in.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.compose.runtime.Stable
import com.melvivik.sdk.channels.base.errors.InvalidLinkException
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.models.channels.pojo.isInfoBlockType
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository.CourseState
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureName
import com.melvivik.sdk.channels.main.features.abtesting.isFeatureEnabled
import com.melvivik.sdk.channels.main.features.asset.examprep.countExamPrepProgress
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.SingleUseValue
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.exceptions.ChannelContentDeepLinkException
import com.melvivik.sdk.channels.main.features.channel.content.mapper.PearsonChannelToTocItemTreeMapper
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState
import com.melvivik.sdk.channels.main.helpers.getDefaultChapter
import com.melvivik.sdk.channels.main.helpers.getToc
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter
import com.melvivik.sdk.channels.main.helpers.isNextChapterExists
/**
 * Sealed, so every state is one of the classes declared here and a when over the state can be
 * exhaustive. The data states all sit under ChannelContentBaseWithDataState, and the failures sit
 * under LoadingChannelContentFailedState or are the single no-channel-id object.
 */
internal sealed class ChannelContentScreenState : BaseState {
    /**
     * An object with no fields, so every loading emission is the same instance and compares equal
     * to the previous one.
     */
    object LoadingChannelContentState : ChannelContentScreenState()

    /**
     * Plain load failure carrying its cause. The class and t are open so the variants below can
     * extend it and pass their own cause. A type check against this class therefore also matches
     * each of those variants.
     */
    open class LoadingChannelContentFailedState(open val t: Throwable) : ChannelContentScreenState()

    /**
     * Middle layer that the deeplink, missing-channel and explore-in-learn error states extend. A
     * check against this type catches those three and not a plain LoadingChannelContentFailedState
     * built directly.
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
     * Cause wrapped by TriedOpenExploreAssetAtLearnErrorState. As an IllegalArgumentException it
     * carries the channel id in its message. For example, channel id c1 gives "Asset cannot be
     * opened in Learn channel (c1)".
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

        // Empty for every view except the explore state, which overrides it with each section of
        // the current chapter mapped to its displayable assets.
        open val exploreSectionBatchesAssetsAtChapter: Map<ChannelContentBatch, List<ChannelAsset>> = emptyMap()

        // Empty by default. The explore state overrides it with the channel's assets merged with
        // the problem assets, and it resolves section asset keys against that merge.
        open val exploreSectionAssets: Map<String, ChannelAsset> = emptyMap()

        // Read from the channel details on each access, so it reflects the loaded channel. It can
        // differ from currentActiveChannelType, which each subclass defaults to its own view type.
        val channelType: ChannelType
            get() = data.details.channelType

        // Null unless a subclass overrides it. The my-course, explore, practice and flashcards
        // states look up the focused topic's key in their own tocRoot. The learn, full-screen and
        // BrisaBex states keep this null.
        open val focusedTocIndex: Int?
            get() = null
        // Null here. Only the practice state overrides it, returning the focused topic's practice
        // assets.
        open val practiceAssets: List<ChannelAsset>?
            get() = null

        // Built on every read. It maps the TOC-focused topic to a TocItem for the active view type
        // and passes that topic's own completion progress. It is null when no topic is in focus.
        // Its key is what each focusedTocIndex override searches for in the tree.
        val tocFocusedTopic: TocItem?
            get() = topicOnFocusInToc?.let { topicInFocus ->
                PearsonChannelToTocItemTreeMapper.mapTocTopic(
                    topic = topicInFocus,
                    channelType = currentActiveChannelType,
                    completionProgress = topicInFocus.completionProgress,
                )
            }

        // Null here. The overriding states rebuild the tree from data and currentToc on each read,
        // and focusedTocIndex reads it again, so one index lookup costs a full mapping pass.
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
     * Data state for the MY_COURSE view, whose skeleton view state starts at Next. With only data
     * given, the defaults chain from the TOC to its default chapter, to that chapter's topics, to
     * the first topic. isToolbarVisible is passed to the base as a fixed true and is not a
     * constructor parameter, so no instance of this class reports a hidden toolbar.
     */
    data class ChannelContentAsMyCourseState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType = ChannelType.MY_COURSE,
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
        override val areNewBrisaBexEntryPointsEnabled: Boolean = features.isFeatureEnabled(AbTestingFeatureName.NewBrisaBexEntryPoints),
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState(),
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
        // Forwards every parameter into the data class copy. Unlike the constructor, nothing is
        // derived again. Passing only a new currentChapter leaves currentTopicsInCurrentChapter
        // and both focus topics as they were, so callers that switch chapters must pass the
        // matching topics and focus themselves.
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
    
        // Maps the channel and current TOC into a tree for the active view type. It is recomputed
        // on every read and returns whatever the mapper gives, null included.
        override val tocRoot: TocItem?
            get() = PearsonChannelToTocItemTreeMapper.map(
                data = data,
                currentToc = currentToc,
                channelType = currentActiveChannelType,
            )

        // Null when there is no tree. Otherwise it returns the lookup's index for the focused
        // topic's key. With no topic in focus, the key passed in is null.
        override val focusedTocIndex: Int?
            get() = tocRoot?.let { TocItem.getFocusedTocItemIndex(it, tocFocusedTopic?.key) }
}

    /**
     * Data state for the EXPLORE view. It adds isNextChapterExist and fills the two explore asset
     * maps from its own data. It passes no practiceTopics to the base but overrides that property,
     * so reads still return this class's value. equals and hashCode are written out below so they
     * cover exactly the constructor fields.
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
        override val areNewBrisaBexEntryPointsEnabled: Boolean = features.isFeatureEnabled(AbTestingFeatureName.NewBrisaBexEntryPoints),
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState(),
        val isNextChapterExist: Boolean = data.isNextChapterExists(currentToc, currentChapter),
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
        // equals, hashCode, toString and copy. Every instance, a copy too, sets them in init
        // from its channel data, its problem assets and the topics of its current chapter.
        override lateinit var exploreSectionAssets: Map<String, ChannelAsset>
        // Set together with exploreSectionAssets.
        override lateinit var exploreSectionBatchesAssetsAtChapter: Map<ChannelContentBatch, List<ChannelAsset>>

        // Runs on every construction, and a data class copy goes through the constructor, so copy
        // and copyInstance also rebuild both explore maps. The maps therefore follow the new
        // instance's data, problem assets and chapter topics.
        init {
            // Map plus, where a problem asset wins on a shared key. For example, data assets
            // {a→A1} plus problem assets {a→A2, b→B} give {a→A2, b→B}.
            exploreSectionAssets = data.assets + problemAssets
            // Has to run after the line above, because it reads the merged map through the
            // lateinit property. Swapping the two lines would throw an uninitialized-property
            // error during construction.
            exploreSectionBatchesAssetsAtChapter = generateBatchAssetsMap(currentTopicsInCurrentChapter, exploreSectionAssets)
        }
    
        // Same lookup as in the other views: null without a tree, otherwise the index of the
        // focused topic's key.
        override val focusedTocIndex: Int?
            get() = tocRoot?.let { TocItem.getFocusedTocItemIndex(it, tocFocusedTopic?.key) }

        // Recomputed on each read from the channel, the current TOC and the active view type.
        // Unlike the practice view, it passes no practice topics.
        override val tocRoot: TocItem?
            get() = PearsonChannelToTocItemTreeMapper.map(
                data,
                currentToc,
                currentActiveChannelType
            )

        // Builds the explore sections of the current chapter. Every section of every channel entry
        // of the given topics becomes a key. Its value is the section's assets that pass both
        // checks, in the section's order. Sections with no surviving asset are dropped, and null
        // topics give an empty map. If two sections are equal keys, toMap keeps the later one.
        private fun generateBatchAssetsMap(
            topics: List<ChannelTopic>?,
            assetsMap: Map<String, ChannelAsset>
        ): Map<ChannelContentBatch, List<ChannelAsset>> {
            // The return inside this let leaves the whole function with the built map. The elvis
            // fallback to an empty map is reached only when topics is null.
            return topics?.let {
                // Despite the local name, these are the topics' channel entries, and their
                // sections are taken on the next line. A topic whose channels are null contributes
                // nothing.
                val sections = it.flatMap { topic -> topic.channels.orEmpty() }
                // For each section, keep the asset keys that pass the practice check, resolve them
                // in the merged map (unknown keys drop out), then keep video or showable practice
                // assets. The section is paired with its list only when the list is non-empty. For
                // example, keys [v1, s1, x] where v1 is a video, s1 is a practice asset whose
                // solution is missing, and x is unknown give [v1].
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

        // An asset qualifies if its type is a video type, or if it is a practice type whose params
        // mark it as showable. Null params, or a showable flag that is not true, count as not
        // showable.
        private fun isValidAssetType(asset: ChannelAsset): Boolean {
            val isVideo = asset.type.isVideoType()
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
            // A key missing from the map gives a null asset and null params, so this method
            // returns true for it. The lookup that follows in generateBatchAssetsMap then drops
            // the key.
            val asset = assetsMap[assetKey]
            // Only simple-question params take part in the check. Params of any other type become
            // null here, so those assets pass.
            val params = asset?.params as? ChannelSimpleQuestionsAssetParams
            // Only the first solution id is checked. A missing question or an empty id list leaves
            // the key null, and then the solution counts as not provided.
            val solutionKey = params?.question?.solutionIds?.firstOrNull()

            // A missing asset or a non-practice type counts as not practice.
            val isPracticeAsset = asset?.type?.isPracticeType() ?: false
            // A null solutionKey finds no entry in the map, so it counts as a missing solution.
            val isSolutionProvided = params != null && assetsMap[solutionKey] != null

            // Worked cases: params null gives true. Simple-question params on a practice asset
            // whose first solution is in the map give true. Simple-question params on a
            // non-practice asset, or with no solution found, give false.
            return !((!isPracticeAsset || !isSolutionProvided) && params != null)
        }

        // Covers the constructor fields that equals compares, and leaves out the two explore maps.
        // That stays consistent with equals, because equal states derive equal maps in init.
        override fun hashCode(): Int {
            // Seeded with the channel data's hash. Each later line folds in one field as 31 ×
            // result + fieldHash, so reordering the lines changes the value but not which states
            // are equal.
            var result = data.hashCode()
            result = 31 * result + currentActiveChannelType.hashCode()
            result = 31 * result + (currentToc?.hashCode() ?: 0)
            result = 31 * result + (currentChapter?.hashCode() ?: 0)
            result = 31 * result + (currentTopicsInCurrentChapter?.hashCode() ?: 0)
            result = 31 * result + (topicOnFocusInChapter?.hashCode() ?: 0)
            result = 31 * result + (topicOnFocusInToc?.hashCode() ?: 0)
            // A true flag adds 1 and false adds 0. For example, with result r before this step, a
            // deeplink-opened state gives 31r + 1 and any other gives 31r.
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
            // The next-chapter flag is folded in last. States that differ only in this flag are
            // unequal, and their hashes differ by exactly 1.
            result = 31 * result + (if (isNextChapterExist) 1 else 0)
            return result
        }

        // Field-by-field comparison in the same order as hashCode. It stops at the first mismatch
        // and skips the body-level explore maps.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // A state of any other type is unequal even if every shared field matches, so
            // switching views always counts as a change.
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
    
        // Unlike a plain copy, this computes isNextChapterExist again from the new data, TOC and
        // chapter. Moving to another chapter through copyInstance therefore keeps the flag in step
        // with that chapter.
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
            searchScreenState: NativeSearchScreenState
        ): ShowingChannelContentAsExploreState {
            // copy runs the constructor and init again, so the explore maps are rebuilt for the
            // passed topics and problem assets. areNewBrisaBexEntryPointsEnabled is taken as
            // passed, not derived from features.
            return copy(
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
                isNextChapterExist = data.isNextChapterExists(
                    currentToc = currentToc,
                    currentChapter = currentChapter,
                ),
            )
        }
}

    /**
     * Channel content state of the learn section, holding the active video and practice assets
     * together with the video player state.
     */
    internal sealed class ChannelContentAsLearnState constructor(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType = ChannelType.GUIDED,
        override val currentToc: ChannelToc? = data.getToc(),
        override val currentChapter: ChannelTocChapter? = data.getDefaultChapter(currentToc),
        override val currentTopicsInCurrentChapter: List<ChannelTopic>? = data.getTopicsInChapter(currentChapter),
        override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.firstOrNull(),
        override val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,

        override val isAccessedByDeeplink: Boolean = false,
        override val problemAssets: Map<String, ChannelAsset> = emptyMap(), /* key is unique assetId, value is ChannelAsset*/
        override val practiceTopics: Map<String, List<String>>? = null, /* key is unique assetId of practice, value is topicIds of practice*/
        override val isAllowedCourseCreation: Boolean = false,
        override val isAllowedCourseDeletion: Boolean = false,
        override val addButtonState: CoursePermissionInfoRepository.CourseState? = null,
        override val alertAlertDialogState: ChannelContentAlertDialogState? = null,
        override var skeletonViewState: ViewState = ViewState.Initial,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = null,
        override var autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        override var shouldShowEnrollment: Boolean = false,
        override var commentsAsset: ChannelAsset? = null,
        open val activeVideoAsset: ChannelAsset? = null,
        open val activePracticeAsset: ChannelAsset? = null,
        open val activeAssetPosition: Int = 0,
        open val playbackPosition: Long? = null,
        open val playOnInit: Boolean = false,
        override val features: List<AbTestingFeature> = listOf(),
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        open val playerState: FreemiumVideoPlayerWrapperState =
            if (activeVideoAsset == null) {
                // The base's own default: no active video means the player is in the NONE state.
                FreemiumVideoPlayerWrapperState.NONE
            } else {
                // Any active video asset starts the player in the PREPARING state.
                FreemiumVideoPlayerWrapperState.PREPARING
            },
        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState()
    ) : ChannelContentBaseWithDataState(
        data,
        currentActiveChannelType,
        currentToc,
        currentChapter,
        currentTopicsInCurrentChapter,
        topicOnFocusInChapter,
        topicOnFocusInToc,
        isAccessedByDeeplink = isAccessedByDeeplink,
        problemAssets = problemAssets,
        practiceTopics = practiceTopics,
        isAllowedCourseCreation = isAllowedCourseCreation,
        isAllowedCourseDeletion = isAllowedCourseDeletion,
        addButtonState = addButtonState,
        alertAlertDialogState = alertAlertDialogState,
        shouldShowAutoEnrollmentInfo = shouldShowAutoEnrollmentInfo,
        autoEnrollmentInfo = autoEnrollmentInfo,
        shouldShowEnrollment = shouldShowEnrollment,
        commentsAsset = commentsAsset,
        features = features,
        brisaBexSheetType = brisaBexSheetType,
        searchScreenState = searchScreenState,
    ) {
        // Read from data.assets, one entry per map value; a getter, because the subclasses set data after this
        // base class is built (and override it with their own stored list).
        open val assets: List<ChannelAsset> get() = data.assets.values.toList()
    
    // Defaults are derived from the channel's table of contents and the active video asset.
    data class ShowingChannelContentAsLearnState(
      override val data: PearsonChannel,
      override val currentActiveChannelType: ChannelType = ChannelType.GUIDED,
      override val currentToc: ChannelToc? = data.getToc(),
      override val currentChapter: ChannelTocChapter? = data.getDefaultChapter(currentToc),
      override val currentTopicsInCurrentChapter: List<ChannelTopic>? = data.getTopicsInChapter(currentChapter),
      override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.firstOrNull(),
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
        // declared above it. If the topic list is non-null but empty, the default for
        // topicOnFocusInChapter is null. A default is only computed when the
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
      // Assigned only in the init block below. For this state it holds the focused topic's guided
      // assets, not every channel asset as the base getter would return.
      override val assets: List<ChannelAsset>

      // Maps each topic id to the ids of that topic's guided assets, leaving out info blocks. Keys
      // come from data.topics, so every topic has an entry, which is empty when the topic has no
      // guided sections.
      val assetsByTopic: Map<String, List<String>>

    
            // Runs for each construction, copy included, so both values follow the focused topic
            // and data of the new instance. Without a focused topic, or when that topic has no
            // guided sections, assets is empty.
            init {
                // Assets of all guided sections of the focused topic, resolved against the channel's assets.
                assets = topicOnFocusInChapter?.guided?.let { guidedSections ->
                    guidedSections
                        .flatMap {
                            // Asset ids of each guided section in section order. Ids that appear
                            // in several sections are kept each time.
                            it.assets
                        }
                        .mapNotNull {
                            // Ids with no entry in data.assets are dropped instead of failing. For
                            // example, section ids [a, z] where only a is known give [A].
                            data.assets[it]
                        }
                } ?: emptyList()
                // Ids of every topic's guided assets, leaving out info blocks.
                assetsByTopic = data.topics.mapValues { each ->
                    each.value.guided?.flatMap { it.assets }?.mapNotNull {
                            // Ids are resolved to assets so that the info-block filter can read
                            // each asset's type. Ids unknown to data.assets drop out at this step.
                            data.assets[it]
                        }?.filter { !it.type.isInfoBlockType() }?.map {
                            // Stores the resolved asset's own id. A topic whose guided sections
                            // hold [v1, info1, v2] gives [v1, v2].
                            it.id
                        } ?: emptyList()
                }
            }

            // Keeps this instance's active video, active practice asset, playback position,
            // playOnInit and full-screen flag, because copyInstance has no parameters for them.
            // activeAssetPosition, playerState, isNextChapterExist,
            // areActiveVideoAssetResettingBlocked and continuePlayback are not passed either, so
            // copy keeps those too. A chapter change through this method therefore leaves the
            // next-chapter flag as it was.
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
                searchScreenState: NativeSearchScreenState
            ): ChannelContentAsLearnState.ShowingChannelContentAsLearnState {
                // activeVideoAsset, activePracticeAsset, playbackPosition and playOnInit are read
                // through this. areAssetInFullscreen refers to the property too, since no
                // parameter shares its name. copy runs init again, so assets and assetsByTopic
                // follow the passed focus topic and data.
                return copy(
                    data = data,
                    currentToc = currentToc,
                    currentActiveChannelType = currentActiveChannelType,
                    currentChapter = currentChapter,
                    currentTopicsInCurrentChapter = currentTopics,
                    topicOnFocusInChapter = topicOnFocusInChapter,
                    topicOnFocusInToc = topicOnFocusInToc,
                    isAccessedByDeeplink = isAccessedByDeeplink,
                    activeVideoAsset = this.activeVideoAsset,
                    activePracticeAsset = this.activePracticeAsset,
                    playbackPosition = this.playbackPosition,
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
                    playOnInit = this.playOnInit,

                    areAssetInFullscreen = areAssetInFullscreen,

                    features = features,
                    areNewBrisaBexEntryPointsEnabled = areNewBrisaBexEntryPointsEnabled,
                    brisaBexSheetType = brisaBexSheetType,

                    searchScreenState = searchScreenState,

                    )
            }
}
  
        // Learn state for a video shown full screen. activeVideoAsset and playbackPosition are
        // required and non-null, and areAssetInFullscreen defaults to true. playerState defaults
        // to NONE whatever the asset. isToolbarVisible is a constructor property here, so this
        // state can report a hidden toolbar. The constructor does not pass isAccessedByDeeplink or
        // practiceTopics to the base, but overrides them, so reads return this class's values.
        data class VideoAssetPlayingFullscreenInLearnState(
            override val data: PearsonChannel,
            override val currentActiveChannelType: ChannelType = ChannelType.GUIDED,
            override val currentToc: ChannelToc? = data.getToc(),
            override val currentChapter: ChannelTocChapter? = data.getDefaultChapter(currentToc),
            override val currentTopicsInCurrentChapter: List<ChannelTopic>? = data.getTopicsInChapter(currentChapter),
            override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.firstOrNull(),
            override val topicOnFocusInToc: ChannelTopic? = topicOnFocusInChapter,
            override val isAccessedByDeeplink: Boolean = false,
            override val activeVideoAsset: ChannelAsset,
            override val activePracticeAsset: ChannelAsset? = null,
            override val activeAssetPosition: Int = 0,
            override val playbackPosition: Long,
            override val playOnInit: Boolean = false,
            override val playerState: FreemiumVideoPlayerWrapperState = FreemiumVideoPlayerWrapperState.NONE,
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
            override val isToolbarVisible: Boolean = true,
            override var commentsAsset: ChannelAsset? = null,
            override val features: List<AbTestingFeature> = emptyList(),
            override val areNewBrisaBexEntryPointsEnabled: Boolean = features.isFeatureEnabled(AbTestingFeatureName.NewBrisaBexEntryPoints),
            override val brisaBexSheetType: BrisaBexSheetType? = null,
            override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState(),
            /** Is current chapter has next existing chapter*/
            val isNextChapterExist: Boolean = data.isNextChapterExists(currentToc, currentChapter),
            /** Whether the video is now in full screen */
            val areAssetInFullscreen: Boolean = true,
            val areActiveVideoAssetResettingBlocked: Boolean = false,
        ) : ChannelContentAsLearnState(
            data = data,
            currentActiveChannelType = currentActiveChannelType,
            currentToc = currentToc,
            currentChapter = currentChapter,
            currentTopicsInCurrentChapter = currentTopicsInCurrentChapter,
            topicOnFocusInChapter = topicOnFocusInChapter,
            topicOnFocusInToc = topicOnFocusInToc,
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
            activeVideoAsset = activeVideoAsset,
            activePracticeAsset = activePracticeAsset,
            activeAssetPosition = activeAssetPosition,
            playbackPosition = playbackPosition,
            playOnInit = playOnInit,
            features = features,
            brisaBexSheetType = brisaBexSheetType,
            playerState = playerState,
            searchScreenState = searchScreenState,
        ) {
            // Holds just the playing video, so any reader of assets in this state sees a single
            // item, not the topic's guided list.
            override val assets: List<ChannelAsset> = listOf(activeVideoAsset)

            // The state keeps its own skeleton view state, toolbar and chapter flags.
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
                searchScreenState: NativeSearchScreenState
            ): VideoAssetPlayingFullscreenInLearnState {
                // activeAssetPosition, playerState and areActiveVideoAssetResettingBlocked are
                // also left out, so they carry over from this instance. activeVideoAsset and
                // playbackPosition are this instance's non-null properties, which keeps the
                // required fields filled.
                return copy(
                    data = data,
                    currentActiveChannelType = currentActiveChannelType,
                    currentToc = currentToc,
                    currentChapter = currentChapter,
                    currentTopicsInCurrentChapter = currentTopics,
                    topicOnFocusInChapter = topicOnFocusInChapter,
                    topicOnFocusInToc = topicOnFocusInToc,
                    isAccessedByDeeplink = isAccessedByDeeplink,
                    activeVideoAsset = activeVideoAsset,
                    activePracticeAsset = activePracticeAsset,
                    playbackPosition = playbackPosition,
                    playOnInit = playOnInit,
                    problemAssets = problemAssets,
                    practiceTopics = practiceTopics,
                    isAllowedCourseCreation = isAllowedCourseCreation,
                    isAllowedCourseDeletion = isAllowedCourseDeletion,
                    addButtonState = addButtonState,
                    alertAlertDialogState = alertAlertDialogState,
                    shouldShowAutoEnrollmentInfo = shouldShowAutoEnrollmentInfo,
                    autoEnrollmentInfo = autoEnrollmentInfo,
                    shouldShowEnrollment = shouldShowEnrollment,
                    commentsAsset = commentsAsset,
                    features = features,
                    areNewBrisaBexEntryPointsEnabled = areNewBrisaBexEntryPointsEnabled,
                    brisaBexSheetType = brisaBexSheetType,
                    searchScreenState = searchScreenState,
                    areAssetInFullscreen = areAssetInFullscreen
                )
            }
}
    
}

    /**
     * Data state for the PRACTICE view, whose skeleton view state starts at Initial. In this
     * class, practiceTopics is looked up by topic id, and its values are resolved in problemAssets
     * as asset ids. Only the first ten base fields are passed by position, plus a few named ones.
     * The other base properties are overridden by constructor properties, so reads return this
     * class's values.
     */
    data class ChannelContentAsPracticeState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType = ChannelType.PRACTICE,
        override val currentToc: ChannelToc? = data.getToc(),
        override val currentChapter: ChannelTocChapter? = data.getDefaultChapter(currentToc),
        override val currentTopicsInCurrentChapter: List<ChannelTopic>? = data.getTopicsInChapter(currentChapter),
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
        override val areNewBrisaBexEntryPointsEnabled: Boolean = features.isFeatureEnabled(AbTestingFeatureName.NewBrisaBexEntryPoints),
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
        // Declared in the body rather than the constructor, so it is left out of equals, hashCode,
        // copy and toString. Problem assets of each practice topic, limited to multiple-choice and
        // simple questions, in the order of the topic's ids; built once, when the state is constructed.
        internal val practiceAssetsByTopic: Map<String, List<ChannelAsset>> = practiceTopics?.mapValues { topic ->
            val validTypes = setOf(
                ChannelAssetType.MULTIPLE_CHOICE,
                ChannelAssetType.SIMPLE_QUESTIONS
            )
            // For each entry, every id is resolved in problemAssets, and only multiple-choice and
            // simple-question assets are kept, in id order. An unknown id yields null, whose null
            // type is not in the set, so it drops out. This map has no size cap, unlike
            // practiceAssets.
            topic
                .value
                .map { assetId -> problemAssets[assetId] }
                .filter { asset -> validTypes.contains(asset?.type) }
                .filterNotNull()
        } ?: mapOf()
        // Falls back to the chapter's first topic when nothing is focused, and is null when the
        // chapter has no topics. It is computed once at construction and is not part of equals.
        val topic: ChannelTopic? = topicOnFocusInChapter ?: currentTopicsInCurrentChapter?.firstOrNull()
    
        // Recomputed on every read from topic, practiceTopics and problemAssets, so it always
        // matches the current maps of this instance.
        override val practiceAssets: List<ChannelAsset>
            get() {
                // No topic gives an empty list rather than null, even though the base property is
                // nullable.
                val topicId = topic?.id ?: return emptyList()
                // The same two types that practiceAssetsByTopic allows, so both lists agree on
                // which assets count as practice.
                val practiceTypes = setOf(
                    ChannelAssetType.MULTIPLE_CHOICE,
                    ChannelAssetType.SIMPLE_QUESTIONS
                )
                // At most 100 practice assets are shown per topic
                val assets = practiceTopics?.get(topicId)
                    ?.mapNotNull { problemAssets[it] }
                    ?.filter { practiceTypes.contains(it.type) }
                    ?.take(100)

                // The chain is null when practiceTopics is null or has no entry for the topic, and
                // both cases return an empty list. For example, ids [p1, x, p2], where p1 is
                // multiple-choice, x is not in problemAssets and p2 is a video, give [p1].
                return assets ?: emptyList()
            }

        // Unlike the other views, this one also hands practiceTopics to the mapper. The tree is
        // recomputed on every read.
        override val tocRoot
            get() = PearsonChannelToTocItemTreeMapper.map(
                data,
                currentToc,
                currentActiveChannelType,
                practiceTopics,
            )

        // Channel assets followed by problem assets. An asset is kept when its params mark it as
        // showable and its type is a video type. Assets without params are excluded.
        val allVideoAssets: List<ChannelAsset>
            get() = (data.assets.values + problemAssets.values)
                .filter { it.params?.canBeShowed == true }
                .filter { it.type.isVideoType() }

        // Null without a tree, otherwise the index of the focused topic's key in this view's
        // practice-aware tree.
        override val focusedTocIndex: Int?
            get() = tocRoot?.let { TocItem.getFocusedTocItemIndex(it, tocFocusedTopic?.key) }

        // Delegates to the exam-prep counter over the given list. Inside this function, that list
        // parameter hides the problemAssets map property of the same name. The result, a pair or
        // null, comes straight from the helper.
        fun getTopicFeedProgress(
            completionData: Map<String, CompletionAssetInfoDto>,
            problemAssets: List<ChannelAsset>
        ): Pair<Int, Int>? = completionData.countExamPrepProgress(problemAssets)
    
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
}

    /**
     * Data state for the FLASHCARDS view, with an optional flashcardSetId and a skeleton view
     * state that starts at Next. Only the first six fields reach the base constructor, by
     * position. Every other base property is overridden by a constructor property, so reads return
     * this class's values, not the base defaults.
     */
    data class ChannelContentAsFlashcardsState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType = ChannelType.FLASHCARDS,
        override val currentToc: ChannelToc? = data.getToc(), // The table of contents
        override val currentChapter: ChannelTocChapter? = data.getDefaultChapter(currentToc), // The current chapter
        override val currentTopicsInCurrentChapter: List<ChannelTopic>? = data.getTopicsInChapter(currentChapter), // The topics in the current chapter
        override val topicOnFocusInChapter: ChannelTopic? = currentTopicsInCurrentChapter?.firstOrNull(), // The currently focused topic in current chapter view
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
        override var assetId: String? = null,
        override val features: List<AbTestingFeature> = emptyList(),
        override val areNewBrisaBexEntryPointsEnabled: Boolean = features.isFeatureEnabled(AbTestingFeatureName.NewBrisaBexEntryPoints),
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState(),
        val flashcardSetId: String? = null
    ) : ChannelContentBaseWithDataState(
        data, currentActiveChannelType, currentToc, currentChapter, currentTopicsInCurrentChapter, topicOnFocusInChapter
    ) {
        // Recomputed on every read from the channel, the current TOC and the active view type.
        override val tocRoot: TocItem?
            get() = PearsonChannelToTocItemTreeMapper.map(
                data,
                currentToc,
                currentActiveChannelType
            )

        // Builds the filter choices: one chapter filter per TOC chapter in TOC order, each
        // carrying its title, id and that chapter's topics as topic filters. It covers every
        // chapter, not just currentChapter. It is null when there is no TOC or the TOC has no
        // chapter list.
        fun filterOptions(): List<Filters.ByChapter>? =
            currentToc?.chapters?.map { chapter ->
                Filters.ByChapter(
                    chapter.title,
                    chapter.id,
                    data.getTopicsInChapter(chapter).map { topic ->
                        Filters.ByTopic(
                            topic.id,
                            topic.title
                        )
                    }
                )
            }

        override val focusedTocIndex: Int?
            get() = tocRoot?.let {
                // The lookup runs only when a tree exists. The key is null when no topic is in
                // focus.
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

    /**
     * Defaults are evaluated left to right, so each can read the parameters before it. Passing
     * only data derives the table of contents from it, then the default chapter from that table of
     * contents, then that chapter's topics. The focused topic is the first of those topics, and
     * the table-of-contents focus starts as the same topic. Passing an explicit chapter re-derives
     * the topics and focus from that chapter. A null topic list leaves both focus values null. An
     * empty list leaves them null as well.
     * areNewBrisaBexEntryPointsEnabled is computed once from features at construction. A data class
     * copy keeps current values for any argument not given and does not run these defaults again.
     * So copyInstance, which never passes this flag, leaves it as it was even when features
     * change.
     */
    data class ChannelContentAsBrisaBexState(
        override val data: PearsonChannel,
        override val currentActiveChannelType: ChannelType = ChannelType.BRISABEX,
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
        override var skeletonViewState: ViewState = ViewState.Initial,
        override var shouldShowAutoEnrollmentInfo: SingleUseValue<Boolean>? = null,
        override var autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        override var shouldShowEnrollment: Boolean = false,
        override var commentsAsset: ChannelAsset? = null,
        override var assetId: String? = null,
        override val features: List<AbTestingFeature> = emptyList(),
        override val areNewBrisaBexEntryPointsEnabled: Boolean = features.isFeatureEnabled(AbTestingFeatureName.NewBrisaBexEntryPoints),
        override val brisaBexSheetType: BrisaBexSheetType? = null,
        override val searchScreenState: NativeSearchScreenState = NativeSearchScreenState.PrepareState()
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
        searchScreenState = searchScreenState
    ) {
        // Keeps this state's assetId and areNewBrisaBexEntryPointsEnabled.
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
            searchScreenState: NativeSearchScreenState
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
            brisaBexSheetType = brisaBexSheetType,
            searchScreenState = searchScreenState
        )
    
        // Compares the same constructor fields that hashCode folds in, assetId included. A state
        // of any other type is never equal to this one.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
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
            // assetId is compared, so two BrisaBex states that differ only in asset id are unequal
            // and a state holder sees the change.
            if (assetId != other.assetId) return false
            if (features != other.features) return false
            if (areNewBrisaBexEntryPointsEnabled != other.areNewBrisaBexEntryPointsEnabled) return false
            if (brisaBexSheetType != other.brisaBexSheetType) return false
            if (searchScreenState != other.searchScreenState) return false

            return true
        }

        // Booleans contribute 1 or 0 to the hash
        override fun hashCode(): Int {
            // Seeded with the data hash. Each later field folds in as 31 × result + fieldHash,
            // with 0 for null. For example, a running result of 7 followed by a field hash of 3
            // gives 31 × 7 + 3 = 220.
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
            // Included to match the assetId check in equals, so equal states always hash the same.
            result = 31 * result + (assetId?.hashCode() ?: 0)
            result = 31 * result + features.hashCode()
            result = 31 * result + (if (areNewBrisaBexEntryPointsEnabled) 1 else 0)
            result = 31 * result + (brisaBexSheetType?.hashCode() ?: 0)
            result = 31 * result + searchScreenState.hashCode()
            return result
        }

        // Lists every constructor field in declaration order. The whole channel data and asset
        // maps are printed, so the string can be long.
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
