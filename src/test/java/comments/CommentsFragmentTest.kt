package comments

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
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
import stubs.server.StubServer

/** Comments on a media-share submission (D5/R2): a classmate's submission in the assignment's list opens its comments (with the media's title and description above them) from the media back end; a comment posted there is listed, and its writer edits and deletes it from the row's swipe actions. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CommentsFragmentTest {

    private fun shown(root: View, text: String) = viewsUnder(root) { it is TextView && it.isShown && it.text.toString() == text }.isNotEmpty()

    /** Swipes the comment row showing [text] open through the swipe callback the list registers (its swipe end, then a frame), and taps its [index]th button from the right. */
    private fun rows(root: View, text: String) = viewsUnder(root) { it is CommentItemView && shown(it, text) }

    private fun swipeAndTap(root: View, text: String, index: Int) {
        waitFor { rows(root, text).isNotEmpty() }
        val row = rows(root, text).single()
        val list = row.parent as RecyclerView
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val holder = list.getChildViewHolder(row)
        callback.onSwiped(holder, ItemTouchHelper.LEFT)
        callback.onChildDraw(Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)), list, holder, -row.width.toFloat(), 0f, ItemTouchHelper.ACTION_STATE_SWIPE, false)
        val button = 80 * row.resources.displayMetrics.density
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, row.right - button * (index + 0.5f), row.top + row.height / 2f, 0))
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
