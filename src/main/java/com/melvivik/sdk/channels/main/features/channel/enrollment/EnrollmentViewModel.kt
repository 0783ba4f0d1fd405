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
        private const val SEARCH_TEXTBOOK_DEBOUNCE = 1000L
        private const val SEARCH_SCHOOL_DEBOUNCE = 1000L
        private const val SEARCH_COURSE_PROF_DEBOUNCE = 1000L
    }

    /**
     * The state is Loading until load() emits the first Success.
     */
    private val _state = MutableStateFlow<EnrollmentScreenState>(EnrollmentScreenState.Loading)
    val state: StateFlow<EnrollmentScreenState> = _state.asStateFlow()

    /**
     * Rendezvous channel: send suspends until the UI collects, and receiveAsFlow hands each event
     * to exactly one collector, so an event is never replayed to a later subscriber.
     */
    private val _event = Channel<EnrollmentEvent>()
    val event: Flow<EnrollmentEvent> = _event.receiveAsFlow()

    /**
     * Queries pass through channels so debounce can drop keystrokes. With a 1000 ms window, typing
     * "bio" quickly searches only "bio", once typing has paused for a second.
     */
    private val _searchUniversityFlow = Channel<String>()
    private val searchUniversityFlow = _searchUniversityFlow.receiveAsFlow()

    private val _searchTextBookFlow = Channel<String>()
    private val searchTextBookFlow = _searchTextBookFlow.receiveAsFlow()

    private val _searchCourseProfFlow = Channel<String>()
    private val searchCourseProfFlow = _searchCourseProfFlow.receiveAsFlow()

    private val textBooks = mutableListOf<ChannelTextBook>()
    private val courseAndProfessors = mutableListOf<EnrollmentCourseTitleOrProfessor>()
    // Variable initialization. Will be changed during enrollment initialization
    private var channelId = ""
    /**
     * Placeholder state; load() replaces it.
     */
    private var internalState = EnrollmentState(
        selectedUniversity = null,
        selectedETextBook = null,
        selectedCourseAndProf = null,
        contentState = EnrollmentContentState.NormalState(),
        isButtonEnabled = false,
        isNetworkConnected = false
    )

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

    private fun collectUniversitySearch() {
        searchUniversityFlow
            .debounce(SEARCH_SCHOOL_DEBOUNCE)
            .onEach { searchText ->
                getUniversities(searchText)
            }
            .launchIn(viewModelScope)
    }

    /**
     * The result is capped at 100 entries. If the user has left the university search state by the
     * time it returns, the result is dropped and nothing is emitted.
     */
    private suspend fun getUniversities(query: String) {
        val universities = getUniversityUseCase(query).take(100)
        val contentState = internalState.contentState
        if (contentState !is EnrollmentContentState.SearchUniversityState) return

        val updatedContentState = contentState.copy(universities = universities, isLoading = false)

        internalState = internalState.copy(contentState = updatedContentState)
        _state.emit(EnrollmentScreenState.Success(internalState))
    }

    /**
     * Filters the textBooks list held in memory, capped at 100. The result is dropped if the
     * screen is no longer in textbook search.
     */
    private suspend fun searchTextBooks(query: String) {
        val filteredTextBooks = searchTextBooksUseCase(query, textBooks).take(100)
        val contentState = internalState.contentState
        if (contentState !is EnrollmentContentState.SearchTextBookState) return

        val updatedContentState = contentState.copy(filteredTextBooks, isLoading = false)

        internalState = internalState.copy(contentState = updatedContentState)
        _state.emit(EnrollmentScreenState.Success(internalState))

    }

    /**
     * Filters the cached courseAndProfessors list, capped at 100. The result is dropped if the
     * screen is no longer in course/professor search.
     */
    private suspend fun searchCourseAndProfs(query: String) {
        val filteredCourseAndProfs = searchCourseAndProfsUseCase(query, courseAndProfessors).take(100)
        val contentState = internalState.contentState
        if (contentState !is EnrollmentContentState.SearchCourseAndProfState) return

        val updatedContentState = contentState.copy(filteredCourseAndProfs, isLoading = false)

        internalState = internalState.copy(contentState = updatedContentState)
        _state.emit(EnrollmentScreenState.Success(internalState))
    }

    /**
     * Textbooks must be fetched before the stored enrollment is read, because the ISBN lookup
     * searches that list. With no stored enrollment, the state resets to empty and no course list
     * is fetched.
     */
    private fun load() {
        viewModelScope.launch {
            _state.emit(EnrollmentScreenState.Loading)
            textBooks.clear()
            textBooks.addAll(getChannelTextBooksUseCase(channelId))
            val enrollmentFromDb = getLocalEnrollmentUseCase(channelId)
            if (enrollmentFromDb == null) {
                internalState = EnrollmentState.ofEmpty()
            } else {
                val selectedTextBook = getTextBookByIsbnUseCase(enrollmentFromDb.textbookISBN, textBooks)
                val textBookText = getTextBookTitle(selectedTextBook)
                val selectedUniversity = enrollmentFromDb.school
                val selectedCourse = enrollmentFromDb.course
                val selectedSection = enrollmentFromDb.section
                val courseOrProfText = getCourseOrProfTitle(selectedSection)
                val universityText = getUniversityTitle(selectedUniversity)
                val selectedUniversityId = selectedUniversity?.id ?: ""
                // courseAndProfessors must be refilled before the input states below, since the
                // course field's enabled flag depends on whether it is empty.
                getProfessorOrCourseTitleUseCase(selectedUniversityId, channelId).apply {
                    courseAndProfessors.clear()
                    courseAndProfessors.addAll(this)
                }

                internalState = internalState.copy(
                    selectedUniversity = selectedUniversity,
                    selectedCourseAndProf = selectedCourse to selectedSection,
                    selectedETextBook = selectedTextBook,
                    contentState = EnrollmentContentState.NormalState(
                        universityInput = TextInputState(
                            inputText = universityText,
                            isEnabled = true,
                            isError = selectedUniversity != null,
                            showEditIcon = selectedUniversity != null
                        ),
                        courseOrProfInput = TextInputState(
                            inputText = courseOrProfText,
                            isEnabled = !(isSelectedUniversityNullOrOther(selectedUniversity)
                                            || courseAndProfessors.isEmpty()),
                            isError = selectedUniversity != null && courseAndProfessors.isNotEmpty(),
                            showEditIcon = courseOrProfText.isNotEmpty()
                        ),
                        textBookInput = TextInputState(
                            inputText = textBookText,
                            isEnabled = true,
                            isError = selectedTextBook != null,
                            showEditIcon = selectedTextBook != null
                        )
                    )
                )
            }
            _state.emit(EnrollmentScreenState.Success(internalState))
        }
    }

    private suspend fun onActionInternal(enrollmentAction: EnrollmentAction) {
        when (enrollmentAction) {
            // Navigation
            EnrollmentAction.OnBack -> _event.send(EnrollmentEvent.OnBack)

            // Manage submission
            EnrollmentAction.Submit -> postEnrollment()

            // Error Buttons
            EnrollmentAction.NetworkRetry -> {
                // Reloads only if isNetworkConnected is already true. In this class, UpdateNetwork
                // is the only action that sets it to true.
                _event.send(EnrollmentEvent.CheckForNetwork)
                if (internalState.isNetworkConnected)  {
                    showLoading()
                    load()
                }
            }
            EnrollmentAction.EnrollmentRetry -> {
                postEnrollment()
            }
            EnrollmentAction.UpdateNetwork -> {
                internalState = internalState.copy(isNetworkConnected = true)
            }

            // Search University Actions
            EnrollmentAction.SearchUniversity -> {
                val universities = getUniversityUseCase(null)

                // Valid only from NormalState; from any other content state the cast throws.
                val updatedTextInput = (internalState.contentState as EnrollmentContentState.NormalState)
                    .updateTextInputState(schoolTextInputState = TextInputState(isLoading = false, isError = true, isEnabled = true))
                val updatedState = EnrollmentContentState.SearchUniversityState(
                    textInputState = updatedTextInput,
                    universities = universities
                )

                internalState = internalState.copy(contentState = updatedState)
            }
            is EnrollmentAction.SearchUniversityQuery -> {
                // Loading shows at once. The debounced search emits Success later, and trimming
                // means surrounding spaces never change the query.
                _state.emit(EnrollmentScreenState.Loading)
                _searchUniversityFlow.send(enrollmentAction.query.trim())
            }
            is EnrollmentAction.SelectUniversity -> {
                // True when a different school is picked, or when none was picked before.
                // Re-picking the same school keeps the course/section and textbook; any other pick
                // clears both.
                val selectionChanged = (enrollmentAction.selectedUniversity != internalState.selectedUniversity
                                || internalState.selectedUniversity == null)
                val updatedTextInput = (internalState.contentState as EnrollmentContentState.SearchUniversityState)
                    .updateTextInputState(schoolTextInputState = TextInputState(
                        inputText = getUniversityTitle(enrollmentAction.selectedUniversity),
                        isError = true,
                        isEnabled = true,
                        showEditIcon = true
                    ))
                val updatedState = EnrollmentContentState.NormalState(
                    textInputState = updatedTextInput,
                    courseTextInputState = getCourseTextInputState(
                        selectedUniversity = enrollmentAction.selectedUniversity,
                        courseAndProfs = courseAndProfessors,
                        selectCourseAndProf = if (selectionChanged) null else internalState.selectedCourseAndProf
                    ),
                    textBookTextInputState = getTextBookInputState(
                        selectedETextBook = if (selectionChanged) null else internalState.selectedETextBook
                    )
                )
                internalState = internalState.copy(
                    contentState = updatedState,
                    selectedUniversity = enrollmentAction.selectedUniversity,
                    isButtonEnabled = isButtonEnabled(),
                    selectedCourseAndProf = if (selectionChanged) null else internalState.selectedCourseAndProf,
                    selectedETextBook = if (selectionChanged) null else internalState.selectedETextBook,
                )
                _state.emit(EnrollmentScreenState.Success(internalState))
                // Fetches the courses for the newly selected school and replaces the cached list.
                getProfessorOrCourseTitle()
            }
            EnrollmentAction.EditSelectedUniversity -> {

                val universities = getUniversityUseCase(null).take(100)

                val updatedTextInput = (internalState.contentState as EnrollmentContentState.NormalState)
                    .updateTextInputState(schoolTextInputState = TextInputState(isLoading = false, isEnabled = true))

                val updatedState = EnrollmentContentState.SearchUniversityState(
                    textInputState = updatedTextInput,
                    universities = universities
                )

                internalState = internalState.copy(contentState = updatedState)
                _state.emit(EnrollmentScreenState.Success(internalState))
            }

            // Search Course & Prof Actions
            is EnrollmentAction.SearchCoursesAndProfsQuery -> {
                _searchCourseProfFlow.send(enrollmentAction.query.trim())
            }
            // This action always throws.
            EnrollmentAction.SelectCouresAndProf -> throw IllegalStateException("Can't select even when not using a keyboard!")
            is EnrollmentAction.SelectCourseAndProf -> {
                // Valid only from SearchCourseAndProfState. The course and textbook inputs carry
                // over from the search state's text input.
                val updatedTextInput = (internalState.contentState as EnrollmentContentState.SearchCourseAndProfState)
                    .updateTextInputState(courseTextInputState = TextInputState(
                        inputText = getCourseOrProfTitle(enrollmentAction.selectedCourseAndProf),
                        isError = true,
                        isEnabled = true,
                        showEditIcon = true
                    ))
                val updatedState = EnrollmentContentState.NormalState(
                    textInputState = updatedTextInput,
                    courseTextInputState = (internalState.contentState as EnrollmentContentState.SearchCourseAndProfState).textInputState.courseTextInput,
                    textBookTextInputState = (internalState.contentState as EnrollmentContentState.SearchCourseAndProfState).textInputState.textBookTextInput
                )
                internalState = internalState.copy(
                    contentState = updatedState,
                    selectedCourseAndProf = enrollmentAction.selectedCourseAndProf,
                    isButtonEnabled = isButtonEnabled(),
                )
                _state.emit(EnrollmentScreenState.Success(internalState))
            }
            EnrollmentAction.EditSelectedCourseAndProf -> {
                val universities = courseAndProfessors

                val updatedTextInput = (internalState.contentState as EnrollmentContentState.NormalState)
                    .updateTextInputState(courseTextInputState = TextInputState(isLoading = false, isError = true, isEnabled = true))

                val updatedState = EnrollmentContentState.SearchCourseAndProfState(
                    textInputState = updatedTextInput,
                    courseAndProfs = universities
                )

                internalState = internalState.copy(contentState = updatedState)
                _state.emit(EnrollmentScreenState.Success(internalState))
            }

            // Search TextBook Actions
            EnrollmentAction.SearchTextBook -> {
                // Opens the search with the full, unfiltered textbook list.
                internalState = internalState.copy(
                    contentState = (internalState.contentState as EnrollmentContentState.NormalState)
                        .let {
                            EnrollmentContentState.SearchTextBookState(
                                textInputState = it.textInputState,
                                textBooks = textBooks
                            )
                        })
                _state.emit(EnrollmentScreenState.Success(internalState))
            }
            is EnrollmentAction.SelectTextBook -> {
                // Valid only from SearchTextBookState; the other inputs carry over from it.
                val updatedTextInput = (internalState.contentState as EnrollmentContentState.SearchTextBookState)
                    .updateTextInputState(textBookTextInputState = TextInputState(
                        inputText = getTextBookTitle(enrollmentAction.selectedTextBook),
                        isError = true,
                        isEnabled = true,
                        showEditIcon = true
                    ))
                val updatedState = EnrollmentContentState.NormalState(
                    textInputState = updatedTextInput,
                    courseTextInputState = (internalState.contentState as EnrollmentContentState.SearchTextBookState).textInputState.courseTextInput,
                    textBookTextInputState = (internalState.contentState as EnrollmentContentState.SearchTextBookState).textInputState.textBookTextInput
                )
                internalState = internalState.copy(
                    contentState = updatedState,
                    selectedETextBook = enrollmentAction.selectedTextBook,
                    isButtonEnabled = isButtonEnabled()
                )
                _state.emit(EnrollmentScreenState.Success(internalState))
            }
            EnrollmentAction.EditSelectedTextBook -> {

                val universities = getUniversityUseCase(null)

                val updatedTextInput = (internalState.contentState as EnrollmentContentState.NormalState)
                    .updateTextInputState(textBookTextInputState = TextInputState(isLoading = false, isError = true, isEnabled = true))

                val updatedState = EnrollmentContentState.SearchUniversityState(
                    textInputState = updatedTextInput,
                    universities = universities
                )

                internalState = internalState.copy(contentState = updatedState)
                _state.emit(EnrollmentScreenState.Success(internalState))
            }

            // Else Buttons
            EnrollmentAction.BackAction -> {
                // Only the emitted snapshot is rebuilt. internalState keeps its current content
                // state. Requires NormalState.
                _state.emit(EnrollmentScreenState.Success(internalState.copy(
                    contentState = EnrollmentContentState.NormalState(
                    textInputState = (internalState.contentState as EnrollmentContentState.NormalState).textInputState,
                    courseTextInputState = getCourseTextInputState(
                        selectedUniversity = internalState.selectedUniversity,
                        selectCourseAndProf = internalState.selectedCourseAndProf,
                        courseAndProfs = courseAndProfessors
                    ),
                    textBookTextInputState = getTextBookInputState(
                        selectedETextBook = internalState.selectedETextBook
                    )
                ))))
            }
        }
    }

    /**
     * Emits a copy without storing it, and only from NormalState. It re-enables the button
     * unconditionally.
     */
    private suspend fun hideLoading() {
        (internalState.contentState as? EnrollmentContentState.NormalState)?.let {
            _state.emit(EnrollmentScreenState.Success(internalState.copy(
                contentState = it.copy(isLoading = false),
                isButtonEnabled = true
            )))
        }
    }

    /**
     * Emits a copy without storing it, and only from NormalState. The button is disabled while
     * loading, so a second submit can't be started from it.
     */
    private suspend fun showLoading() {
        (internalState.contentState as? EnrollmentContentState.NormalState)?.let {
            _state.emit(EnrollmentScreenState.Success(internalState.copy(
                contentState = it.copy(isLoading = true),
                isButtonEnabled = false
            )))
        }
    }

    /**
     * Rebuilt on every read from the current selections. Course and section come from the selected
     * pair, and the textbook is reduced to its ISBN.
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
     * The course selection is cleared and emitted before the cached list is replaced. The emit
     * happens only in NormalState, but the list is always replaced.
     */
    private suspend fun getProfessorOrCourseTitle() {
        val courses = getProfessorOrCourseTitleUseCase(internalState.selectedUniversity?.id ?: "", channelId)
        (internalState.contentState as? EnrollmentContentState.NormalState)?.let {
            internalState = internalState.copy(
                selectedCourseAndProf = null,
                contentState = it.copy(
                    courseOrProfInput = TextInputState(
                        inputText = "",
                        isEnabled = courses.isNotEmpty(),
                        isError = false,
                        showEditIcon = false
                    )
                )
            )
            _state.emit(EnrollmentScreenState.Success(internalState))
        }
        courseAndProfessors.clear()
        courseAndProfessors.addAll(courses)
    }

    private fun postEnrollment() {
        // Runs on the io dispatcher. Success means a non-empty tocId: a null response or an empty
        // tocId sends the fail event. Analytics is tracked only on success. Loading is hidden
        // after either event.
        viewModelScope.launch(dispatchers.io) {
            showLoading()
            val response = postEnrollmentDataUseCase(
                channelId = channelId,
                university = internalState.selectedUniversity,
                textBook = internalState.selectedETextBook,
                course = internalState.selectedCourseAndProf?.first,
                professor = internalState.selectedCourseAndProf?.second
            )

            if (response?.tocId.isNullOrEmpty().not()) {
                enrollmentAnalyticsManager.trackEnrollmentCompletion(
                    channelId = channelId,
                    professorName = internalState.selectedCourseAndProf?.second?.professor?.name,
                    schoolName = internalState.selectedUniversity?.name,
                    textBookTitle = internalState.selectedETextBook?.title
                )
                _event.send(EnrollmentEvent.EnrollmentUpdateSuccess)
            } else {
                _event.send(EnrollmentEvent.EnrollmentUpdateFail)
            }
            hideLoading()
        }
    }

    /**
     * A field holding a selection gets isError and the edit icon; an empty field gets neither.
     */
    private fun getTextBookInputState(selectedETextBook: ChannelTextBook?): TextInputState {
        return TextInputState(
            inputText = getTextBookTitle(selectedETextBook),
            isLoading = false,
            isEnabled = true,
            isError = selectedETextBook != null,
            showEditIcon = selectedETextBook != null
        )
    }

    /**
     * The edit icon appears only when a school, a non-empty course list and a selection are all
     * present.
     */
    private fun getCourseTextInputState(
        selectedUniversity: EnrollmentSchool?,
        selectCourseAndProf: Pair<EnrollmentCourse, EnrollmentSection>?,
        courseAndProfs: MutableList<EnrollmentCourseTitleOrProfessor>
    ): TextInputState {
        return TextInputState(
            inputText = getCourseOrProfTitle(selectCourseAndProf?.second),
            isLoading = false,
            isEnabled = !(isSelectedUniversityNullOrOther(selectedUniversity) || courseAndProfs.isEmpty()),
            isError = selectCourseAndProf != null,
            showEditIcon = selectedUniversity != null && courseAndProfs.isNotEmpty() && selectCourseAndProf != null
        )
    }

    /**
     * An id of "-1" is the entry shown as "Other".
     */
    private fun isSelectedUniversityNullOrOther(selectedUniversity: EnrollmentSchool?) =
        selectedUniversity == null || selectedUniversity.id == "-1"

    /**
     * For example, author "A. Writer", edition "3rd" and title "Biology" give "A. Writer. 3rd -
     * Biology".
     */
    private fun getTextBookTitle(textBook: ChannelTextBook?) = when {
        textBook == null -> ""
        textBook.id == "-1" -> "Other"
        else -> "${textBook.author}. ${textBook.ordinalizedEdition} - ${textBook.title}"
    }

    /**
     * For example, a section with professor "P. Name" and meeting time "Mon 9:00" gives "P. Name -
     * Mon 9:00".
     */
    private fun getCourseOrProfTitle(section: EnrollmentSection?) = when {
        section?.id == "-1" -> "Other"
        section != null -> "${section.professor?.name} - ${section.meetingTime}"
        else -> ""
    }

    private fun getUniversityTitle(university: EnrollmentSchool?) = when {
        university?.id == "-1" -> "Other"
        else -> university?.name ?: ""
    }

    /**
     * Checked against the enrollment built from internalState at the moment of the call.
     */
    private suspend fun isButtonEnabled(): Boolean = buttonEnabledUseCase(channelId, enrollment)

    /**
     * Must run before any action. The collectors start before load() because sending to an
     * unbuffered channel suspends until a collector receives. channelId is set first because every
     * use case below reads it.
     */
    fun init(id: String) {
        channelId = id
        collectUniversitySearch()
        collectTextBookSearch()
        collectCourseAndProfSearch()
        load()
    }

    /**
     * The collectors end with viewModelScope. Only the cached lists need clearing here.
     */
    override fun onCleared() {
        super.onCleared()
        textBooks.clear()
        courseAndProfessors.clear()
    }

    /**
     * Each action runs in its own coroutine, so two actions can interleave wherever one of them
     * suspends.
     */
    fun onAction(action: EnrollmentAction) { viewModelScope.launch { onActionInternal(action) } }
}
