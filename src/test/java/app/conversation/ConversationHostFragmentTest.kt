package app.conversation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.choice2.AssessmentButtonView
import assessment.ui2.ProgramKind
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteWriterActivity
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
import java.time.Duration

/** Shared writing: a page's shared-writing button opens the assessment screen, whose conversation host fetches the question from the ACS back end into the writer, submits the post and then shows the class's conversation (a page of posts at a time), where a reply to a classmate's post is written and shown. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ConversationHostFragmentTest {


    /** Runs the main looper (the answers are parsed off it) until the condition holds. */
    private fun await(condition: () -> Boolean) {
        for (i in 0 until 200) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue(condition())
    }

    /** The texts of the list's rows, laid out on a tall screen (so that every row is bound). */
    private fun rows(list: View?): List<String> {
        list?.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list?.layout(0, 0, 480, 4000)
        return texts(list)
    }

    /** The texts of the TextViews under the view. */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aSharedWritingPostIsSubmittedAndTheConversationShows() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            val page = Robolectric.buildActivity(Activity::class.java).setup().get()
            val button = AssessmentButtonView(page)
            page.setContentView(button)
            button.bindAssessment("sw-cells", null, "sharedWritingInteraction", "Shared writing question", ProgramKind.GLP,
                null, "sw-week-1", "course-101", null)
            button.findViewById<TextView>(R.id.embeddedSharedWritingButton).performClick()
            val started = shadowOf(page).nextStartedActivity
            assertEquals(CiteAssessmentActivity::class.java.name, started.component?.className)

            val activity = Robolectric.buildActivity(CiteAssessmentActivity::class.java, started).setup().get()
            awaitRequest(server, "/acs/attempts/sw-week-1/activities/sw-cells")
            val host = activity.supportFragmentManager.findFragmentById(R.id.container) as ConversationHostFragment
            // the writer loads the question too
            await { (host.childFragmentManager.findFragmentById(R.id.container) as? WritingFragment)?.view?.findViewById<TextView>(R.id.title)?.text?.isNotEmpty() == true }
            val writer = host.childFragmentManager.findFragmentById(R.id.container)!!.requireView()
            assertEquals("Explain to your class why cells divide.", writer.findViewById<TextView>(R.id.title).text.toString())

            val post = "Cells divide to grow and to replace worn cells."
            writer.findViewById<EditText>(R.id.userResponse).setText(post)
            writer.findViewById<TextView>(R.id.submit).performClick()
            val item = JSONObject(awaitRequest(server, "/acs/assignments/sw-week-1/activities/sw-cells/submit").body.clone().readUtf8())
                .getJSONArray("contentItems").getJSONObject(0)
            assertEquals("sharedWritingInteraction", item.getString("type"))
            assertEquals("sw-cells-post", item.getString("id"))
            assertEquals(post, item.getString("userResponse"))
            await { host.childFragmentManager.findFragmentById(R.id.container) is ConversationFragment }
            // the conversation lists the class's posts and the student's own post
            val conversation = host.childFragmentManager.findFragmentById(R.id.container)!!
            await {
                val shown = rows(conversation.view?.findViewById(R.id.conversationListView))
                post in shown && "Cells divide so that a body can grow." in shown
            }

            // a page of the class's posts: the "load more" row asks for the posts after the last one shown
            val more = "Old cells are replaced by new ones."
            assertTrue(more !in rows(conversation.view?.findViewById(R.id.conversationListView)))
            val shownRows = conversation.requireView().findViewById<ViewGroup>(R.id.conversationListView)
            (0 until shownRows.childCount).map { shownRows.getChildAt(it) }.first { "Load more posts" in texts(it) }
                .findViewById<View>(R.id.loadMoreBtn).performClick()
            assertEquals("10", awaitRequest(server, "/acs/assignments/sw-week-1/activities/sw-cells/posts/sw-cells-post").requestUrl!!.queryParameter("size"))
            await { rows(conversation.view?.findViewById(R.id.conversationListView)).let { more in it && "Load more posts" !in it } }

            // a reply to a classmate's post: the writer posts it to the post's comments, and the conversation shows it
            val list = conversation.requireView().findViewById<ViewGroup>(R.id.conversationListView)
            (0 until list.childCount).map { list.getChildAt(it) }.first { "Cells divide so that a body can grow." in texts(it) }
                .findViewById<View>(R.id.writeComment).performClick()
            val reply = shadowOf(activity).nextStartedActivityForResult
            assertEquals(CiteWriterActivity::class.java.name, reply.intent.component?.className)
            val replyWriter = Robolectric.buildActivity(CiteWriterActivity::class.java, reply.intent).setup().get()
            val text = "They also divide to heal a wound."
            replyWriter.findViewById<EditText>(R.id.userComment).setText(text)
            shadowOf(Looper.getMainLooper()).idle()
            replyWriter.findViewById<TextView>(R.id.commentPost).performClick()
            assertEquals(text, JSONObject(awaitRequest(server, "/acs/assignments/sw-week-1/activities/sw-cells/questions/sw-cells-p1/comments")
                .body.clone().readUtf8()).getString("message"))
            await { replyWriter.isFinishing }
            shadowOf(activity).receiveResult(reply.intent, Activity.RESULT_OK, shadowOf(replyWriter).resultIntent)
            await { text in rows(conversation.view?.findViewById(R.id.conversationListView)) }
        } }
    }
}
