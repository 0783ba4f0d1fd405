/*
 * Drives a course-selection wizard. On creation it loads high-education and pro-course channel
 * lists, keeps only the ones the user may add, and merges them with the search query, the
 * selection set and the wizard phase into one view state. UI intents arrive through onIntent and
 * update small state flows. Closing and finishing both hand the result to a callback held in the
 * permission repository, clear that callback and move the phase to Finished. Loading starts in
 * onCreate, so the view model must be registered as a lifecycle observer.
 */
package com.melvivik.sdk.channels.main.features.coursecreationwizard

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.fields.B2SLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.main.analytics.b2s.B2sAnalyticsManager
import com.melvivik.sdk.channels.main.common.viewmodels.combineState
import com.melvivik.sdk.channels.main.common.viewmodels.doBackground
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull

class CourseCreationWizardViewModel(
    private val channelsRepository: PearsonChannelsRepository,
    private val coursePermissionInfoRepository: CoursePermissionInfoRepository,
    private val b2sAnalyticsManager: B2sAnalyticsManager,
    private val searchUseCase: CourseCreationSearchUseCase,
    private val dispatchers: CoroutineDispatchersProvider,
    private val validateSearchInputUseCase: ValidateSearchInputUseCase
) : ViewModel(), DefaultLifecycleObserver {
    /**
     * Wizard phase. Content carries the busy flag and the error dialog that are shown over the
     * channel list.
     */
    private sealed interface MainState {
        object Init : MainState
        object Finished : MainState
        class Content(
            val isBusy: Boolean = false,
            val error: CourseCreationWizardState.Error? = null
        ) : MainState
    }

    private class NullCallBackException : IllegalStateException("Course creation wizard callback is null")

    /**
     * Stays at Init until a channel list arrives; every emission here changes which branch
     * getState produces.
     */
    private val mainState = MutableStateFlow<MainState>(MainState.Init)
    private val queryState = MutableStateFlow("")
    /**
     * Channel ids that are currently ticked, toggled by CourseClicked.
     */
    private val selectionState = MutableStateFlow<Set<String>>(emptySet())
    private val highChannelsState = MutableStateFlow<List<CoursePojo>>(emptyList())
    private val proChannelsState = MutableStateFlow<List<CoursePojo>>(emptyList())

    private fun closeButtonCLicked() {
        viewModelScope.launch(dispatchers.io) {
            val callback = coursePermissionInfoRepository.wizardCallback
            if (callback == null) {
                setFinishedWithExceptionState(NullCallBackException())
                return@launch
            }
            // Hands over an empty set in a scope that is not tied to viewModelScope, so clearing
            // the view model after Finished does not cancel the callback; its result is ignored.
            CoroutineScope(dispatchers.io).launch { callback(emptySet()) }
            // Clearing the callback here stops a second close or done from calling it again.
            coursePermissionInfoRepository.wizardCallback = null
            setFinishedState()
        }
    }

    /**
     * Recomputed whenever the permission state or either list changes; high-education channels
     * always come before pro channels.
     */
    private fun getChannels(): StateFlow<List<CoursePojo>> = combineState(
        coursePermissionInfoRepository.courseCreationState,
        highChannelsState,
        proChannelsState,
        dispatcher = dispatchers.default
    ) { state, highChannels, proChannels ->
        val high = filterIfOrEmpty(state, state.isAllowedHighEducation, highChannels)
        // A null permission is treated like false, so that group contributes nothing.
        val pro = filterIfOrEmpty(state, state.isAllowedProCourses, proChannels)
        high + pro
    }

    private fun getChannelsState(): StateFlow<List<CoursePojo>> = getChannels()

    // When allowed, keeps only the channels that are not yet added as courses; otherwise returns nothing.
    private fun filterIfOrEmpty(
        state: CoursePermissionInfoRepository.CoursesCreationDto,
        isAllowed: Boolean?,
        channels: List<CoursePojo>
    ): List<CoursePojo> {
        // Example: with isAllowed true and three channels, one of whose courseName maps to ADDED,
        // two channels remain; with null or false the result is empty whatever the list holds.
        return when (isAllowed) {
            true -> channels.filter {
                state.existingCourses[it.courseName] != CoursePermissionInfoRepository.CourseState.ADDED
            }
            else -> emptyList()
        }
    }

    private fun onCourseSelected(channelId: String) {
        // A second click on the same id removes it again.
        if (channelId in selectionState.value) {
            selectionState.value = selectionState.value - channelId
        } else {
            selectionState.value = selectionState.value + channelId
        }
    }

    private fun onDoneButtonClicked() {
        viewModelScope.launch(dispatchers.io) {
            // Sets the busy flag before waiting on the callback, which also clears any earlier
            // error.
            mainState.emit(MainState.Content(isBusy = true, error = null))
            val callback = coursePermissionInfoRepository.wizardCallback
            if (callback == null) {
                setFinishedWithExceptionState(NullCallBackException())
                return@launch
            }
            // The callback receives the ids selected at this moment, and its Boolean result
            // decides between finishing and showing an error.
            val isSuccess = callback(selectionState.value)
            if (isSuccess) {
                coursePermissionInfoRepository.wizardCallback = null
                for (channel in selectionState.value) {
                    // Sends one analytics event per selected channel id, all tagged with the same
                    // in-app location.
                    b2sAnalyticsManager.trackCreateCourseFromWizard(
                        B2SLocationInApp.HOME_ADD_COURSE_CTA,
                        channel
                    )
                }
                setFinishedState()
            } else {
                // On failure the callback is kept, so the user can dismiss the error and press
                // done again.
                mainState.emit(MainState.Content(isBusy = false, error = CourseCreationWizardState.Error.CALLBACK_FAILED))
            }
        }
    }

    private fun onErrorDialogConfirm() {
        viewModelScope.launch {
            mainState.emit(MainState.Content(isBusy = false, error = null))
        }
    }

    /**
     * Any arrival of either list moves the phase to Content, so the first list to load ends Init
     * while the other group stays empty until its own flow emits.
     */
    private suspend fun onHighChannelsSuccess(channelsMap: ChannelsMap) = withContext(dispatchers.default) {
        highChannelsState.emit(channelsMap.allCourses)
        mainState.emit(MainState.Content(isBusy = false, error = null))
    }

    private suspend fun onProChannelsSuccess(channelsMap: ChannelsMap) = withContext(dispatchers.default) {
        proChannelsState.emit(channelsMap.allCourses)
        mainState.emit(MainState.Content(isBusy = false, error = null))
    }

    private fun onQueryUpdated(query: String) {
        // Only the validated form of the query is stored and passed to the search.
        val checkedQuery = validateSearchInputUseCase(query)
        queryState.value = checkedQuery
    }

    /**
     * Each call builds a new combined flow, and getViewState calls this every time, so a caller
     * should keep the returned flow.
     */
    private fun getState(): StateFlow<CourseCreationWizardState> = combineState(
        mainState,
        queryState,
        selectionState,
        getChannelsState(),
        dispatcher = dispatchers.default
    ) { state, query, selection, channels ->
        when (state) {
            MainState.Init -> CourseCreationWizardState.Init
            MainState.Finished -> CourseCreationWizardState.Finished
            is MainState.Content -> {
                // The search filters only the displayed list, so ids hidden by the query stay in
                // the selection and are still sent on done.
                CourseCreationWizardState.Content(
                    selection,
                    searchUseCase(query, channels),
                    state.isBusy,
                    state.error
                )
            }
        }
    }
    private suspend fun setFinishedState() {
        mainState.emit(MainState.Finished)
    }

    /**
     * Logs the error, then finishes the wizard, and always returns true.
     */
    private suspend fun setFinishedWithExceptionState(e: Throwable): Boolean {
        Log.e("CourseCreationWizardViewModel", e.message, e)
        setFinishedState()
        return true
    }

    private suspend fun setInitState() {
        mainState.emit(MainState.Init)
    }

    fun getViewState(): StateFlow<CourseCreationWizardState> = getState()

    override fun onCreate(owner: LifecycleOwner) {
        // The two loads run independently, and each onLoading resets the phase to Init, which can
        // hide content that the other list has already produced until this load succeeds.
        doBackground(channelsRepository.getHighEducationChannels().filterNotNull(),
            onLoading = ::setInitState,
            onSuccessLocal = ::onHighChannelsSuccess,
            onSuccessRemote = ::onHighChannelsSuccess,
            onError = ::setFinishedWithExceptionState
        )
        doBackground(channelsRepository.getProCoursesChannels().filterNotNull(),
            onLoading = ::setInitState,
            onSuccessLocal = ::onProChannelsSuccess,
            onSuccessRemote = ::onProChannelsSuccess,
            onError = ::setFinishedWithExceptionState
        )
    }

    /**
     * The single entry point for UI events; each branch hands off to one private handler.
     */
    internal fun onIntent(intent: CourseCreationWizardIntent) {
        when (intent) {
            CourseCreationWizardIntent.CloseButtonCLicked -> closeButtonCLicked()
            CourseCreationWizardIntent.DoneButtonClicked -> onDoneButtonClicked()
            CourseCreationWizardIntent.OnErrorDialogConfirm -> onErrorDialogConfirm()
            is CourseCreationWizardIntent.OnQueryUpdated -> onQueryUpdated(intent.query)
            is CourseCreationWizardIntent.CourseClicked -> onCourseSelected(intent.channelId)
        }
    }
}
