/*
 * Installs channelsTestGraph with channelsModule and channelContentModule, grants course creation
 * through CoursePermissionInfoRepository, then asks CourseStudyInterface to open the wizard from a
 * FragmentActivity host. The intent the host records is checked to target
 * CourseCreationWizardActivity, then launched. The test taps Biology and Done, and expects the
 * callback to receive the picked id set and the wizard to finish. The graph must be installed
 * before the repository and interface are fetched, and the permission set before the wizard opens.
 */
package com.melvivik.sdk.channels.main.features.coursecreationwizard

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import kotlinx.coroutines.runBlocking
import com.melvivik.sdk.channels.main.features.channel.channels.di.channelsModule
import com.melvivik.sdk.channels.main.features.channel.content.di.channelContentModule
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The host's "add course": the wizard lists the channels server's courses, and the ones picked go back to the host. */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class CourseCreationWizardActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Started per test instance; tearDown closes it after the Koin graph.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() {
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    @Test
    fun thePickedCoursesGoBackToTheHost() {
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), channelsModule, channelContentModule)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the home's courses widget records that the host allows this user to add courses
        runBlocking { ChannelsSdkKoinAppHolder.koinApp.koin.get<CoursePermissionInfoRepository>().setAllowCourseCreation(true, null) }

        // what ChannelsSdkProvider.courseStudyInterface hands the host (its CourseCarouselFragment's "add course")
        var picked: Set<String>? = null
        // The callback stores the ids it receives and returns true.
        ChannelsSdkKoinAppHolder.koinApp.koin.get<CourseStudyInterface>().openCourseCreationWizard(host) { ids -> picked = ids; true }
        // Pops the intent that openCourseCreationWizard made the host start; the host's shadow
        // records it instead of launching it.
        val wizard = shadowOf(host).nextStartedActivity
        assertEquals(CourseCreationWizardActivity::class.java.name, wizard.component!!.className)
        ActivityScenario.launch<CourseCreationWizardActivity>(wizard).use { scenario ->
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Biology").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Biology").performClick()
            // the selection reaches the screen from a background dispatcher: Done is enabled once it has
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("Done") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Done").performClick()
            // The callback runs asynchronously after Done, so picked is polled rather than read at
            // once.
            compose.waitUntil(5_000) { picked != null }
            // Tapping the row titled Biology yields the single id "biology".
            assertEquals(setOf("biology"), picked)
            // onActivity runs on the main thread; the wizard is expected to finish itself after
            // handing the ids back.
            compose.waitUntil(5_000) { var done = false; scenario.onActivity { done = it.isFinishing }; done }
        }
    }
}
