package comments

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.submission.ui.SubmissionCardView
import assessment.media.view.CommentItemView
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.openMediaShare
import com.dratetia.aqua.mojo.viewsUnder
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import stubs.server.StubServer

/** Comments on a media-share submission: a classmate's submission in the assignment's list opens its comments (with the media's title and description above them) from the media back end; a comment posted there is listed, and its writer edits and deletes it from the row's swipe actions. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CommentsFragmentTest {

    private fun shown(root: View, text: String) = viewsUnder(root) { it is TextView && it.isShown && it.text.toString() == text }.isNotEmpty()

    private fun rows(root: View, text: String) = viewsUnder(root) { it is CommentItemView && shown(it, text) }

    /** Drags the comment row showing [text] to the left on the list until its swipe ends, draws a frame (Robolectric draws none by itself), and taps its [index]th underlay button from the right. */
    private fun swipeAndTap(root: View, text: String, index: Int) {
        waitFor { rows(root, text).isNotEmpty() }
        val row = rows(root, text).single()
        val list = row.parent as RecyclerView
        val y = row.top + row.height / 2f
        var down = SystemClock.uptimeMillis()
        var t = down
        fun touch(action: Int, x: Float) {
            if (action == MotionEvent.ACTION_DOWN) down = t
            list.dispatchTouchEvent(MotionEvent.obtain(down, t, action, x, y, 0))
            t += 16
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        }
        touch(MotionEvent.ACTION_DOWN, row.right - 10f)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, row.right - 10f - i * row.width * 0.08f)
        touch(MotionEvent.ACTION_UP, row.right - 10f - row.width * 0.8f)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // the frame Robolectric does not draw by itself
        list.draw(Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)))
        val x = row.right - 80 * row.resources.displayMetrics.density * (index + 0.5f)
        touch(MotionEvent.ACTION_DOWN, x)
        touch(MotionEvent.ACTION_UP, x)
    }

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

            // one's own comment swiped open: edit (second button) loads it into the field; saved, it is put and listed anew
            swipeAndTap(root, "Nice summary of anaphase!", 1)
            val field = viewsUnder(root) { it.id == R.id.comments_edittext }.single() as EditText
            assertEquals("Nice summary of anaphase!", field.text.toString())
            field.setText("Nice summary of telophase!")
            viewsUnder(root) { it.id == R.id.send_button }.single().performClick()
            assertEquals("PUT", awaitRequest(server, "/mobile/sections/course-101/comments/comment-1", "telophase").method)
            awaitRequest(server, "/mobile/sections/course-101/comments")
            waitFor { rows(root, "Nice summary of telophase!").isNotEmpty() }
            assertEquals(1, rows(root, "Nice summary of telophase!").size)
            assertTrue(rows(root, "Nice summary of anaphase!").isEmpty())
            // delete (first button) asks first; confirmed, the comment is deleted and gone from the list
            swipeAndTap(root, "Nice summary of telophase!", 0)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertEquals("DELETE", awaitRequest(server, "/mobile/sections/course-101/comments/comment-1").method)
            awaitRequest(server, "/mobile/sections/course-101/comments")
            waitFor { rows(root, "Nice summary of telophase!").isEmpty() }
            assertTrue(rows(root, "Nice summary of telophase!").isEmpty())
        } }
    }
}
