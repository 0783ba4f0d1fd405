package app.conversation

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.choice2.AssessmentButtonView
import app.env.Environment2
import app.sdk.providers.BookTokenManager
import assessment.ui2.ProgramKind
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.melvivik.plus.start.Device
import com.melvivik.vegareader.sync.SyncConfig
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

/** Shared writing (D5): a page's shared-writing button opens the assessment screen, whose conversation host fetches the question from the ACS back end into the writer, submits the post and then shows the class's conversation. */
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
        StubServer().start().use { server ->
            Device.prepare()
            val app = ApplicationProvider.getApplicationContext<Context>()
            // the assessment SDK's back ends of each environment point at the stand-in server
            for (env in Environment2.values()) {
                for (name in listOf("baseUrl", "xformerUrl", "aggregationUrl", "tdxRootUrl", "tdxAltRootUrl")) {
                    Environment2::class.java.getDeclaredField(name).apply { isAccessible = true }.set(env, server.url())
                }
            }
            BookTokenManager.initSync(app)
            try {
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
            } finally {
                SyncConfig.resetSync(app)
            }
        }
    }
}
