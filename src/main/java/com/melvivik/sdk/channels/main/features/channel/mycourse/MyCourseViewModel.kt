/*
 * Loads the course data for one channel each time the screen resumes, keeps the Loading state up
 * for at least one second, then publishes the loaded state. For a signed-in user it then watches
 * enrollment updates and merges them into Content. UI intents come in through dispatchIntent and
 * either send analytics or emit one-shot tutor-detail events through a channel. setupViewModel
 * must run before onResume, or nothing loads and all analytics are skipped.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.main.analytics.SelectCardAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.enrollment.EnrollmentAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetEnrollmentFlowUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.GetMyCourseDataUseCase
import com.melvivik.sdk.channels.main.features.channel.mycourse.ui.MyCourseIntent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class MyCourseViewModel(
    private val getMyCourseDataUseCase: GetMyCourseDataUseCase,
    private val analyticsManager: SelectCardAnalyticsManager,
    private val enrollmentEntryPointAnalyticsManager: EnrollmentAnalyticsManager,
    private val getEnrollmentFlowUseCase: GetEnrollmentFlowUseCase,
    private val isUserAnonymousUseCase: IsUserAnonymousUseCase,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Set by setupViewModel; while it is null, onResume loads nothing and every analytics call
     * does nothing.
     */
    private var channelId: String? = null

    /**
     * Holds the running enrollment collector so that each reload cancels the old one instead of
     * adding another.
     */
    private var enrollmentJob: Job? = null

    /**
     * A channel with default capacity, so send suspends until the UI receives the event; each
     * event reaches only one collector.
     */
    private val _myCourseEvents = Channel<MyCourseEvent>()
    val myCourseEvents: Flow<MyCourseEvent> = _myCourseEvents.receiveAsFlow()

    private val _state = MutableStateFlow<MyCourseScreenState>(MyCourseScreenState.Loading)
    val state: StateFlow<MyCourseScreenState>
        get() = _state.asStateFlow()

    /**
     * Attached only to the loading coroutine: any failure while loading is logged and replaces the
     * screen state with Error.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.d(this::class.java.name, exception.message.toString())
        _state.value = MyCourseScreenState.Error
    }

    private fun collectEnrollmentChanges() {
        val channelId = channelId.orEmpty()
        enrollmentJob?.cancel()
        enrollmentJob = viewModelScope.launch {
            // Anonymous users never get enrollment updates, so the job ends here.
            if (isUserAnonymousUseCase()) {
                return@launch
            }

            // Updates are applied only while the state is Content; if loading produced Loading or
            // Error, they are dropped.
            getEnrollmentFlowUseCase(channelId).collectLatest { book ->
                val content = state.value as? MyCourseScreenState.Content
                if (content != null) {
                    _state.emit(content.copy(enrollmentData = book))
                }
            }
        }
    }

    private fun getMyCourseSections(channelId: String) {
        viewModelScope.launch(exceptionHandler) {
            val startTime = System.currentTimeMillis()
            _state.emit(MyCourseScreenState.Loading)
            // A failure inside async also fails the launching coroutine, so exceptionHandler sets
            // Error.
            val data = async { getMyCourseDataUseCase(channelId) }
            val deferred = data.await()
            val elapsedTime = System.currentTimeMillis() - startTime
            // Keep the loading state visible for at least one second
            val delayTime = 1000 - elapsedTime

            if (delayTime > 0) {
                delay(delayTime)
            }

            _state.emit(deferred)

            // Runs only after the loaded state is emitted, so the collector's Content check can
            // match.
            collectEnrollmentChanges()
        }
    }

    private fun handleTutorDetailsIntent(intent: MyCourseIntent.TutorDetailsIntent) {
        val tutorDetails = when (intent) {
            is MyCourseIntent.TutorDetailsIntent.Show -> {
                MyCourseEvent.TutorDetails.Show(intent.channelTutor)
            }

            is MyCourseIntent.TutorDetailsIntent.Hide -> {
                MyCourseEvent.TutorDetails.Hide
            }
        }
        // Launched because send suspends until the UI collects, and this method must not block the
        // caller.
        viewModelScope.launch {
            _myCourseEvents.send(tutorDetails)
        }
    }

    private fun sendCLickEnrollmentAnalytics(intent: MyCourseIntent.EnrollmentClickIntent) =
        viewModelScope.launch {
            channelId?.let {
                enrollmentEntryPointAnalyticsManager.trackEnrollmentClick(
                    it, intent.textbookName, intent.professorName, intent.schoolName
                )
            }
        }

    private fun sendCloseEnrollmentAnalytics(intent: MyCourseIntent.EnrollmentCloseIntent) =
        viewModelScope.launch {
            channelId?.let {
                enrollmentEntryPointAnalyticsManager.trackEnrollmentClose(
                    it, intent.textbookName, intent.professorName, intent.schoolName
                )
            }
        }

    private fun sendSelectItemAnalytics(intent: MyCourseIntent.ItemClickIntent) =
        viewModelScope.launch {
            channelId?.let {
                analyticsManager.trackSelectCard(
                    it,
                    intent.section,
                    intent.item,
                    intent.section.items.indexOf(intent.item) + 1,
                )
            }
        }

    /**
     * The when covers every MyCourseIntent subtype, so a new subtype must get a branch here.
     */
    fun dispatchIntent(intent: MyCourseIntent) {
        when (intent) {
            is MyCourseIntent.ItemClickIntent -> sendSelectItemAnalytics(intent)
            is MyCourseIntent.TutorDetailsIntent -> handleTutorDetailsIntent(intent)
            is MyCourseIntent.EnrollmentClickIntent -> sendCLickEnrollmentAnalytics(intent)
            is MyCourseIntent.EnrollmentCloseIntent -> sendCloseEnrollmentAnalytics(intent)
        }
    }

    fun setupViewModel(channelId: String) {
        this.channelId = channelId
    }

    /**
     * Runs on every resume, so returning to the screen shows Loading again, reloads the data and
     * restarts the enrollment collector.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        channelId?.let {
            getMyCourseSections(it)
        }
    }
}
