/*
 * Runs the tutor's view model against StubServer with a fixed auth listener. Each test asks for a
 * summary of pages and idles the main looper until a system message reaches apiResponses. It then
 * checks the message content together with the headers sent, the loading state or the chat
 * history. setUp points BrisaBexEnv at the server before BrisaBexManager.init, and tearDown resets
 * the manager before closing the server.
 */
package app.brisabex

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import brisabex.chat.fragment.ChatHistoryCallback
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.core.BrisaBexEnv
import com.dratetia.brisabex.feature_chatbot.domain.model.BookInfo
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ChatHistoryItemModel
import com.dratetia.brisabex.network.BrisaBexAuthListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BrisaBexManagerTest {
    private lateinit var server: StubServer
    /**
     * This is the book the summaries and the history are requested for, and its course id matches
     * the listener's.
     */
    private val book = BookInfo("book-bio-1", "index-1", "etext", "course-7", "")

    private val listener = object : BrisaBexAuthListener {
        override val cdnTokenName = "cdn"
        override val environmentId = "PROD"
        // The x-empty entry holds the text "null", and the summary test asserts that no such
        // header is sent.
        override val authToken = hashMapOf<String, String?>("Authorization" to "Bearer t1", "x-empty" to "null")
        override val audioKey = ""
        override val courseId = "course-7"
        override fun getCdnToken(bookId: String?): String? = null
    }

    @Before
    fun setUp() {
        server = StubServer().start()
        // The base URL is set before init, so it is already in place while the manager sets itself
        // up.
        BrisaBexEnv.BASE_URL = server.url()
        BrisaBexManager.init(ApplicationProvider.getApplicationContext(), listener)
    }

    @After
    fun tearDown() {
        // The manager is reset first, so the next test's init starts from a fresh state, and the
        // server is closed after.
        BrisaBexManager.reset()
        server.close()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to ten seconds and idles the main looper each round, so work posted to it
        // runs. The method fails with "timed out" if the condition still does not hold.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    @Test
    fun summaryOfPagesReachesTheChatAndItsThreadTheHistory() {
        val vm = BrisaBexManager.getViewModel()!!
        vm.getSummary(book, "CURRENT_SECTION", listOf("p1", "p2"), null, "Summarize", "chat")
        // A system message ends the summary, whether it holds an answer or an error.
        waitFor { vm.apiResponses.value.any { it.messageType == AIMessageCommand.AddSystemMessage } }

        val summary = vm.apiResponses.value.last()
        // The two requested pages give one bullet each, joined by a newline.
        assertEquals(
            "• Photosynthesis turns light energy into chemical energy stored in glucose.\n" +
                "• Cellular respiration releases the energy stored in glucose.",
            summary.content
        )
        assertTrue(vm.threadId != null)
        assertEquals(false, vm.bottomInputState.value.isApiLoading)
        // takeRequest without a timeout blocks until a request arrives, and the first one recorded
        // is the summary.
        val sent = server.server().takeRequest()
        assertEquals("Bearer t1", sent.getHeader("Authorization"))
        // The null-valued entry is dropped, and the listener's courseId is sent under
        // x-berlin-course-id.
        assertEquals(null, sent.getHeader("x-empty"))
        assertEquals("course-7", sent.getHeader("x-berlin-course-id"))

        var items: List<ChatHistoryItemModel>? = null
        var loading = false
        // The history request uses bookInfo, so it is set before loading.
        vm.bookInfo = book
        vm.loadHistory(object : ChatHistoryCallback {
            override fun onLoading() { loading = true }
            override fun onSuccess(loaded: List<ChatHistoryItemModel>?) { items = loaded }
        })
        waitFor { items != null }
        assertTrue(loading)
        assertEquals(listOf("Photosynthesis"), items!!.map { it.title })
        // single() fails unless exactly one chat is listed, and that chat must be the summary's
        // thread.
        assertEquals(vm.threadId, items!!.single().threadId)
    }

    @Test
    fun aPageTheServerDoesNotHoldShowsTheClientErrorMessage() {
        val vm = BrisaBexManager.getViewModel()!!
        // The server does not hold p9, and its client error is shown as the 400 error string.
        vm.getSummary(book, "CURRENT_SECTION", listOf("p9"), null, "Summarize", "chat")
        waitFor { vm.apiResponses.value.any { it.messageType == AIMessageCommand.AddSystemMessage } }

        val text = ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.ai_tutor_error_code_400)
        // The first message hides the activity indicator, and the last one carries the error text.
        assertEquals(AIMessageCommand.HideActivityIndicator, vm.apiResponses.value.first().messageType)
        assertEquals(text, vm.apiResponses.value.last().content)
        assertEquals(false, vm.bottomInputState.value.isApiLoading)
    }

    @Test
    fun anUnreachableServerShowsTheConnectionErrorMessage() {
        val vm = BrisaBexManager.getViewModel()!!
        // Closing the server before the request makes the call fail to connect.
        server.close()
        vm.getSummary(book, "CURRENT_SECTION", listOf("p1"), null, "Summarize", "chat")
        waitFor { vm.apiResponses.value.any { it.messageType == AIMessageCommand.AddSystemMessage } }

        val text = ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.ai_tutor_connection_error)
        assertEquals(text, vm.apiResponses.value.last().content)
    }
}
