/*
 * The test opens a journal assessment through openAssessment and checks that the router starts
 * CiteJournalActivity for a result. It then builds that activity from the started intent, waits
 * for the journal fetch and for the title, types an entry and submits it. It checks the posted
 * contentItems body and waits for RESULT_OK. Every wait polls the main looper with a bound,
 * because the back end's replies arrive on other threads.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import assessment.ui2.ProgramKind
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.openAssessment
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.citesharedwritingassessment.model.CiteSharedWritingAssessment
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer
import writing.presenter.WritingMode

/** Journal: the assessment screen routes a journal assignment to CiteJournalActivity, which fetches the journal from the ACS back end into its editor and submits the entry, then finishes with RESULT_OK. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CiteJournalActivityTest {


    @Test
    fun aJournalOpensInItsEditorAndItsEntryIsSubmitted() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            val journal = CiteSharedWritingAssessment().apply {
                // JOURNAL writerType, together with the GLP asset, is what the router must pick
                // CiteJournalActivity for.
                writerType = WritingMode.JOURNAL
                assignmentAsset = AssignmentAsset().apply {
                    platformType = ProgramKind.GLP
                    // The course, assignment and activity ids reappear in the request paths
                    // asserted below.
                    courseId = "course-101"
                    assignmentId = "journal-week-1"
                    activityId = "journal-cells"
                    assessmentId = "journal-cells"
                    questionType = "journal"
                }
            }
            val router = openAssessment(app, journal)
            val started = shadowOf(router).nextStartedActivityForResult
            assertEquals(CiteJournalActivity::class.java.name, started.intent.component?.className)
            // The router must launch the journal with request code 3.
            assertEquals(3, started.requestCode)

            // Building from the started intent keeps the extras the router set, which the activity
            // needs for its fetch.
            val activity = Robolectric.buildActivity(CiteJournalActivity::class.java, started.intent).setup().get()
            awaitRequest(server, "/acs/attempts/journal-week-1/activities/journal-cells")
            // the answer is parsed off the main thread
            var title: TextView? = null
            // The loop runs up to 200 rounds of a 10 ms sleep and a 20 ms idle (about six seconds)
            // and stops once the title has text.
            for (i in 0 until 200) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                title = activity.findViewById(R.id.title)
                if (title != null && title.text.isNotEmpty()) break
            }
            assertEquals("What surprised you about mitosis?", title!!.text.toString())

            val entry = "The chromosomes line up before they split."
            activity.findViewById<EditText>(R.id.userResponse).setText(entry)
            // Submit must be enabled once the entry has text.
            assertTrue(activity.findViewById<TextView>(R.id.submit).isEnabled)
            activity.findViewById<TextView>(R.id.submit).performClick()
            // Reading a clone of the recorded body leaves the body itself unread.
            val item = JSONObject(awaitRequest(server, "/acs/assignments/journal-week-1/activities/journal-cells/submit").body.clone().readUtf8())
                .getJSONArray("contentItems").getJSONObject(0)
            assertEquals("journalInteraction", item.getString("type"))
            // The entry's id is expected to be the activity id followed by -entry.
            assertEquals("journal-cells-entry", item.getString("id"))
            assertEquals(entry, item.getString("userResponse"))
            // Finishing follows the submit reply, so the test polls again with the same bound.
            for (i in 0 until 200) {
                if (activity.isFinishing) break
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        } }
    }
}
