/*
 * Drives the enrollment view model on Robolectric against a stub HTTP server that is wired in
 * through a Koin graph. Each test builds the view model and calls init. It waits for the normal
 * form, then sends one action at a time and waits for the matching state before sending the next.
 * awaitState does the waiting: it advances the main looper in small steps and reads the Success
 * state until the check holds or time runs out. tearDown closes the Koin graph and then the stub
 * server.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import android.os.Looper
import com.melvivik.sdk.channels.main.features.channel.enrollment.di.enrollmentModule
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EnrollmentViewModelTest {

    /**
     * A server is started for each test instance and is closed in tearDown.
     */
    private val server = StubServer().start()
    /**
     * This is set only in viewModel(), so every test must call viewModel() before tearDown runs,
     * or the close call fails.
     */
    private lateinit var koinApp: KoinApplication

    @After
    fun tearDown() {
        koinApp.close()
        server.close()
    }

    private fun viewModel(): EnrollmentViewModel {
        // The graph points the enrollment module at the stub server's URL, so its searches get the
        // stub's answers.
        koinApp = channelsTestGraph(server.url(), enrollmentModule)
        return koinApp.koin.get()
    }

    /** Runs the main looper until the view model's state passes the check (the searches are debounced by 1 s). */
    private fun EnrollmentViewModel.awaitState(check: (EnrollmentState) -> Boolean): EnrollmentState {
        // Tries at most 60 rounds of 100 ms on the main looper, plus a real 100 ms sleep each
        // time. That gives about six seconds of each before it fails, which is enough to cover the
        // 1 s debounce.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            ((state.value as? EnrollmentScreenState.Success)?.state)?.let { if (check(it)) return it }
            // The real sleep gives work off the main looper time to post its result before the
            // next round.
            Thread.sleep(100)
        }
        // The failure message carries the last state seen, Success or not.
        throw AssertionError("state not reached: ${state.value}")
    }

    @Test
    fun searchingASchoolAndPickingItUnlocksItsCourses() {
        val viewModel = viewModel()
        viewModel.init("chemistry")
        viewModel.awaitState { it.contentState is EnrollmentContentState.NormalState }

        // each action runs in its own coroutine: the next one is sent once the search screen shows
        viewModel.onAction(EnrollmentAction.OnUniversityClick)
        viewModel.awaitState { it.contentState is EnrollmentContentState.SearchUniversityState }
        // Spaces are sent on purpose. The wait below needs the field to keep the text exactly as
        // typed and the loading to end, and the results must be the stub's two matches in that
        // order.
        viewModel.onAction(EnrollmentAction.OnUniversitySearchValueChange(" north "))
        val search = viewModel.awaitState {
            (it.contentState as? EnrollmentContentState.SearchUniversityState)
                ?.let { s -> s.universityState.text == " north " && !s.shouldShowLoading } == true
        }.contentState as EnrollmentContentState.SearchUniversityState
        assertEquals(listOf("North State University", "North Shore College"), search.searchResults.map { it.name })

        // Picking a result must enable the courses field; the wait holds until it does.
        viewModel.onAction(EnrollmentAction.OnUniversitySearchResultClick(search.searchResults.first()))
        val picked = viewModel.awaitState { s ->
            (s.contentState as? EnrollmentContentState.NormalState)?.coursesAndProfessors?.enabled == true
        }
        val form = picked.contentState as EnrollmentContentState.NormalState
        assertEquals("North State University", form.universityState.text)
        assertTrue(form.universityState.shouldShowCheckMark)
        // "s1" is the id the stub server gives that school.
        assertEquals("s1", picked.selectedUniversity?.id)
    }

    @Test
    fun aSchoolThatIsNotListedIsKeptAsOtherAndLeavesTheCourseFieldLocked() {
        val viewModel = viewModel()
        viewModel.init("chemistry")
        viewModel.awaitState { it.contentState is EnrollmentContentState.NormalState }

        viewModel.onAction(EnrollmentAction.OnUniversityClick)
        viewModel.awaitState { it.contentState is EnrollmentContentState.SearchUniversityState }
        // "Not found" still sets a selected school, shown as "Other", but the courses field stays
        // disabled.
        viewModel.onAction(EnrollmentAction.OnUniversitySearchNotFound)
        val state = viewModel.awaitState { it.selectedUniversity != null && it.contentState is EnrollmentContentState.NormalState }
        val form = state.contentState as EnrollmentContentState.NormalState
        assertEquals("Other", form.universityState.text)
        assertEquals(false, form.coursesAndProfessors.enabled)

        // Erasing clears both the selection and the field's text.
        viewModel.onAction(EnrollmentAction.OnUniversityEraseClick)
        val erased = viewModel.awaitState { it.selectedUniversity == null && it.contentState is EnrollmentContentState.NormalState }
        assertEquals("", (erased.contentState as EnrollmentContentState.NormalState).universityState.text)
    }
}
