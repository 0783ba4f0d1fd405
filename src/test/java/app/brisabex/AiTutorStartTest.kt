/*
 * Exercises the AI tutor against StubServer. Each test runs inside withTutor, which passes the
 * application, the server and the tutor's view model, and opens the tutor on a selection. The test
 * then drives the tutor through Compose semantics, the fragment's view tree or the chat template's
 * page. The rule chain prepares the device before the empty compose rule starts. Helpers poll with
 * waitFor until the UI or the view model reaches the expected state. Recorded requests are taken
 * from the server's queue to check headers, query parameters and JSON bodies.
 */
package app.brisabex

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasImeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import com.dratetia.aqua.mojo.awaitRequest
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import app.sdk.providers.BookTokenManager
import brisabex.chat.fragment.BrisaBexFragment
import brisabex.chat.fragment.BrisaBexTelemetryCallback
import brisabex.chat.fragment.ChatActionListener
import com.dratetia.brisabex.R
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexDataManager
import org.robolectric.Robolectric
import brisabex.chat.fragment.ChatHistoryCallback
import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.brisabex.core.BrisaBexEnv
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ChatHistoryItemModel
import com.melvivik.plus.start.Device
import com.melvivik.vegareader.sync.SyncConfig
import app.config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/** The signed-in start brings the AI tutor up on the reader's session; the tutor opened on a selection streams its explanation, lists the chat in its history (which opens, renames and deletes it, and searches by title) and sends feedback on an answer. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AiTutorStartTest {
    /**
     * An empty compose rule launches no activity of its own. It only finds and drives whatever
     * Compose content is showing.
     */
    private val compose = createEmptyComposeRule()

    /** The device is prepared before the compose rule's first idle creates the Application. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = Device.prepare()
    }).around(compose)

    /** Opens the tutor's chat history; returns the matcher of its rows (each row's chat icon) once they show. */
    private fun openHistory(app: android.app.Application): SemanticsMatcher {
        // Clicks the first of the nodes carrying the chat history text.
        compose.onAllNodesWithText(app.getString(R.string.ai_tutor_chat_history_text))[0].performClick()
        // A history row is recognised by its chat icon's content description.
        val row = hasContentDescription(app.getString(R.string.ai_tutor_a11y_chat_icon))
        // Rows appear asynchronously, so the matcher is returned only once at least one row is
        // present.
        waitFor { compose.onAllNodes(row).fetchSemanticsNodes().isNotEmpty() }
        return row
    }

    /** The texts of the tutor's views (the history rows' titles are TextViews). */
    private fun titles(tutor: BrisaBexFragment): List<String> {
        // Walks the tutor's view tree depth first and collects the text of every TextView, not
        // only the history rows. Callers that compare with an exact list therefore rely on the
        // tree holding no other TextView.
        val out = ArrayList<String>()
        fun collect(view: android.view.View) {
            if (view is android.widget.TextView) out += view.text.toString()
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(tutor.requireView())
        return out
    }

    @Test
    fun theSignedInStartBringsTheTutorUpOnTheSession() = withTutor { app, server, vm ->
        var closed = false
        var listening = false
        var closeEvent: AnalyticsModel? = null
        // The block receives the tutor fragment, so the callbacks are in place before any button
        // is clicked.
        openOnSelection(vm) { tutor ->
            tutor.setBrisaBexCallback(object : ChatActionListener {
                override fun onCloseTapped(isCarModeUIEnabled: Boolean) { closed = true }
                override fun onVoiceInteractionTapped() { listening = true }
            })
            tutor.setBrisaBexTelemetryCallback(object : BrisaBexTelemetryCallback {
                override fun onCloseBrisaBexEvent(model: AnalyticsModel?) { closeEvent = model }
            })
        }
        compose.onNodeWithText("Photosynthesis turns light energy into chemical energy stored in glucose.", substring = true).assertExists()
        // voice input: the tutor turns to a spoken conversation and the host starts listening
        compose.onNodeWithText(app.getString(R.string.ai_tutor_a11y_voice_icon)).performClick()
        assertTrue(listening)
        // Voice input also switches the view model's interaction mode to "voice".
        assertEquals("voice", vm.interactionMode)
        compose.onNodeWithText(app.getString(R.string.ai_tutor_a11y_close)).performClick()
        assertTrue(closed)
        assertEquals("Clicked", closeEvent!!.cta)

        // the tutor's requests carry the signed-in user's token
        val token = SyncConfig.getHeaders()!!["X-Authorization"]!!.trim()
        assertTrue(token.isNotEmpty())
        // Requests are taken with a one-second timeout, and earlier ones are skipped until one
        // whose path ends in /explain. A null after a timeout ends the loop, so the !! below fails
        // the test.
        var request = server.server().takeRequest(1, TimeUnit.SECONDS)
        while (request != null && !request.path!!.endsWith("/explain")) request = server.server().takeRequest(1, TimeUnit.SECONDS)
        // The tutor sends the same token in the Authorization header with a Bearer prefix.
        assertEquals("Bearer $token", request!!.getHeader("Authorization"))

        var items: List<ChatHistoryItemModel>? = null
        // History is loaded directly through the view model. Only onSuccess stores a result, so
        // the wait below ends once the list arrives.
        vm.loadHistory(object : ChatHistoryCallback {
            override fun onLoading() {}
            override fun onSuccess(loaded: List<ChatHistoryItemModel>?) { items = loaded }
        })
        waitFor { items != null }
        // The thread of the chat just held must be among the loaded threads.
        assertTrue(vm.threadId != null && vm.threadId in items!!.map { it.threadId })
    }

    @Test
    fun theChatHistoryListsTheBooksChatsAndOpensOneInTheChat() = withTutor { app, _, vm ->
        var opened: AnalyticsModel? = null
        val tutor = openOnSelection(vm) { tutor ->
            tutor.setBrisaBexTelemetryCallback(object : BrisaBexTelemetryCallback {
                override fun onHistoryItemClickEvent(model: AnalyticsModel?) { opened = model }
            })
        }
        // The thread and the last answer are saved before the reset, so the reopened chat can be
        // compared with them.
        val chat = vm.threadId!!
        val answer = vm.apiResponses.value.last().content!!
        // a new conversation, then the history: it lists the chat on the book, by its title
        vm.resetChat()
        vm.clearMessages()
        openHistory(app)
        assertEquals(listOf("Chlorophyll in the chloroplasts"), titles(tutor))

        // opening it brings its questions and answers back into the chat, which goes on in that thread
        compose.onNode(hasClickAction() and hasAnySibling(hasContentDescription(app.getString(R.string.ai_tutor_a11y_chat_icon)))
            and !hasContentDescription(app.getString(R.string.ai_tutor_a11y_more_options))).performClick()
        // Opening a row refills apiResponses, and the wait ends when the saved answer is among
        // them.
        waitFor { vm.apiResponses.value.any { it.content == answer } }
        assertEquals(chat, vm.threadId)
        assertEquals(false, vm.isChatHistoryOpen.value)
        // The history click telemetry carries the chat's title.
        assertEquals("Chlorophyll in the chloroplasts", opened!!.projectChatHistoryTitle)
        compose.onNodeWithText("Photosynthesis turns light energy", substring = true).assertExists()
    }

    @Test
    fun aChatIsRenamedThenDeletedFromTheHistory() = withTutor { app, _, vm ->
        val tutor = openOnSelection(vm)
        // Here the wait is on the rows' more-options buttons, since the menu opens from one.
        compose.onAllNodesWithText(app.getString(R.string.ai_tutor_chat_history_text))[0].performClick()
        val more = hasContentDescription(app.getString(R.string.ai_tutor_a11y_more_options))
        waitFor { compose.onAllNodes(more).fetchSemanticsNodes().isNotEmpty() }
        // the row's menu: edit title, then delete
        compose.onNode(more).performClick()
        // Popup items are picked by index: the first clickable one edits the title and the second,
        // used below, deletes.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isPopup()))[0].performClick()
        // The title editor is the text field whose IME action is Done, and performing that action
        // commits the new title.
        compose.onNode(hasSetTextAction() and hasImeAction(ImeAction.Done)).performTextReplacement("Light and leaves")
        compose.onNode(hasSetTextAction() and hasImeAction(ImeAction.Done)).performImeAction()
        // the rows are recomposed on the compose clock, not by the looper alone
        waitFor { compose.waitForIdle(); titles(tutor) == listOf("Light and leaves") }
        assertEquals(listOf("Light and leaves"), titles(tutor))

        compose.onNode(more).performClick()
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isPopup()))[1].performClick()
        val empty = app.getString(R.string.ai_tutor_chat_history_empty_text)
        // Deleting the only chat leaves the history showing its empty text.
        waitFor { compose.onAllNodesWithText(empty).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(empty).assertExists()
    }

    @Test
    fun theHistorySearchAsksTheServerForTheQueryAndNamesAQueryWithoutMatches() = withTutor { app, server, vm ->
        openOnSelection(vm)
        val row = openHistory(app)
        /** Types [query] in the search field; returns the search the history sent the server for it. */
        fun search(query: String): okhttp3.mockwebserver.RecordedRequest {
            compose.onNode(hasSetTextAction()).performTextReplacement(query)
            repeat(200) {
                compose.waitForIdle()
                var request = server.server().takeRequest(20, TimeUnit.MILLISECONDS)
                while (request != null) {
                    if (request.requestUrl!!.queryParameter("search") == query) return request
                    request = server.server().takeRequest(10, TimeUnit.MILLISECONDS)
                }
            }
            throw AssertionError("no search for $query")
        }
        val found = search("chloroplasts")
        // The search is scoped to the book the tutor was opened on.
        assertEquals("book-bio-1", found.requestUrl!!.queryParameter("contextValue"))
        // Both conditions are needed: the fetch must have finished, and the list must have
        // narrowed to exactly one row.
        waitFor { compose.waitForIdle(); !vm.isFetchingHistory && compose.onAllNodes(row).fetchSemanticsNodes().size == 1 }
        compose.onNode(row).assertExists()

        // a query that no title holds: the list gives way to the no-match text, which names the query
        search("mitochondria")
        // The no-match text is the string resource followed by the query in single quotes.
        val none = app.getString(R.string.ai_tutor_chat_history_no_matches) + " 'mitochondria'"
        waitFor { compose.onAllNodesWithText(none).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(row).assertDoesNotExist()
        // clearing the query lists the book's chats again
        compose.onNode(hasContentDescription(app.getString(R.string.content_desc_clear_history))).performClick()
        waitFor { compose.onAllNodes(row).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(none).assertDoesNotExist()
    }

    @Test
    fun offlineAChatOfTheHistoryDoesNotOpenButTheNoNetworkDialogShows() = withTutor { app, _, vm ->
        openOnSelection(vm)
        val icon = openHistory(app)
        // Robolectric's shadow marks the default network inactive before the row is clicked.
        val connectivity = app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        org.robolectric.Shadows.shadowOf(connectivity).setDefaultNetworkActive(false)
        compose.onNode(hasClickAction() and hasAnySibling(icon)
            and !hasContentDescription(app.getString(R.string.ai_tutor_a11y_more_options))).performClick()
        compose.onNodeWithText(app.getString(R.string.ai_tutor_unavailable_offline)).assertExists()
        // While offline, no history entry is selected and the history stays open behind the
        // dialog.
        assertEquals(null, vm.selectedHistory.value)
        assertEquals(true, vm.isChatHistoryOpen.value)
        compose.onNodeWithText(app.getString(R.string.ai_tutor_ok_button)).performClick()
        compose.onNodeWithText(app.getString(R.string.ai_tutor_unavailable_offline)).assertDoesNotExist()
    }

    @Test
    fun aDislikeOfAnAnswerGoesToTheServerWithItsReason() = withTutor { app, server, vm ->
        openOnSelection(vm)
        // The answer is read before the feedback is given, since its ids identify it in the
        // request.
        val answer = vm.apiResponses.value.last()
        compose.onNodeWithText(app.getString(R.string.ai_tutor_negative_feedback)).performClick()
        // useUnmergedTree reaches texts merged into a parent's semantics. The submit button is
        // scrolled into view before it is clicked.
        compose.onNodeWithText(app.getString(R.string.ai_tutor_feedback_not_correct), useUnmergedTree = true).performClick()
        compose.onNodeWithText(app.getString(R.string.ai_tutor_feedback_submit_button), useUnmergedTree = true).performScrollTo().performClick()
        val sent = awaitRequest(server, "/api/3.0/feedback", answer.responseId!!)
        // The body is cloned before it is read, so the recorded buffer is not drained.
        val body = org.json.JSONObject(sent.body.clone().readUtf8())
        assertEquals("POST", sent.method)
        // The feedback names the answer by its requestId and puts the chosen reason first in the
        // reasons array.
        assertEquals(answer.requestId, body.getString("requestId"))
        assertEquals("negative", body.getString("feedbackType"))
        assertEquals("Not correct", body.getJSONArray("reasons").getString(0))
    }

    @Test
    fun theChatsTemplateAsksForASummaryATopicATypedQuestionAndSuggestionsAndLikesAnAnswer() = withTutor { app, server, vm ->
        openOnSelection(vm)
        // Events are posted to the page by name with a JSON argument, and shown() is read as the
        // text of a call such as showAnswer(...).
        val page = TutorTemplate(app)
        assertEquals("file:///android_asset/brisabex/chatbot.html", page.url)
        reading("p2") {
            // summary of the section being read: the server summarizes its pages, the chat and the template show it
            page.post("onUserAction", """{"userMode":"SUMMARY","action":"CURRENT_SECTION"}""")
            val asked = org.json.JSONObject(awaitRequest(server, "/api/3.0/summary/fetch").body.clone().readUtf8())
            // The summary request asks for the page being read, with "section" as its source type.
            assertEquals("p2", asked.getJSONArray("pageIds").getString(0))
            assertEquals("section", asked.getString("sourceType"))
            waitFor { compose.waitForIdle(); page.shown().contains("Cellular respiration releases the energy") }
            assertTrue(page.shown().startsWith("showAnswer("))
            compose.onNodeWithText("Cellular respiration releases the energy", substring = true).assertExists()
            val summary = vm.apiResponses.value.last()

            // a like of that answer, from its thumbs-up in the template
            page.post("onFeedBackEvent", """{"actionButton":"Up","action":"Selected","responseId":"${summary.responseId}"}""")
            val liked = org.json.JSONObject(awaitRequest(server, "/api/3.0/feedback", summary.responseId!!).body.clone().readUtf8())
            assertEquals("positive", liked.getString("feedbackType"))
            assertEquals(summary.requestId, liked.getString("requestId"))

            // a topic picked in the template, then a typed question: each is explained from the book
            page.post("onTopicSelect", """{"title":"the mitochondria"}""")
            // The topic and the suggestion are each awaited on the explain endpoint by their text
            // before the template's answer is checked.
            awaitRequest(server, "/api/1.0/explain", "the mitochondria")
            waitFor { compose.waitForIdle(); page.shown().contains("citric acid cycle") }
            page.post("onHigherOrderSuggestionSelect", """{"question":"glycolysis"}""")
            awaitRequest(server, "/api/1.0/explain", "glycolysis")
            waitFor { compose.waitForIdle(); page.shown().contains("Glycolysis happens in the cytoplasm") }
            compose.onNodeWithText("Glycolysis happens in the cytoplasm", substring = true).assertExists()

            // "tell me more" about a key term: the server's questions on it are offered in the template
            page.post("onTellMoreSelect", """{"flashcardKeyTerm":"chlorophyll"}""")
            // Tell-me-more ends in a showSuggestions call rather than in an answer.
            waitFor { page.shown().startsWith("showSuggestions(") }
            assertTrue(page.shown(), page.shown().contains("How does chlorophyll relate to"))
        }
    }

    @Test
    fun aPracticeQuizFromTheChatsTemplateHasItsAnswersCheckedByTheServer() = withTutor { app, server, _ ->
        openOnSelection(vm = BrisaBexManager.getViewModel()!!)
        val page = TutorTemplate(app)
        reading("p1") {
            page.post("onUserAction", """{"userMode":"PRACTICE","action":"CURRENT_SECTION","format":"MULTIPLE_CHOICE"}""")
            waitFor { page.shown().contains("Which light does chlorophyll absorb most?") }
            assertTrue(page.shown().startsWith("showQuestion("))
            // a wrong option, then the server's verdict with the right one
            page.post("onUserAction", """{"userMode":"PRACTICE","action":"SUBMIT","optionSelectedValue":"Green light","selectedOptionObj":{"id":1,"correct_choice":""}}""")
            awaitRequest(server, "/api/5.0/quiz/validate/answer", "Green light")
            waitFor { page.shown().startsWith("showAnswerCheck(") }
            assertTrue(page.shown(), page.shown().contains("\"answer\":\"incorrect\"") && page.shown().contains("Red and blue light"))
            // next: the quiz's second question, whose right answer the server takes
            page.post("onNextQuestion", "NEXT")
            waitFor { page.shown().contains("Which gas is released") }
            // This submission is checked only through the template's verdict, and no request is
            // awaited.
            page.post("onUserAction", """{"userMode":"PRACTICE","action":"SUBMIT","optionSelectedValue":"Oxygen","selectedOptionObj":{"id":3,"correct_choice":"Yes"}}""")
            waitFor { page.shown().startsWith("showAnswerCheck(") }
            assertTrue(page.shown(), page.shown().contains("\"answer\":\"correct\""))
        }
    }
}
