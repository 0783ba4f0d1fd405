package comments

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.submission.ui.SubmissionCardView
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.openMediaShare
import com.dratetia.aqua.mojo.viewsUnder
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer

/** Comments on a media-share submission (D5/R2): a classmate's submission in the assignment's list opens its comments (with the media's title and description above them) from the media back end; a comment posted there is listed. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CommentsFragmentTest {

    private fun shown(root: View, text: String) = viewsUnder(root) { it is TextView && it.isShown && it.text.toString() == text }.isNotEmpty()

    @Test
    fun aCommentIsPostedOnAClassmatesSubmission() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            val router = openMediaShare(app, server, "ms-voice", "Explain mitosis out loud")
            val card = { viewsUnder(router.window.decorView) { it is SubmissionCardView && shown(it, "Mitosis in my words") } }
            waitFor { card().isNotEmpty() }
            card().single().findViewById<View>(R.id.add_comment).performClick()

            val list = awaitRequest(server, "/mobile/sections/course-101/comments").requestUrl!!
            assertEquals("ms-ana-1", list.queryParameter("commentableId"))
            assertEquals("media-audio", list.queryParameter("commentableType"))
            val root = router.window.decorView
            waitFor { shown(root, "Prophase to telophase in two minutes.") }
            assertTrue(shown(root, "Mitosis in my words"))
            assertTrue(shown(root, "Prophase to telophase in two minutes."))

            viewsUnder(root) { it.id == R.id.comments_edittext }.single().let { (it as EditText).setText("Nice summary of anaphase!") }
            viewsUnder(root) { it.id == R.id.send_button }.single().performClick()
            val posted = JSONObject(awaitRequest(server, "/mobile/sections/course-101/comments", "Nice summary").body.clone().readUtf8())
            assertEquals("ms-ana-1", posted.getString("commentableId"))
            assertEquals("media-audio", posted.getString("commentableType"))
            // the list is fetched again and shows the comment
            awaitRequest(server, "/mobile/sections/course-101/comments")
            waitFor { shown(root, "Nice summary of anaphase!") }
            assertTrue(shown(root, "Nice summary of anaphase!"))
        } }
    }
}
