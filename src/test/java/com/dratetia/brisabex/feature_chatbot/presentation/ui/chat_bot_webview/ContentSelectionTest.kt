/*
 * Exercises BrisaBexViewModel.startContentSelection against StubServer. setUp points
 * BrisaBexEnv.BASE_URL at the server, initializes BrisaBexManager with a fixed auth listener and
 * takes its view model; tearDown resets the manager so each test starts fresh. Depending on the
 * selected text and the book id the server sees, a selection yields one of four replies. These are
 * a topics title plus a button list, one streamed explanation, a single message when nothing
 * matches, or a hide-indicator message followed by an error. Each test reads the reply from
 * apiResponses after polling until the expected message type appears.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.brisabex.BrisaBexManager
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.AIMessageCommand
import com.dratetia.brisabex.core.BrisaBexEnv
import com.dratetia.brisabex.core.ContentSelectionSourceType
import com.dratetia.brisabex.feature_chatbot.domain.model.ApiAnaylticsModel
import com.dratetia.brisabex.feature_chatbot.domain.model.BookInfo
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

/** Text selected in the book goes to the tutor, which offers its topics or explains the one found. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContentSelectionTest {
    private lateinit var server: StubServer
    private lateinit var vm: BrisaBexViewModel
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Fixed auth values for BrisaBexManager: a bearer authorization header and a course id
     * matching the book's. getCdnToken answers null for any book.
     */
    private val listener = object : BrisaBexAuthListener {
        override val cdnTokenName = "cdn"
        override val environmentId = "PROD"
        override val authToken = hashMapOf<String, String?>("Authorization" to "Bearer t1")
        override val audioKey = ""
        override val courseId = "course-7"
        override fun getCdnToken(bookId: String?): String? = null
    }

    @Before
    fun setUp() {
        server = StubServer().start()
        // Set before init, so the manager is created against the server's URL.
        BrisaBexEnv.BASE_URL = server.url()
        BrisaBexManager.init(context, listener)
        vm = BrisaBexManager.getViewModel()!!
        // The book the selection is asked about; the last test swaps in an id the server does not
        // hold.
        vm.bookInfo = BookInfo("book-bio-1", "index-1", "etext", "course-7", "")
    }

    @After
    fun tearDown() {
        // Reset before closing the server, so state set up by init does not carry into the next
        // test.
        BrisaBexManager.reset()
        server.close()
    }

    /**
     * Polls for up to 10 seconds, running queued main-looper work on each pass so state posted
     * from background work reaches the view model.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Checking once more after the loop turns a timeout into a failed assertion instead of a
        // silent pass.
        assertTrue("timed out", condition())
    }

    @Test
    fun aSelectionOfSeveralTopicsOffersEachAsAButton() {
        val events = mutableListOf<ApiAnaylticsModel>()
        // Records each analytics event the view model hands out during the selection.
        vm.handleResponseEvent = { events += it }
        vm.startContentSelection("glucose", ContentSelectionSourceType.CONTENT_SELECTION)
        waitFor { vm.apiResponses.value.any { it.messageType == AIMessageCommand.AddAddTopics } }

        // Exactly two messages are expected here, the title first and the topic buttons second.
        val (title, buttons) = vm.apiResponses.value
        assertEquals(
            context.getString(R.string.ai_tutor_topic_content_selector) + "\n" +
                context.getString(R.string.ai_tutor_content_selector_min_count_msg),
            title.content
        )
        assertEquals(listOf("Photosynthesis", "Cellular respiration"), buttons.listOfTopic!!.map { it.title })
        // Loading must be off once the reply is in, so the input can be used again.
        assertEquals(false, vm.bottomInputState.value.isApiLoading)
        assertTrue(vm.threadId != null)
        // The view model sends one analytics event, of the content-selector chat type, tied to the
        // thread the selection opened.
        assertEquals(listOf("contentSelector"), events.map { it.chatType })
        assertEquals(vm.threadId, events.single().chatId)
    }

    @Test
    fun aSelectionOfOneTopicStreamsItsExplanation() {
        vm.startContentSelection("Chlorophyll in the chloroplasts", ContentSelectionSourceType.GLOSSARY)
        // The feedback options appear only on the finished explanation, so waiting for them waits
        // for the stream to end.
        waitFor { vm.apiResponses.value.any { it.showFeedbackOptions == true } }

        val answer = vm.apiResponses.value.single()
        assertEquals(AIMessageCommand.AddSystemMessage, answer.messageType)
        // trim drops whitespace left around the streamed text.
        assertEquals("Photosynthesis turns light energy into chemical energy stored in glucose.", answer.content!!.trim())
        assertEquals(true, answer.isFromContentSelector)
        assertEquals(false, vm.bottomInputState.value.isApiLoading)
    }

    @Test
    fun aSelectionOfNoTopicSaysSo() {
        vm.startContentSelection("mitosis", ContentSelectionSourceType.CONTENT_SELECTION)
        waitFor { vm.apiResponses.value.any { it.messageType == AIMessageCommand.AddSystemMessage } }

        assertEquals(
            context.getString(R.string.ai_tutor_single_topic_content_selector),
            vm.apiResponses.value.single().content
        )
    }

    @Test
    fun aBookTheTutorDoesNotHoldShowsTheClientError() {
        vm.bookInfo = BookInfo("book-x", "index-1", "etext", "course-7", "")
        vm.startContentSelection("glucose", ContentSelectionSourceType.CONTENT_SELECTION)
        waitFor { vm.apiResponses.value.any { it.messageType == AIMessageCommand.AddSystemMessage } }

        // The error case yields two messages: the activity indicator is hidden first, then the 400
        // error text is shown.
        val (hide, error) = vm.apiResponses.value
        assertEquals(AIMessageCommand.HideActivityIndicator, hide.messageType)
        assertEquals(context.getString(R.string.ai_tutor_error_code_400), error.content)
        assertEquals(false, vm.bottomInputState.value.isApiLoading)
    }
}
