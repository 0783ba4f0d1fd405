package com.melvivik.sdk.channels.main.features.channel.enrollment

import android.os.Looper
import com.melvivik.sdk.channels.main.features.channel.enrollment.di.enrollmentModule
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import org.junit.After
import org.junit.Assert.assertEquals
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

    private val server = StubServer().start()
    private lateinit var koinApp: KoinApplication

    @After
    fun tearDown() {
        koinApp.close()
        server.close()
    }

    private fun viewModel(): EnrollmentViewModel {
        koinApp = channelsTestGraph(server.url(), enrollmentModule)
        return koinApp.koin.get()
    }

    /** Runs the main looper until the view model's state passes the check (the searches are debounced by 1 s). */
    private fun EnrollmentViewModel.awaitState(check: (EnrollmentState) -> Boolean): EnrollmentState {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idle()
            ((state.value as? EnrollmentScreenState.Success)?.state)?.let { if (check(it)) return it }
            Thread.sleep(100)
        }
        throw AssertionError("state not reached: ${state.value}")
    }

    @Test
    fun aSchoolThatIsNotListedIsKeptAsOtherAndLeavesTheCourseFieldLocked() {
        val viewModel = viewModel()
        viewModel.init("chemistry")
        viewModel.awaitState { it.contentState is EnrollmentContentState.NormalState }

        viewModel.onAction(EnrollmentAction.OnUniversityClick)
        viewModel.awaitState { it.contentState is EnrollmentContentState.SearchUniversityState }
        viewModel.onAction(EnrollmentAction.OnUniversitySearchNotFound)
        val state = viewModel.awaitState { it.selectedUniversity != null && it.contentState is EnrollmentContentState.NormalState }
        val form = state.contentState as EnrollmentContentState.NormalState
        assertEquals("Other", form.universityState.text)
        assertEquals(false, form.coursesAndProfessors.enabled)

        viewModel.onAction(EnrollmentAction.OnUniversityEraseClick)
        val erased = viewModel.awaitState { it.selectedUniversity == null && it.contentState is EnrollmentContentState.NormalState }
        assertEquals("", (erased.contentState as EnrollmentContentState.NormalState).universityState.text)
    }
}
