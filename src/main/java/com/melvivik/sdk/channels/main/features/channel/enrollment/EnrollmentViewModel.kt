/*
 * Drives a three-field enrollment form (school, course with section, and textbook) for one channel
 * and submits the chosen values. init stores the channel id, starts three debounced search
 * collectors and loads the channel's textbooks and any saved enrollment. The screen sends actions
 * through onAction, and each handler replaces the private internalState and publishes it as a
 * Success on state; close, cancel and submit results go out once each through the event channel.
 * Typing in a search updates the field at once and sends the trimmed query to a channel, and the
 * search runs one second after typing stops. Picking a result, choosing "not found", erasing or
 * going back rebuilds the form through backToNormalState and recomputes the submit button through
 * a use case.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourse
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourseTitleOrProfessor
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSchool
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSection
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.analytics.enrollment.EnrollmentAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.CheckButtonStateForEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetLocalEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetProfessorOrCourseTitleUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetTextBookByIsbnUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetUniversityUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.PostEnrollmentDataUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.SearchCourseAndProfsUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.SearchTextBooksUseCase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every use case is called from coroutines in viewModelScope, and only the enrollment post is
 * wrapped in dispatchers.io here. onAction starts each action in its own coroutine, so two actions
 * can interleave at any suspension point while sharing internalState and the two lists below.
 */
internal class EnrollmentViewModel(
    private val getUniversityUseCase: GetUniversityUseCase,
    private val getProfessorOrCourseTitleUseCase: GetProfessorOrCourseTitleUseCase,
    private val getChannelTextBooksUseCase: GetChannelTextBooksUseCase,
    private val searchTextBooksUseCase: SearchTextBooksUseCase,
    private val searchCourseAndProfsUseCase: SearchCourseAndProfsUseCase,
    private val getTextBookByIsbnUseCase: GetTextBookByIsbnUseCase,
    private val postEnrollmentDataUseCase: PostEnrollmentDataUseCase,
    private val getLocalEnrollmentUseCase: GetLocalEnrollmentUseCase,
    private val buttonEnabledUseCase: CheckButtonStateForEnrollmentUseCase,
    private val enrollmentAnalyticsManager: EnrollmentAnalyticsManager,
    private val dispatchers: CoroutineDispatchersProvider
) : ViewModel(), DefaultLifecycleObserver {

    companion object {
        /**
         * All three searches wait for 1000 ms of quiet: typing "bio" as three quick keystrokes
         * sends "b", "bi" and "bio", and only "bio" is searched, one second after the last key.
         */
        private const val SEARCH_TEXTBOOK_DEBOUNCE = 1000L
        private const val SEARCH_SCHOOL_DEBOUNCE = 1000L
        private const val SEARCH_COURSE_PROF_DEBOUNCE = 1000L
        /**
         * OTHER_ID equals the literal "-1" that isSelectedUniversityNullOrOther and the three
         * title helpers compare against, so the "not found" picks built from it show as Other.
         */
        private const val OTHER_ID = "-1"
        private const val OTHER = "Other"
    }

    /**
     * Starts as Loading and is set back to Loading by each load; every later update is a Success
     * wrapping internalState or a copy of it.
     */
    private val _state = MutableStateFlow<EnrollmentScreenState>(EnrollmentScreenState.Loading)
    val state: StateFlow<EnrollmentScreenState> = _state.asStateFlow()

    /**
     * A rendezvous channel: send suspends the acting coroutine until the screen collects the
     * event, and receiveAsFlow hands each event to one collector only once.
     */
    private val _event = Channel<EnrollmentEvent>()
    val event: Flow<EnrollmentEvent> = _event.receiveAsFlow()

    /**
     * The query channels are rendezvous channels too, so the sends in onActionInternal complete
     * only when the collectors started by init receive them.
     */
    private val _searchUniversityFlow = Channel<String>()
    private val searchUniversityFlow = _searchUniversityFlow.receiveAsFlow()

    private val _searchTextBookFlow = Channel<String>()
    private val searchTextBookFlow = _searchTextBookFlow.receiveAsFlow()

    private val _searchCourseProfFlow = Channel<String>()
    private val searchCourseProfFlow = _searchCourseProfFlow.receiveAsFlow()

    /**
     * The channel's full textbook list, refilled by load; textbook search filters it and ISBN
     * lookups pick from it, so both find nothing before load fills it.
     */
    private val textBooks = mutableListOf<ChannelTextBook>()
    /**
     * Courses with sections for the selected school: refilled by load and by selectUniversity when
     * the school changes, and emptied when the school is erased. Course search filters it, and an
     * empty list disables the course field.
     */
    private val courseAndProfessors = mutableListOf<EnrollmentCourseTitleOrProfessor>()
    // Variable initialization. Will be changed during enrollment initialization
    private var channelId = ""
    /**
     * Holds the selections and the visible form. Each handler assigns a new copy before emitting
     * it; emitting first would show the old value.
     */
    private var internalState = EnrollmentState.ofEmpty()

    /**
     * Each collector runs until viewModelScope is cancelled. The search runs inside onEach on the
     * collector's coroutine, so a slow search delays handling of the next debounced query.
     */
    private fun collectCourseAndProfSearch() {
        searchCourseProfFlow
            .debounce(SEARCH_COURSE_PROF_DEBOUNCE)
            .onEach { searchText ->
                searchCourseAndProfs(searchText)
            }
            .launchIn(viewModelScope)
    }

    private fun collectTextBookSearch() {
        searchTextBookFlow
            .debounce(SEARCH_TEXTBOOK_DEBOUNCE)
            .onEach { searchText ->
                searchTextBooks(searchText)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Unlike the course and textbook searches, which pass a held list to their use case, the
     * school search passes only the query to getUniversityUseCase.
     */
    private fun collectUniversitySearch() {
        searchUniversityFlow
            .debounce(SEARCH_SCHOOL_DEBOUNCE)
            .onEach { searchText ->
                getUniversities(searchText)
            }
            .launchIn(viewModelScope)
    }

    private suspend fun getUniversities(query: String) {
        // The use case runs before the screen check, so it is called even when the user has
        // already left the search; only the first 100 results are kept.
        val universities = getUniversityUseCase(query).take(100)
        val contentState = internalState.contentState
        // Results that arrive after the user picked a school or went back are dropped, because
        // contentState is then NormalState or a different search.
        if (contentState !is EnrollmentContentState.SearchUniversityState) return

        // Clearing shouldShowLoading ends the spinner that the value-change handler turned on.
        val updatedContentState = contentState.copy(searchResults = universities, shouldShowLoading = false)

        internalState = internalState.copy(contentState = updatedContentState)
        _state.emit(EnrollmentScreenState.Success(internalState))
    }

    private suspend fun searchTextBooks(query: String) {
        val filteredTextBooks = searchTextBooksUseCase(query, textBooks).take(100)
        val contentState = internalState.contentState
        if (contentState !is EnrollmentContentState.SearchTextBookState) return

        val updatedContentState = contentState.copy(filteredTextBooks, shouldShowLoading = false)

        internalState = internalState.copy(contentState = updatedContentState)
        _state.emit(EnrollmentScreenState.Success(internalState))

    }

    /**
     * Same steps as searchTextBooks, but over courseAndProfessors: filter, keep at most 100, drop
     * the result if the screen changed, then clear the loading flag.
     */
    private suspend fun searchCourseAndProfs(query: String) {
        val filteredCourseAndProfs = searchCourseAndProfsUseCase(query, courseAndProfessors).take(100)
        val contentState = internalState.contentState
        if (contentState !is EnrollmentContentState.SearchCourseAndProfState) return

        val updatedContentState = contentState.copy(filteredCourseAndProfs, shouldShowLoading = false)

        internalState = internalState.copy(contentState = updatedContentState)
        _state.emit(EnrollmentScreenState.Success(internalState))
    }

    /**
     * Reads channelId, so it must follow the assignment in init; it runs in its own coroutine, so
     * init returns before loading ends.
     */
    private fun load() {
        viewModelScope.launch {
            _state.emit(EnrollmentScreenState.Loading)
            // Clearing before adding keeps a repeated load from duplicating textbooks.
            textBooks.clear()
            textBooks.addAll(getChannelTextBooksUseCase(channelId))
            val enrollmentFromDb = getLocalEnrollmentUseCase(channelId)
            // With no saved enrollment the state resets to ofEmpty, dropping any earlier
            // selections.
            if (enrollmentFromDb == null) {
                internalState = EnrollmentState.ofEmpty()
            } else {
                // The saved enrollment holds only an ISBN, so the textbook object is found in the
                // list just loaded, which is why textbooks are loaded first.
                val selectedTextBook = getTextBookByIsbnUseCase(enrollmentFromDb.textbookISBN, textBooks)
                val textBookText = getTextBookTitle(selectedTextBook)
                val selectedUniversity = enrollmentFromDb.school
                val selectedCourse = enrollmentFromDb.course
                val selectedSection = enrollmentFromDb.section
                val courseOrProfText = getCourseOrProfTitle(selectedSection)
                val universityText = getUniversityTitle(selectedUniversity)
                // Without a saved school the course list is requested with an empty id.
                val selectedUniversityId = selectedUniversity?.id ?: ""
                getProfessorOrCourseTitleUseCase(selectedUniversityId, channelId).apply {
                    courseAndProfessors.clear()
                    courseAndProfessors.addAll(this)
                }

                // A course and section are restored only as a pair; if either is missing, neither
                // is selected.
                internalState = internalState.copy(
                    selectedUniversity = selectedUniversity,
                    selectedCourseAndProf = if (selectedCourse != null && selectedSection != null) selectedCourse to selectedSection else null,
                    selectedETextBook = selectedTextBook,
                    contentState = EnrollmentContentState.NormalState(
                        universityState = getUniversityInputState(selectedUniversity),
                        coursesAndProfessors = getCourseTextInputState(
                            selectedUniversity = selectedUniversity,
                            selectCourseAndProf = if (selectedCourse != null && selectedSection != null) selectedCourse to selectedSection else null,
                            courseAndProfs = courseAndProfessors
                        ),
                        textBookState = getTextBookInputState(selectedTextBook)
                    )
                )
            }
            // Emitted on both paths, ending the Loading state set at the start.
            _state.emit(EnrollmentScreenState.Success(internalState))
        }
    }

    /**
     * Erase-search branches call this function again with a value-change action, so the nested
     * action runs in the same coroutine as the click.
     */
    private suspend fun onActionInternal(enrollmentAction: EnrollmentAction) {
        when (enrollmentAction) {
            // Closing or cancelling the sheet hands the current selections back to the screen.
            is EnrollmentAction.OnEnrollmentClose ->
                _event.send(EnrollmentEvent.CloseEnrollment(enrollment, internalState.selectedETextBook?.title))
            EnrollmentAction.OnEnrollmentCancel ->
                _event.send(EnrollmentEvent.EnrollmentCancel(enrollment, internalState.selectedETextBook?.title))

            // Manage submission
            EnrollmentAction.OnEnrollmentSubmit -> postEnrollment()

            // Search University Actions
            EnrollmentAction.OnUniversityClick -> {
                // Opening the school search lists up to 100 results for an empty query at once,
                // with an empty, enabled field; the search replaces the form until a pick or back.
                val universities = getUniversityUseCase("").take(100)
                internalState = internalState.copy(
                    contentState = EnrollmentContentState.SearchUniversityState(
                        searchResults = universities,
                        universityState = TextInputState(enabled = true)
                    )
                )
                _state.emit(EnrollmentScreenState.Success(internalState))
            }
            is EnrollmentAction.OnUniversitySearchValueChange -> {
                // The field shows the text at once; the debounced search emits the results later,
                // and trimming means surrounding spaces never change the query.
                (internalState.contentState as? EnrollmentContentState.SearchUniversityState)?.let {
                    internalState = internalState.copy(
                        contentState = it.copy(
                            universityState = it.universityState.copy(
                                text = enrollmentAction.value,
                                shouldShowEraseButton = enrollmentAction.value.isNotEmpty()
                            ),
                            shouldShowLoading = true
                        )
                    )
                    _state.emit(EnrollmentScreenState.Success(internalState))
                }
                // Sent even when the screen is not the school search; the collector still
                // searches, and getUniversities drops the result.
                _searchUniversityFlow.send(enrollmentAction.value.trim())
            }
            // Erasing the search text reuses the value-change path: the field clears, the spinner
            // shows, and an empty query is searched after the debounce.
            EnrollmentAction.OnUniversitySearchEraseClick ->
                onActionInternal(EnrollmentAction.OnUniversitySearchValueChange(""))
            is EnrollmentAction.OnUniversitySearchResultClick -> selectUniversity(enrollmentAction.schoolInfo)
            // An unlisted school is built from OTHER and OTHER_ID and goes through
            // selectUniversity like a listed one, so its course list is fetched the same way.
            EnrollmentAction.OnUniversitySearchNotFound -> selectUniversity(EnrollmentSchool(OTHER, OTHER_ID, null, OTHER))
            EnrollmentAction.OnUniversityEraseClick -> {
                // The course belongs to the school, so it goes with it.
                courseAndProfessors.clear()
                // The textbook stays selected; only the school and the course that depends on it
                // are cleared.
                internalState = internalState.copy(selectedUniversity = null, selectedCourseAndProf = null)
                // The button check reads enrollment, which is built from internalState, so it has
                // to run after the selections are updated, as in every selection handler.
                internalState = internalState.copy(isButtonEnabled = isButtonEnabled())
                backToNormalState()
            }

            // Search Course & Prof Actions
            EnrollmentAction.OnCourseAndProfClick -> {
                // The course search opens with the held list filtered by an empty query and
                // limited to 100.
                internalState = internalState.copy(
                    contentState = EnrollmentContentState.SearchCourseAndProfState(
                        searchResults = searchCourseAndProfsUseCase("", courseAndProfessors).take(100),
                        courseAndProfState = TextInputState(enabled = true)
                    )
                )
                _state.emit(EnrollmentScreenState.Success(internalState))
            }
            is EnrollmentAction.OnCourseProfValueChange -> {
                (internalState.contentState as? EnrollmentContentState.SearchCourseAndProfState)?.let {
                    internalState = internalState.copy(
                        contentState = it.copy(
                            courseAndProfState = it.courseAndProfState.copy(
                                text = enrollmentAction.value,
                                shouldShowEraseButton = enrollmentAction.value.isNotEmpty()
                            ),
                            shouldShowLoading = true
                        )
                    )
                    _state.emit(EnrollmentScreenState.Success(internalState))
                }
                _searchCourseProfFlow.send(enrollmentAction.value.trim())
            }
            EnrollmentAction.OnCourseProfSearchEraseClick ->
                onActionInternal(EnrollmentAction.OnCourseProfValueChange(""))
            is EnrollmentAction.OnCourseProfSearchResultClick -> selectCourseAndProf(enrollmentAction.courseAndProf)
            // An unlisted course is stored as a placeholder course and section built from OTHER
            // and OTHER_ID, with their other fields null.
            EnrollmentAction.OnCourseProfNotFound -> selectCourseAndProf(
                EnrollmentCourse(null, OTHER) to EnrollmentSection(null, null, OTHER_ID, null, null, null)
            )
            // The school and textbook stay, including a textbook that the section filled in
            // automatically.
            EnrollmentAction.OnCourseAndProfEraseClick -> {
                internalState = internalState.copy(selectedCourseAndProf = null)
                internalState = internalState.copy(isButtonEnabled = isButtonEnabled())
                backToNormalState()
            }

            // Search TextBook Actions
            EnrollmentAction.OnTextBookClick -> {
                // The textbook search opens with the first 100 loaded textbooks, unfiltered.
                internalState = internalState.copy(
                    contentState = EnrollmentContentState.SearchTextBookState(
                        searchResults = textBooks.take(100),
                        textBookState = TextInputState(enabled = true)
                    )
                )
                _state.emit(EnrollmentScreenState.Success(internalState))
            }
            is EnrollmentAction.OnTextBookSearchValueChange -> {
                (internalState.contentState as? EnrollmentContentState.SearchTextBookState)?.let {
                    internalState = internalState.copy(
                        contentState = it.copy(
                            textBookState = it.textBookState.copy(
                                text = enrollmentAction.value,
                                shouldShowEraseButton = enrollmentAction.value.isNotEmpty()
                            ),
                            shouldShowLoading = true
                        )
                    )
                    _state.emit(EnrollmentScreenState.Success(internalState))
                }
                _searchTextBookFlow.send(enrollmentAction.value.trim())
            }
            EnrollmentAction.OnTextBookSearchEraseClick ->
                onActionInternal(EnrollmentAction.OnTextBookSearchValueChange(""))
            is EnrollmentAction.OnTextBookSearchResultClick -> selectTextBook(enrollmentAction.textBook)
            // This textbook has a null isbn, so enrollment carries no ISBN when it is selected.
            EnrollmentAction.OnTextBookSearchNotFound -> selectTextBook(ChannelTextBook(id = OTHER_ID, title = OTHER, isbn = null))
            EnrollmentAction.OnTextBookEraseClick -> {
                // Resetting the flag as well lets the next course pick fill in the textbook again.
                internalState = internalState.copy(selectedETextBook = null, isTextbookAutoSelected = false)
                internalState = internalState.copy(isButtonEnabled = isButtonEnabled())
                backToNormalState()
            }

            // Back from any search keeps the selections as they were.
            EnrollmentAction.OnUniversitySearchBackClick,
            EnrollmentAction.OnCourseProfSearchBackClick,
            EnrollmentAction.OnTextBookSearchBackClick -> backToNormalState()
        }
    }

    /**
     * Re-picking the same school keeps the course/section and textbook; any other pick clears
     * both, and the course list is fetched again for the new school.
     */
    private suspend fun selectUniversity(selectedUniversity: EnrollmentSchool) {
        // Example: picking school A again while A is selected keeps the course, textbook and
        // course list; picking B, or any first pick, clears both selections and refetches.
        val selectionChanged = (selectedUniversity != internalState.selectedUniversity
                || internalState.selectedUniversity == null)
        internalState = internalState.copy(
            selectedUniversity = selectedUniversity,
            selectedCourseAndProf = if (selectionChanged) null else internalState.selectedCourseAndProf,
            selectedETextBook = if (selectionChanged) null else internalState.selectedETextBook,
        )
        internalState = internalState.copy(isButtonEnabled = isButtonEnabled())
        // The refetch comes before backToNormalState, so the course field's enabled state reflects
        // the new list.
        if (selectionChanged) {
            courseAndProfessors.clear()
            courseAndProfessors.addAll(
                getProfessorOrCourseTitleUseCase(selectedUniversity.id ?: "", channelId)
            )
        }
        backToNormalState()
    }

    private suspend fun selectCourseAndProf(courseAndProf: Pair<EnrollmentCourse, EnrollmentSection>) {
        internalState = internalState.copy(selectedCourseAndProf = courseAndProf)
        // A section that names its textbook picks it, unless the user already chose one.
        if (internalState.selectedETextBook == null || internalState.isTextbookAutoSelected) {
            // Example: with no textbook, or one filled in by an earlier section, a section whose
            // ISBN matches a loaded textbook sets it and marks it automatic. A textbook the user
            // picked has the flag false and is never replaced. If the lookup finds nothing, the
            // current textbook stays.
            getTextBookByIsbnUseCase(courseAndProf.second.textbookISBN, textBooks)?.let {
                internalState = internalState.copy(selectedETextBook = it, isTextbookAutoSelected = true)
            }
        }
        internalState = internalState.copy(isButtonEnabled = isButtonEnabled())
        backToNormalState()
    }

    /**
     * A direct pick clears the automatic flag, which stops later course picks from replacing this
     * textbook.
     */
    private suspend fun selectTextBook(textBook: ChannelTextBook) {
        internalState = internalState.copy(selectedETextBook = textBook, isTextbookAutoSelected = false)
        internalState = internalState.copy(isButtonEnabled = isButtonEnabled())
        backToNormalState()
    }

    /**
     * Rebuilds the three inputs from the current selections and shows the initial form.
     */
    private suspend fun backToNormalState() {
        // Every return to the form ends here, so search text and results are dropped and the
        // inputs come only from the selections and courseAndProfessors.
        internalState = internalState.copy(
            contentState = EnrollmentContentState.NormalState(
                universityState = getUniversityInputState(internalState.selectedUniversity),
                coursesAndProfessors = getCourseTextInputState(
                    selectedUniversity = internalState.selectedUniversity,
                    selectCourseAndProf = internalState.selectedCourseAndProf,
                    courseAndProfs = courseAndProfessors
                ),
                textBookState = getTextBookInputState(internalState.selectedETextBook)
            )
        )
        _state.emit(EnrollmentScreenState.Success(internalState))
    }

    /**
     * Emits a copy without storing it, so internalState keeps its own isButtonEnabled, and the
     * button shows enabled whatever isButtonEnabled last returned. Nothing is emitted unless the
     * form is in NormalState.
     */
    private suspend fun hideLoading() {
        (internalState.contentState as? EnrollmentContentState.NormalState)?.let {
            _state.emit(EnrollmentScreenState.Success(internalState.copy(
                contentState = it.copy(showSubmissionLoading = false),
                isButtonEnabled = true
            )))
        }
    }

    /**
     * Also emits without storing: the spinner and the disabled button exist only in the emitted
     * copy, so any emit of internalState during the post replaces them.
     */
    private suspend fun showLoading() {
        (internalState.contentState as? EnrollmentContentState.NormalState)?.let {
            _state.emit(EnrollmentScreenState.Success(internalState.copy(
                contentState = it.copy(showSubmissionLoading = true),
                isButtonEnabled = false
            )))
        }
    }

    /**
     * Rebuilt from internalState on every read, so the close and cancel events and the button
     * check see the selections as they are at that moment.
     */
    private val enrollment: EnrollmentData
        get() = EnrollmentData(
            null,
            false,
            internalState.selectedUniversity,
            internalState.selectedCourseAndProf?.first,
            emptyList(),
            internalState.selectedCourseAndProf?.second,
            internalState.selectedETextBook?.isbn,
            null
        )

    /**
     * Fetches courses for the current school, or for an empty id when none is selected. Only in
     * NormalState does it clear the course selection and enable the course field when the list is
     * not empty. The held list is replaced after the emit in every screen state.
     */
    private suspend fun getProfessorOrCourseTitle() {
        val courses = getProfessorOrCourseTitleUseCase(internalState.selectedUniversity?.id ?: "", channelId)
        (internalState.contentState as? EnrollmentContentState.NormalState)?.let {
            internalState = internalState.copy(
                selectedCourseAndProf = null,
                contentState = it.copy(
                    coursesAndProfessors = TextInputState(
                        text = "",
                        enabled = courses.isNotEmpty(),
                        clickable = courses.isNotEmpty()
                    )
                )
            )
            _state.emit(EnrollmentScreenState.Success(internalState))
        }
        courseAndProfessors.clear()
        courseAndProfessors.addAll(courses)
    }

    private fun postEnrollment() {
        // The post runs on the io dispatcher. Success means a non-empty tocId: a null response or an empty
        // tocId sends the fail event. Analytics is tracked only on success. Loading is hidden
        // after either event.
        viewModelScope.launch {
            showLoading()
            // Takes the state before the post, so the request and the analytics use the same
            // selections even if actions change internalState while the post is suspended.
            val submitted = internalState
            val response = withContext(dispatchers.io) {
                postEnrollmentDataUseCase(
                    channelId = channelId,
                    enrollmentSchool = submitted.selectedUniversity,
                    textBook = submitted.selectedETextBook,
                    course = submitted.selectedCourseAndProf?.first,
                    enrollmentSection = submitted.selectedCourseAndProf?.second
                )
            }

            if (response?.tocId.isNullOrEmpty().not()) {
                enrollmentAnalyticsManager.trackEnrollmentCompletion(
                    channelId = channelId,
                    professorName = submitted.selectedCourseAndProf?.second?.professor?.name,
                    schoolName = submitted.selectedUniversity?.name,
                    textbookName = submitted.selectedETextBook?.title
                )
                // Each event send waits for the screen to collect it, so hideLoading runs only
                // after the event is taken.
                _event.send(EnrollmentEvent.EnrollmentUpdateSuccess)
            } else {
                _event.send(EnrollmentEvent.EnrollmentUpdateFail)
            }
            hideLoading()
        }
    }

    /**
     * A field holding a selection gets the check mark and the erase button; an empty field gets
     * neither.
     */
    private fun getUniversityInputState(selectedUniversity: EnrollmentSchool?): TextInputState {
        return TextInputState(
            text = getUniversityTitle(selectedUniversity),
            enabled = true,
            clickable = true,
            shouldShowCheckMark = selectedUniversity != null,
            shouldShowEraseButton = selectedUniversity != null
        )
    }

    /**
     * Same rule as the school field: always enabled and clickable, with the check mark and erase
     * button only when a textbook is selected.
     */
    private fun getTextBookInputState(selectedETextBook: ChannelTextBook?): TextInputState {
        return TextInputState(
            text = getTextBookTitle(selectedETextBook),
            enabled = true,
            clickable = true,
            shouldShowCheckMark = selectedETextBook != null,
            shouldShowEraseButton = selectedETextBook != null
        )
    }

    /**
     * The field is enabled only for a known school with courses; the erase button appears only
     * when a school, a non-empty course list and a selection are all present.
     */
    private fun getCourseTextInputState(
        selectedUniversity: EnrollmentSchool?,
        selectCourseAndProf: Pair<EnrollmentCourse, EnrollmentSection>?,
        courseAndProfs: MutableList<EnrollmentCourseTitleOrProfessor>
    ): TextInputState {
        // Example: the Other school (id "-1") or a listed school with an empty course list
        // disables the field; a listed school with at least one course enables it.
        val enabled = !(isSelectedUniversityNullOrOther(selectedUniversity) || courseAndProfs.isEmpty())
        // The check mark needs only a selection, but the erase button also needs a school and a
        // non-empty list, so a restored course with an empty list shows a check mark and no erase
        // button.
        return TextInputState(
            text = getCourseOrProfTitle(selectCourseAndProf?.second),
            enabled = enabled,
            clickable = enabled,
            shouldShowCheckMark = selectCourseAndProf != null,
            shouldShowEraseButton = selectedUniversity != null && courseAndProfs.isNotEmpty() && selectCourseAndProf != null
        )
    }

    /**
     * Compares to the literal "-1", which equals OTHER_ID.
     */
    private fun isSelectedUniversityNullOrOther(selectedUniversity: EnrollmentSchool?) =
        selectedUniversity == null || selectedUniversity.id == "-1"

    /**
     * Example: author "Author", ordinalizedEdition "2nd" and title "Title" give "Author. 2nd -
     * Title"; the "-1" id gives "Other" and no textbook gives an empty string.
     */
    private fun getTextBookTitle(textBook: ChannelTextBook?) = when {
        textBook == null -> ""
        textBook.id == "-1" -> "Other"
        else -> "${textBook.author}. ${textBook.ordinalizedEdition} - ${textBook.title}"
    }

    /**
     * The "-1" check uses a safe call, so a null section falls through to the empty string.
     * Example: professor "Prof" and meetingTime "MWF 9" give "Prof - MWF 9"; with no professor the
     * text starts with " - ".
     */
    private fun getCourseOrProfTitle(section: EnrollmentSection?) = when {
        section?.id == "-1" -> "Other"
        section != null -> "${section.professor?.name ?: ""} - ${section.meetingTime}"
        else -> ""
    }

    /**
     * The "-1" school shows as "Other"; with no school the field is empty.
     */
    private fun getUniversityTitle(university: EnrollmentSchool?) = when {
        university?.id == "-1" -> "Other"
        else -> university?.name ?: ""
    }

    /**
     * Passes the channel id and the current enrollment to the use case; callers store the result
     * in internalState.isButtonEnabled.
     */
    private suspend fun isButtonEnabled(): Boolean = buttonEnabledUseCase(channelId, enrollment)

    /**
     * Called before any action: search sends complete only once these collectors exist, and load
     * needs channelId already set.
     */
    fun init(id: String) {
        channelId = id
        collectUniversitySearch()
        collectTextBookSearch()
        collectCourseAndProfSearch()
        load()
    }

    /**
     * The framework cancels viewModelScope when the view model is cleared, which stops the
     * collectors and any running load or post; the lists are emptied here as well.
     */
    override fun onCleared() {
        super.onCleared()
        textBooks.clear()
        courseAndProfessors.clear()
    }

    /**
     * Returns at once and runs each action in a new coroutine, so actions sent in quick succession
     * can overlap at suspension points.
     */
    fun onAction(action: EnrollmentAction) { viewModelScope.launch { onActionInternal(action) } }
}
