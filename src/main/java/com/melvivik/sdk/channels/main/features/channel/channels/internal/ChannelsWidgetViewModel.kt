/*
 * Drives the channels widget screen by loading high-education or pro course channels into a raw
 * screen state. It derives the state the UI observes by combining that raw state with the
 * course-creation state, the selected filter and the high-education activation. updateChannels
 * keeps the loaded map in allCoursesMap, and the derived state reads its filters and per-filter
 * course lists from there. setupValues should run before loadCourses, because loadCourses reads
 * isProCourses and isAllowedCourseCreation when its coroutine runs. Click handlers send analytics,
 * mark courses pending, and emit one-shot screen events or SDK events.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelContainerConfiguration
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.mappers.channels.topojo.AIGenCourseMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.base.models.channels.pojo.ContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.BrazeRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository.CourseState
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository.CoursesCreationDto
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.b2s.B2sAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import com.melvivik.sdk.channels.main.analytics.study.ClickStudyAnalyticsManager
import com.melvivik.sdk.channels.main.common.viewmodels.combineState
import com.melvivik.sdk.channels.main.common.viewmodels.doBackground
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.channel.channels.usecase.GetL2ScreenEventConfigUseCase
import com.melvivik.sdk.channels.main.features.channel.channels.usecase.GetLastMeaningFulParamUseCase
import com.melvivik.sdk.channels.main.features.channel.channels.usecase.L2NewScreenAbTestingEnabledUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetUserUseCase
import com.melvivik.sdk.channels.main.helpers.CdnTokenProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class ChannelsWidgetViewModel(
    private val repository: PearsonChannelsRepository,
    internal val coursePermissionInfoRepository: CoursePermissionInfoRepository,
    private val brazeRepository: BrazeRepository,
    private val studyChannelAnalyticsManager: StudyChannelAnalyticsManager,
    private val clickStudyAnalyticsManager: ClickStudyAnalyticsManager,
    internal val b2sAnalyticsManager: B2sAnalyticsManager,
    private val brazeEventsManager: BrazeEventsManager,
    private val authProvider: AuthProvider,
    internal val subscriptionManager: FreemiumSubscriptionManager,
    private val eventDispatcher: ChannelsSdkEventDispatcher,
    internal val l2NewScreenAbTestingEnabledUseCase: L2NewScreenAbTestingEnabledUseCase,
    private val getLastMeaningFulParamUseCase: GetLastMeaningFulParamUseCase,
    internal val channelProgressRepository: ChannelProgressRepository,
    private val getL2ScreenEventConfigUseCase: GetL2ScreenEventConfigUseCase,
    private val getUserUseCase: GetUserUseCase
) : ViewModel() {

    /**
     * Extra analytics parameters. Each tracking call copies them before adding its own entries, so
     * this map itself is never changed. A null value means no parameters are sent.
     */
    internal var additionalParams: Map<String, String>? = null
    /**
     * Copy of the most recently loaded channels. It stays null until updateChannels runs, and
     * until then filters fall back to FILTER_ALL alone and course lists are empty.
     */
    private var allCoursesMap: ChannelsMap? = null
    /**
     * Currently chosen filter. Changing it makes the combined state rebuild. A value that is not
     * among the computed filters is reset to FILTER_ALL there.
     */
    private var selectedFilter: MutableStateFlow<String> = MutableStateFlow(FILTER_ALL)
    /**
     * Channel() with no capacity is a rendezvous channel, so send suspends until a collector of
     * events receives the event.
     */
    private val _events = Channel<ChannelScreenEvent>()

    /**
     * receiveAsFlow hands each event to only one collector, even if several collect.
     */
    val events: Flow<ChannelScreenEvent> = _events.receiveAsFlow()

    /**
     * Unprocessed state: updateChannels and loadRelatedCourses write plain data states here. The
     * add buttons, the added/available split and the filters are filled in only by the combined
     * flow returned from getState.
     */
    internal val _state = MutableStateFlow<ChannelsScreenState>(ChannelsScreenState.ChannelsScreenLoadingState)
    /**
     * Always follows the high-education activation, even when isProCourses is set.
     */
    private val activationFlow: StateFlow<Activation> =
        channelProgressRepository.getMeaningfulActivationFlow(ContentSource.HIGH_EDUCATION)

    internal var userId: String = ""
    internal var isProCourses: Boolean = false
    /**
     * Readable from anywhere but settable only inside the module. When true, full-screen study
     * clicks carry extra L2 screen parameters.
     */
    var isSeparatedByCreation: Boolean = false
        internal set
    internal var isAllowedCourseCreation: Boolean = false

    companion object {
        const val FILTER_ALL = "All"
    }

    /**
     * Each call builds a new combined flow from getCombinedState rather than returning a shared
     * instance.
     */
    fun getState(): StateFlow<ChannelsScreenState> {
        return getCombinedState()
    }

    /**
     * Builds the related-courses state: the courses sorted by their add state
     * and split into added and not-added ones.
     */
    private fun buildRelatedCoursesState(
        state: ChannelsScreenState.ChannelsScreenDataState.RelatedCourses,
        addButtonsState: CoursesCreationDto
    ): ChannelsScreenState.ChannelsScreenDataState.RelatedCourses {
        // sortedBy is stable and places courses with no entry in existingCourses (a null key)
        // before those with a state. Courses that have a state follow in that state's natural
        // order.
        val resortedCourses = state.courses.sortedBy { addButtonsState.existingCourses[it.courseName] }
        // Related courses get no AI-generated entries, so the add states are exactly
        // dto.existingCourses.
        val combinedAddButtonsState = combineAddButtonsState(
            dto = addButtonsState,
            aiGenCourses = emptyList()
        )
        return state.copy(
            courses = resortedCourses,
            allCourses = resortedCourses,
            addedCourses = resortedCourses.filter { combinedAddButtonsState[it.courseName] == CourseState.ADDED },
            availableCourses = resortedCourses.filter { combinedAddButtonsState[it.courseName] != CourseState.ADDED },
            isAllowedCourseCreation = true,
            addButtonsState = combinedAddButtonsState
        )
    }

    /**
     * Builds the filtered-courses state for the selected [filter], splitting the courses
     * into added and not-added ones. Falls back to [FILTER_ALL] when the filter is unknown.
     */
    private fun buildFilteredCoursesState(
        state: ChannelsScreenState.ChannelsScreenDataState.FilteredCourses,
        addButtonsState: CoursesCreationDto,
        filter: String,
        activation: Activation
    ): ChannelsScreenState.ChannelsScreenDataState.FilteredCourses {
        // AI-generated courses are merged in only for the high-education section.
        val isHighEducation = state.channelSection == ChannelContentSource.HIGH_EDUCATION
        val regularCourses = getRegularCoursesForFilter(filter)
        val filters = computeFilters()

        // computeFilters always includes FILTER_ALL, so an unknown filter such as "Chem" resets
        // the selection and returns the state unchanged. The new selectedFilter value then
        // triggers another pass with FILTER_ALL.
        if (!filters.contains(filter) && filters.isNotEmpty()) {
            selectedFilter.value = FILTER_ALL
            return state
        }

        val aiGenCourses = if (isHighEducation) {
            buildAiGenCoursePojos(addButtonsState)
        } else {
            emptyList()
        }
        // AI-generated courses are marked ADDED in the combined add-state map.
        val combinedAddButtonsState = combineAddButtonsState(addButtonsState, aiGenCourses)
        val added = regularCourses.filter { combinedAddButtonsState[it.courseName] == CourseState.ADDED }
        val nonAdded = regularCourses.filter { combinedAddButtonsState[it.courseName] != CourseState.ADDED }
        // Example: regular [A, B, C] with existingCourses {B: ADDED} and one AI course X gives
        // added [B] and nonAdded [A, C]. courses becomes [B, A, C] and addedCourses becomes [B,
        // X]. X is not in courses.
        val addedCourses = if (isHighEducation) added + aiGenCourses else added

        return state.copy(
            courses = added + nonAdded,
            allCourses = added + nonAdded,
            addedCourses = addedCourses,
            availableCourses = nonAdded,
            isAllowedCourseCreation = computeAllowedCourseCreation(state.channelSection, addButtonsState),
            addButtonsState = combinedAddButtonsState,
            higherEdLastMeaningFullActivation = activation,
            filters = if (filters.isEmpty()) listOf(FILTER_ALL) else filters,
            selectedFilter = filter
        )
    }

    /**
     * Combines the screen state with the course creation state, the selected filter and the activation.
     */
    private fun getCombinedState(): StateFlow<ChannelsScreenState> =
        combineState(
            flow1 = _state,
            flow2 = coursePermissionInfoRepository.courseCreationState,
            flow3 = selectedFilter,
            flow4 = activationFlow,
            dispatcher = Dispatchers.Default
        ) { screenState, addButtonsState, filter, activation ->
            when (screenState) {
                is ChannelsScreenState.ChannelsScreenDataState -> {
                    // Only data states are rebuilt; loading and error states pass through
                    // unchanged.
                    when (screenState) {
                        is ChannelsScreenState.ChannelsScreenDataState.FilteredCourses ->
                            buildFilteredCoursesState(screenState, addButtonsState, filter, activation)

                        is ChannelsScreenState.ChannelsScreenDataState.RelatedCourses ->
                            buildRelatedCoursesState(screenState, addButtonsState)
                    }
                }

                else -> screenState
            }
        }

    /**
     * Maps each AI-generated entry of the DTO to a CoursePojo. The order follows the iteration
     * order of dto.aiGenCourses.values.
     */
    private fun buildAiGenCoursePojos(
        dto: CoursesCreationDto
    ): List<CoursePojo> = dto.aiGenCourses.values
        .map { exactLite ->
            AIGenCourseMapper.mapToCoursePojo(exactLite.course)
        }

    /**
     * Builds the per-course add states by layering the "added" state of the
     * AI-generated [aiGenCourses] over the existing courses of [dto].
     */
    private fun combineAddButtonsState(
        dto: CoursesCreationDto,
        aiGenCourses: List<CoursePojo>
    ): Map<String, CourseState> {
        // If two AI courses share a name, associate keeps a single ADDED entry for that name.
        val aiGenCoursesState = aiGenCourses
            .associate { it.courseName to CourseState.ADDED }
        // Map plus lets the right-hand map win on duplicate keys. An existing course whose name
        // matches an AI course therefore ends up ADDED whatever its earlier state.
        return dto.existingCourses + aiGenCoursesState
    }

    /**
     * Picks the section's permission flag. Any other section, or a null flag, yields false through
     * the elvis operator.
     */
    private fun computeAllowedCourseCreation(
        section: ChannelContentSource,
        dto: CoursesCreationDto
    ) = when (section) {
        ChannelContentSource.HIGH_EDUCATION -> dto.isAllowedHighEducation
        ChannelContentSource.PRO_COURSES -> dto.isAllowedProCourses
        else -> null
    } ?: false

    /**
     * FILTER_ALL first, then the group names in map key order with blank-free names kept. For
     * example, keys {"", "Math", "Bio"} give ["All", "Math", "Bio"].
     */
    private fun computeFilters() = listOf(FILTER_ALL) + (allCoursesMap?.groupedCourses?.keys?.filter { it.isNotEmpty() }
            ?: emptyList())

    /**
     * FILTER_ALL returns every loaded course. Any other filter returns that group only, and an
     * unknown group or an unloaded map gives an empty list.
     */
    private fun getRegularCoursesForFilter(filter: String): List<CoursePojo> {
        return if (filter == FILTER_ALL) {
            allCoursesMap?.allCourses ?: emptyList()
        } else {
            allCoursesMap?.groupedCourses?.get(filter) ?: emptyList()
        }
    }

    fun onChannelClicked(
        course: CoursePojo,
        index: Int,
        isFullscreenMode: Boolean = false,
        isRelated: Boolean = false
    ) {
        // Runs in a new IO scope that is not cancelled with the ViewModel. The tracking calls
        // below do not wait for it.
        CoroutineScope(Dispatchers.IO).launch {
            val user = authProvider.getUserId()
            // Only signed-in users, meaning those with a non-blank id, are registered as active
            // learners and have their recent courses pushed to Braze.
            if (user.isNotBlank()) {
                repository.registerAsActiveLearner(course.courseName)
                // update recent courses on Braze
                val recentCourses = brazeRepository.getRecentCourses(user)
                recentCourses?.let { brazeEventsManager.trackRecentCoursesCustomAttributes(it) }
            }
        }
        trackOnChannelClicked(course, index, isFullscreenMode, isRelated)
        trackOnStudyClicked(course, isFullscreenMode)
    }

    /**
     * Tracks the click on a channel with its position, container configuration
     * and location in the app.
     *
     * Events: [StudyChannelAnalyticsManager.trackClicked]
     */
    private fun trackOnChannelClicked(
        course: CoursePojo,
        index: Int,
        isFullscreenMode: Boolean = false,
        isRelated: Boolean = false
    ) {
        // Nothing is tracked unless the raw state currently holds data, because the channel
        // section comes from it.
        viewModelScope.launch {
            val dataState = _state.value as? ChannelsScreenState.ChannelsScreenDataState
                ?: return@launch
            val channelSection = dataState.channelSection
            val configuration =
                if (isFullscreenMode) {
                    ChannelContainerConfiguration.SEE_ALL
                } else {
                    ChannelContainerConfiguration.ONE_LINE
                }
            // Location matrix: signed in and full screen gives PPLUS_AUTH_L2_PAGE, and signed in
            // on the widget gives HOME_WIDGET_AUTHED. Signed out on the widget gives
            // HOME_WIDGET_UNAUTHED, and signed out in full screen gives PPLUS_UNAUTH_L2_PAGE.
            val inPpApp = when {
                authProvider.getUserId().isNotBlank() && isFullscreenMode -> {
                    StudyChannelsLocationInApp.PPLUS_AUTH_L2_PAGE
                }

                authProvider.getUserId().isNotBlank() || !isFullscreenMode -> {
                    if (authProvider.getUserId().isNotBlank()) {
                        StudyChannelsLocationInApp.HOME_WIDGET_AUTHED
                    } else StudyChannelsLocationInApp.HOME_WIDGET_UNAUTHED
                }

                else -> {
                    StudyChannelsLocationInApp.PPLUS_UNAUTH_L2_PAGE
                }
            }

            // related courses always report the related-courses container
            var applicationArea = if (isRelated) {
                StudyChannelAnalyticsManager.ContainerIdField.RELATED_COURSES
            } else {
                // For a section other than high education or pro courses, a non-related click
                // sends no event.
                when (channelSection) {
                    ChannelContentSource.HIGH_EDUCATION -> StudyChannelAnalyticsManager.ContainerIdField.CHANNELS
                    ChannelContentSource.PRO_COURSES -> StudyChannelAnalyticsManager.ContainerIdField.JOB_SKILLS
                    else -> return@launch
                }
            }

            // index + 1 reports a one-based position, so the first card, with index 0, is sent as
            // 1. contentSource is always AUTH_HOME here, whatever the section.
            studyChannelAnalyticsManager.trackClicked(
                channelSection = channelSection,
                channelName = course.courseName,
                channelType = course.type,
                index = index + 1,
                config = configuration,
                locationInApp = inPpApp,
                channelCategory = course.channelCategory,
                contentSource = ChannelContentSource.AUTH_HOME,
                containerId = applicationArea
            )
        }
    }

    /**
     * Tracks the click-study event with the additional parameters, extended by the
     * L2 screen configuration in full-screen mode.
     *
     * Events: [ClickStudyAnalyticsManager.trackClickStudyEvent]
     */
    private fun trackOnStudyClicked(course: CoursePojo?, isFullscreenMode: Boolean) {
        // Do not track clicks when we're on Pro courses
        if (isProCourses) return

        // A mutable copy, so the L2 entries below never leak into additionalParams. If
        // additionalParams is null, params stays null, the L2 step is skipped and null is passed
        // on.
        val params = additionalParams?.toMutableMap()

        // If we're separated by creation, and this is an L2 screen event...
        if (isSeparatedByCreation && isFullscreenMode) {
            // ... check which state of L2 screen this is
            val l2StateParams = getL2ScreenEventConfigUseCase(
                activationFlow.value,
                course,
                getState().value,
            )
            // ... and apply it
            params?.putAll(l2StateParams)
        }

        // A null course is reported with an empty course name.
        clickStudyAnalyticsManager.trackClickStudyEvent(
            course?.courseName.orEmpty(),
            params?.toMap()
        )
    }

    /**
     * Marks the course pending, records the add for analytics, then asks the host through the SDK
     * dispatcher to create the course with a confirmation step.
     */
    fun onAddChannelClicked(channelId: String) {
        viewModelScope.launch {
            // mark the course as pending
            coursePermissionInfoRepository.setPendingCourse(channelId)

            // track
            b2sAnalyticsManager.trackAddCourse(channelId, additionalParams)

            // dispatch
            eventDispatcher.emit(
                ChannelsSdkEvent.RequestToCreateCourse(
                    channelId = channelId,
                    shouldShowConfirmation = true
                ) {
                    // Callback handed to the event receiver. When invoked, it marks the course
                    // pending again.
                    coursePermissionInfoRepository.setPendingCourse(channelId)
                }
            )
        }
    }

    fun loadCourses() {
        viewModelScope.launch {
            // Stores the CDN token in the shared provider before any course is fetched, using an
            // empty string when none is returned.
            CdnTokenProvider.cdnToken = authProvider.getCdnToken().orEmpty()

            // The section is fixed by isProCourses when this coroutine runs. onStart checks
            // subscription data before the first result is collected.
            val courseFlow = (if (isProCourses) repository.getProCoursesChannels() else repository.getHighEducationChannels())
                .onStart { subscriptionManager.checkSubscriptionData() }

            // Both result callbacks route to updateChannels and read the current field values for
            // the section and creation permission each time.
            doBackground(
                courseFlow,
                { _state.value = ChannelsScreenState.ChannelsScreenLoadingState },
                { channelsMap -> updateChannels(channelsMap, isProCourses, isAllowedCourseCreation) },
                { channelsMap -> updateChannels(channelsMap, isProCourses, isAllowedCourseCreation) },
                { error ->
                    _state.value = ChannelsScreenState.ChannelsScreenErrorState(error)
                    true
                }
            )
        }
    }

    fun setupValues(
        isProCourses: Boolean,
        isAllowedCourseCreation: Boolean,
        additionalParams: Map<String, String>?
    ) {
        // These values are read later by loadCourses and the click handlers, so they should be set
        // before loading.
        this.isProCourses = isProCourses
        this.isAllowedCourseCreation = isAllowedCourseCreation
        this.additionalParams = additionalParams
        // userId is filled asynchronously and stays empty until getUserUseCase returns. It also
        // stays empty when that call yields no user.
        viewModelScope.launch {
            val user = getUserUseCase()
            userId = user?.id.orEmpty()
        }
    }

    /**
     * Stores the map, records the creation permission for only the active section (the other stays
     * null), then emits a FilteredCourses state.
     */
    internal fun updateChannels(channelsMap: ChannelsMap, isProCourses: Boolean, isAllowedCourseCreation: Boolean) {
        viewModelScope.launch {
            allCoursesMap = ChannelsMap(
                allCourses = channelsMap.allCourses,
                groupedCourses = channelsMap.groupedCourses
            )

            val channelSection =
                if (isProCourses) ChannelContentSource.PRO_COURSES else ChannelContentSource.HIGH_EDUCATION

            coursePermissionInfoRepository.setAllowCourseCreation(
                isAllowedHighEducation = if (isProCourses) null else isAllowedCourseCreation,
                isAllowedProCourses = if (isProCourses) isAllowedCourseCreation else null
            )
            val filters = listOf(FILTER_ALL)

            // addedCourses starts empty and filters holds only FILTER_ALL. The combined flow in
            // getState replaces both once it sees this state.
            _state.value = ChannelsScreenState.ChannelsScreenDataState.FilteredCourses(
                courses = channelsMap.allCourses,
                channelSection = channelSection,
                allCourses = channelsMap.allCourses,
                addedCourses = emptyList(),
                availableCourses = channelsMap.allCourses,
                higherEdLastMeaningFullActivation = activationFlow.value,
                filters = filters
            )
        }
    }

    /**
     * Loads high-education channels and shows the courses sharing a group with channelId.
     * onComplete receives true each time a result is applied and false on error.
     */
    fun loadRelatedCourses(channelId: String, onComplete: ((Boolean) -> Unit)?) {
        // Collects the courses of every group containing the channel, without the channel itself
        fun load(channelsMap: ChannelsMap) {
            // Keeps groups that contain a course named channelId. If no course matches, find
            // returns null and contains is false.
            val relatedGroups = channelsMap.groupedCourses.filter { (_, courses) ->
                courses.contains(courses.find { it.courseName == channelId })
            }
            // Example: groups {Math: [A, B], Sci: [B, C], Art: [D]} with channelId B give [A, C].
            // A course in several matching groups appears once per group.
            val relatedCourses = relatedGroups.values.flatten().filter { it.courseName != channelId }

            viewModelScope.launch {
                _state.value = ChannelsScreenState.ChannelsScreenDataState.RelatedCourses(
                    courses = relatedCourses,
                    channelSection = ChannelContentSource.HIGH_EDUCATION,
                    allCourses = relatedCourses,
                    addedCourses = emptyList(),
                    availableCourses = relatedCourses
                )
                onComplete?.invoke(true)
            }
        }

        val courseFlow = repository.getHighEducationChannels()
            .onStart { subscriptionManager.checkSubscriptionData() }

        doBackground(
            courseFlow,
            { _state.value = ChannelsScreenState.ChannelsScreenLoadingState },
            ::load,
            ::load,
            { error ->
                _state.value = ChannelsScreenState.ChannelsScreenErrorState(error)
                onComplete?.invoke(false)
                true
            }
        )
    }

    /**
     * Tracks the click on the activation and emits a
     * [ChannelScreenEvent.OpenLastMeaningfulPlace] event for its channel.
     */
    fun onActivationClick(
        activation: Activation
    ) {
        viewModelScope.launch {
            // Resolves the place to reopen before tracking, so the event below carries it.
            val meaningfulParam = getLastMeaningFulParamUseCase(activation)

            // Tracks a channel click only when the activation's channel is among the loaded
            // courses. It is reported as full screen with index 0, which is sent as position 1.
            allCoursesMap?.allCourses?.find { it.courseName == activation.channelId }
                ?.let { trackOnChannelClicked(it, index = 0, isFullscreenMode = true, isRelated = false) }
            // The study click is sent without a course, so its course name is empty.
            trackOnStudyClicked(null, isFullscreenMode = true)

            // A missing channel id is sent as an empty string. The coroutine suspends here until a
            // collector receives the event.
            _events.send(
                ChannelScreenEvent.OpenLastMeaningfulPlace(
                    channelId = activation.channelId.orEmpty(),
                    meaningfulParam
                )
            )
        }
    }

    fun onFilterClicked(filter: String) {
        // No validation here; buildFilteredCoursesState resets unknown filters to FILTER_ALL.
        selectedFilter.value = filter
    }

    /**
     * Updates the additional parameters used for tracking analytics events.
     *
     * @param params A new map of additional parameters.
     */
    fun updateAdditionalParams(params: Map<String, String>) {
        // Replaces the whole map rather than merging, so earlier keys missing from params are no
        // longer sent.
        this.additionalParams = params
    }
}
