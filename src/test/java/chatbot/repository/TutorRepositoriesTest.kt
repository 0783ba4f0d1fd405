/*
 * Builds each tutor repository over a service that ServiceBuilder creates for the local server's
 * URL and the auth listener. Every repository call returns a Flow of Result, which outcome
 * collects to completion, keeping the last value as the answer after Loading. The tests cover
 * practice quizzes, feedback, higher-order suggestions, recommendations, channel videos, and the
 * explain flow. The explain flow starts a chat, reads its server-sent events, and reads the stored
 * thread back from history. A new server is started before each test and closed after it.
 */
package chatbot.repository

import app.brisabex.HttpClientFactory
import app.brisabex.StreamApiImpl
import chatbot.request.createExplainRequest
import chatbot.request.createPracticeRequest
import chatbot.request.createValidateAnswerMcqRequest
import androidx.test.core.app.ApplicationProvider
import com.dratetia.brisabex.feature_chatbot.data.remote.api.ExplainApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.ExplainChannelVideoApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.FeedbackApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.HigherOrderSuggestionsApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.HistoryApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.PracticeApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.RecommendationsApi
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations.RecommendationsRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.feedback.FeedbackRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions.HigherOrderSuggestionsRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence.ConfidenceApiRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerQuestion
import com.dratetia.brisabex.feature_chatbot.domain.model.BookInfo
import com.dratetia.brisabex.network.BrisaBexAuthListener
import com.dratetia.brisabex.network.Result
import com.dratetia.brisabex.network.ServiceBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The tutor's repositories as BrisaBexManager builds them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TutorRepositoriesTest {
    /**
     * Set in setUp and closed in tearDown, so no requests carry over between tests.
     */
    private lateinit var server: StubServer
    /**
     * "book-bio-1" is the same id the request contexts below pass as bookId.
     */
    private val book = BookInfo("book-bio-1", "index-1", "etext", "course-7", "")

    /**
     * The listener supplies the Authorization header for every service. courseId "course-7"
     * reappears as the x-berlin-course-id header on the stream request.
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
    }

    @After
    fun tearDown() = server.close()

    /**
     * Every service shares the same server URL and listener.
     */
    private fun <S> service(type: Class<S>): S =
        ServiceBuilder.getInstance(ApplicationProvider.getApplicationContext()).createService(type, server.url(), listener)

    /** The result that follows Loading (the flow ends after it). */
    private fun <T> Flow<Result<T>>.outcome(): Result<T> = runBlocking {
        // toList only returns once the flow completes. A flow that never ends fails after 10
        // seconds with a timeout, and an empty flow makes last() throw.
        withTimeout(10_000) { toList().last() }
    }

    @Test
    fun practiceQuizQuestionsAreCheckedAgainstTheServersAnswer() {
        val practice = PracticeRepositoryImpl(service(PracticeApi::class.java))
        val quiz = runBlocking {
            // The call runs inside runBlocking, and the flow it returns is then collected by
            // outcome.
            practice.getPracticeMultipleChoice(book.createPracticeRequest(listOf("p1"), "mcq", null, null, null), true, null)
        }.outcome() as Result.Success
        val q = quiz.data!!.questions.first()
        assertEquals("Which light does chlorophyll absorb most?", q.question_stem)
        // questionsCount is 2 even though only the first question is used here.
        assertEquals(2, quiz.data!!.questionsCount)

        // The asked question is sent back together with the quiz's quizRefId, so the server can
        // grade it.
        val asked = ValidateAnswerQuestion(q.id, q.options, q.questionId!!, q.question_stem!!, quiz.data!!.quizRefId!!)
        // Returns only the verdict string from result.mcq.answer.
        fun check(answer: String) = (runBlocking {
            practice.validateAnswerMCQ(book.createValidateAnswerMcqRequest(asked, quiz.data!!.quizRefId, answer), null)
        }.outcome() as Result.Success).data!!.result!!.mcq.answer
        // "Red and blue light" is graded correct and "Green light" incorrect.
        assertEquals("correct", check("Red and blue light"))
        assertEquals("incorrect", check("Green light"))

        fun confidence(questionId: String) = runBlocking {
            practice.submitConfidence(ConfidenceApiRequestDto(questionId, "confident", listOf(KeyValuePair("bookId", "book-bio-1"))), null)
        }.outcome()
        // A question id from this quiz gets a referenceId. "p2-3" comes back as a Failure with
        // code 404.
        assertTrue((confidence(q.questionId!!) as Result.Success).data!!.data!!.referenceId != null)
        assertEquals(404, (confidence("p2-3") as Result.Failure).code)
    }

    @Test
    fun feedbackIsCreatedThenUpdatedAndAnUnknownOneFails() {
        val feedback = FeedbackRepositoryImpl(service(FeedbackApi::class.java))
        val created = runBlocking {
            feedback.createFeedback(FeedbackRequestDto("book-bio-1", "r1", "s1", feedbackType = "positive"))
        }.outcome() as Result.Success
        // The id returned by create is sent back in the update, which must return the same id.
        val id = created.data!!.feedbackId
        val updated = runBlocking {
            feedback.updateFeedback(FeedbackRequestDto("book-bio-1", "r1", "s1", feedbackId = id, feedbackType = "negative"))
        }.outcome() as Result.Success
        assertEquals(id, updated.data!!.feedbackId)

        val failed = runBlocking {
            // "nope" was never created, so the update fails with 404.
            feedback.updateFeedback(FeedbackRequestDto("book-bio-1", "r1", "s1", feedbackId = "nope"))
        }.outcome() as Result.Failure
        assertEquals(404, failed.code)
    }

    @Test
    fun suggestionsFollowTheTopicThroughTheBook() {
        val suggestions = HigherOrderSuggestionsRepositoryImpl(service(HigherOrderSuggestionsApi::class.java))
        val result = runBlocking {
            suggestions.fetchHigherOrderSuggestions(
                HigherOrderSuggestionsRequestDto(userTopic = "chlorophyll", context = listOf(KeyValuePair("bookId", "book-bio-1"))), null
            )
        }.outcome() as Result.Success
        val questions = result.data!!.suggestions!!.map { it.question!! }
        assertEquals(3, questions.size)
        // All three questions start with a phrase containing the userTopic "chlorophyll".
        assertTrue(questions.all { it.startsWith("How does chlorophyll relate to") })
    }

    @Test
    fun recommendationsComeFromThePageBeingRead() {
        val recommendations = RecommendationsRepositoryImpl(service(RecommendationsApi::class.java))
        val found = runBlocking {
            // The request names page p2, and the first of its six recommendations summarizes
            // "Cellular respiration".
            recommendations.fetchRecommendations(RecommendationsRequestDto("bookId", "book-bio-1", "p2", "index-1"))
        }.outcome() as Result.Success
        val list = found.data!!.recommendations!!
        assertEquals("Summarize \"Cellular respiration\"", list.first())
        assertEquals(6, list.size)
    }

    @Test
    fun channelVideosAreFoundForTheTopicBestMatchFirst() {
        val videos = ExplainChannelVideoRepositoryImpl(service(ExplainChannelVideoApi::class.java))
        val found = runBlocking {
            // This repository takes the full endpoint URL per call instead of using the service's
            // base URL.
            videos.fetchAiChannelVideo(server.url() + "api/1.0/videos", "photosynthesis light")
        }.outcome() as Result.Success
        val results = found.data!!.assets!!.results!!
        // Results come back in order, with v-101 first as the best match.
        assertEquals(listOf("v-101", "v-102"), results.map { it.id })
        assertEquals("How chlorophyll captures light", results.first().params!!.title)
    }

    @Test
    fun explanationStreamsOverServerSentEvents() {
        // generateChat goes through the ExplainApi service, while streaming uses StreamApiImpl
        // over an HTTP client built from the same listener.
        val explain: app.chatbot.api.ChatExplainApi = ExplainRepositoryImpl(service(ExplainApi::class.java), StreamApiImpl(HttpClientFactory.createHttpClient(listener)))
        val started = runBlocking {
            explain.generateChat(
                url = server.url() + "api/1.0/explain",
                request = book.createExplainRequest(listOf("p1", "p2"), "oxygen", userTopic = "oxygen")
            )
        }.outcome() as Result.Success
        // useStream being true means the answer is delivered through the event stream.
        assertTrue(started.data!!.useStream)

        val events = runBlocking {
            withTimeout(10_000) {
                // take(3) stops collecting after three events, so the test does not depend on the
                // stream closing; withTimeout bounds the wait.
                explain.streamExplain(server.url() + "api/1.0/explain/stream", started.data!!.requestId, started.data!!.threadId)
                    .take(3).toList()
            }
        }.map { (it as Result.Success).data!! }
        // Contents are compared as a set, so event order is not checked. One of the three events
        // carries an empty string.
        assertEquals(
            setOf(
                "Water is split during the light reactions, and oxygen is released as a by-product.",
                "Oxygen is the final electron acceptor, and water is formed.",
                ""
            ),
            events.map { it.content!!.trim() }.toSet()
        )
        // Exactly one of the three events has streamStatus "DONE".
        assertEquals(1, events.count { it.streamStatus == "DONE" })
        // Takes every request the server recorded, in arrival order, and keeps the last one, which
        // is the stream request because it was made last.
        val stream = server.server().let { s -> (1..s.requestCount).map { s.takeRequest() } }.last()
        assertEquals("text/event-stream", stream.getHeader("Accept"))
        assertEquals("course-7", stream.getHeader("x-berlin-course-id"))

        // The history request reuses the threadId from generateChat.
        val history = HistoryRepositoryImpl(service(HistoryApi::class.java))
        val thread = runBlocking {
            history.fetchChatHistoryPage("bookId", "book-bio-1", started.data!!.threadId, "desc", 10, 0)
        }.outcome() as Result.Success
        // The stored thread holds one exchange, with the user input and page ids from the explain
        // request above.
        assertEquals(listOf("oxygen"), thread.data!!.response.map { it.userInput })
        assertEquals(listOf("p1", "p2"), thread.data!!.response.single().pageIds)
    }

    @Test
    fun aPracticeStreamKeepsTheTextItsEventsCarry() {
        // Starts a chat exactly as in the previous test, then reads the same stream endpoint
        // through streamPractice.
        val explain: app.chatbot.api.ChatExplainApi = ExplainRepositoryImpl(service(ExplainApi::class.java), StreamApiImpl(HttpClientFactory.createHttpClient(listener)))
        val started = runBlocking {
            explain.generateChat(url = server.url() + "api/1.0/explain", request = book.createExplainRequest(listOf("p1", "p2"), "oxygen", userTopic = "oxygen"))
        }.outcome() as Result.Success
        val events = runBlocking {
            withTimeout(10_000) {
                explain.streamPractice(server.url() + "api/1.0/explain/stream", started.data!!.requestId, started.data!!.threadId).take(3).toList()
            }
        }.map { (it as Result.Success).data!! }
        // Only requires that some event carries the full sentence, with all contents printed as
        // the failure message.
        assertTrue(events.map { it.content }.toString(),
            events.any { it.content == "Water is split during the light reactions, and oxygen is released as a by-product." })
    }
}
