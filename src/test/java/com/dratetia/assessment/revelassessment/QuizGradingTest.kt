/*
 * Exercises QuizApiService and AssessmentService against a stub server. Both go through a Retrofit
 * that returns Rx streams, which the tests block on with blockingFirst. Server refusals surface as
 * HttpException, kept by runCatching so their codes can be checked. The tests cover a
 * multiple-choice question with two attempts, refused answers, and discussion posts with a
 * comment.
 */
package com.dratetia.assessment.revelassessment

import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus
import com.dratetia.assessment.revelassessment.model.quiz.Submission
import com.dratetia.assessment.revelassessment.model.writing.CommentSubmission
import com.dratetia.assessment.revelassessment.service.AssessmentService
import com.dratetia.assessment.revelassessment.service.QuizApiService
import com.dratetia.assessment.tdxassessment.service.gson.EpochDateTypeAdapter
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.StubServer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QuizGradingTest {

    // built the way ServiceModule builds the assessment Retrofit (Rx2 adapter, Gson with epoch dates)
    private fun retrofit(url: String) = Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(
            GsonBuilder().registerTypeAdapter(Date::class.java, EpochDateTypeAdapter()).create()))
        .baseUrl(url)
        .build()

    @Test
    fun takeAQuizQuestionSubmitAndGetScored() {
        // use closes the server when the block ends, even when an assertion fails.
        StubServer().start().use { server ->
            val quiz = retrofit(server.url()).create(QuizApiService::class.java)
            val status = retrofit(server.url()).create(AssessmentService::class.java)

            val first = quiz.getActivity("course-101", "quiz-1", "act-1", "draft").blockingFirst()
            assertTrue(first.isNative)
            assertEquals(listOf("a", "b", "c", "d"), first.item.choiceInteraction.choices.map { it.id })
            assertNull(first.correctChoice) // no key before the question is answered

            // setKey returns the submission, so the body is built in one expression. Choice a is
            // the wrong answer here.
            val wrong = quiz.submitAnswer("course-101", "quiz-1", "act-1", "draft", Submission("act-1").setKey("a")).blockingFirst()
            assertFalse(wrong.status.isCorrect)
            assertNull(wrong.answerKey) // one attempt left: the key stays hidden
            // A wrong first answer earns no points yet.
            assertEquals(0, status.getActivityStatus("course-101", "https://repo/x/quiz-1", "act-1").blockingFirst().response.pointsEarned)

            val right = quiz.submitAnswer("course-101", "quiz-1", "act-1", "draft", Submission("act-1").setKey("b")).blockingFirst()
            assertTrue(right.status.isCorrect)
            assertEquals("b", right.answerKey)
            // The right answer is the second submission, and the key b now comes back.
            assertEquals(2, right.status.lastSubmission.attemptNumber)
            val graded = status.getActivityStatus("course-101", "quiz-1", "act-1").blockingFirst().response
            assertEquals(2, graded.pointsEarned)
            // Two attempts made and none left: maxAttempts() minus attempts is 0, so this question
            // allows two.
            assertEquals(0, graded.maxAttempts() - graded.attempts)

            val again = quiz.getActivity("course-101", "quiz-1", "act-1", "draft").blockingFirst()
            // applyChoiceSubmissionStates marks the choices from the last submission before the
            // checks below read them.
            again.applyChoiceSubmissionStates()
            assertEquals("b", again.correctChoice.id)
            // choices[1] is b in the order a, b, c, d, so the last-submission flag sits on the
            // choice that was answered.
            assertTrue(again.item.choiceInteraction.choices[1].isLastSubmission)
        }
    }

    @Test
    fun aClosedActivityTakesNoMoreAnswersAndAnUnknownChoiceIsRefused() {
        StubServer().start().use { server ->
            val quiz = retrofit(server.url()).create(QuizApiService::class.java)
            // The unknown choice z is refused with 400. It uses no attempt, because two more
            // answers are still accepted before the 409.
            val unknown = runCatching { quiz.submitAnswer("course-101", "quiz-1", "act-1", null, Submission("act-1").setKey("z")).blockingFirst() }
            assertEquals(400, (unknown.exceptionOrNull() as HttpException).code())
            repeat(2) { quiz.submitAnswer("course-101", "quiz-1", "act-1", null, Submission("act-1").setKey("c")).blockingFirst() }
            val closed = runCatching { quiz.submitAnswer("course-101", "quiz-1", "act-1", null, Submission("act-1").setKey("b")).blockingFirst() }
            // A third counted answer, after both attempts are used, is refused with 409.
            assertEquals(409, (closed.exceptionOrNull() as HttpException).code())
            // out of attempts without a right answer: the key is shown, no points
            val activity = quiz.getActivity("course-101", "quiz-1", "act-1", null).blockingFirst()
            assertEquals("b", activity.answerKey)
            // The activity is COMPLETED even though neither counted answer was correct.
            assertEquals(QuizStatus.Type.COMPLETED, activity.status.state)
            assertFalse(activity.status.isCorrect)
        }
    }

    @Test
    fun discussionPostsAndACommentOnOne() {
        StubServer().start().use { server ->
            val quiz = retrofit(server.url()).create(QuizApiService::class.java)
            val posts = quiz.getPosts("course-101", "writing-1", "disc-1", "topic-1", null).blockingFirst().posts
            assertEquals(listOf("post-1", "post-2"), posts.map { it.id })
            assertEquals("Alan", posts[0].author.firstName)
            // createdAt is read from epoch milliseconds by the EpochDateTypeAdapter registered in
            // retrofit(), so Date.time returns the raw number.
            assertEquals(1760000000000L, posts[0].createdAt.time)
            assertEquals("teacher-1", posts[0].comments.single().author.id)

            // The comment goes to post-2, and the two nulls leave those parameters unset.
            val answer = quiz.submitComment("course-101", "writing-1", "disc-1", "post-2", null, null, CommentSubmission("Same here.")).blockingFirst()
            assertEquals("post-2", answer.postId)
            assertEquals(listOf("Same here."), answer.comments.map { it.message })
            val again = quiz.getPosts("course-101", "writing-1", "disc-1", "topic-1", null).blockingFirst().posts
            // Reloading shows the new comment on the second post, written by student-1.
            assertEquals("student-1", again[1].comments.single().author.id)
            // A message of only a space counts as empty and is rejected with 400.
            val empty = runCatching { quiz.submitComment("course-101", "writing-1", "disc-1", "post-2", null, null, CommentSubmission(" ")).blockingFirst() }
            assertEquals(400, (empty.exceptionOrNull() as HttpException).code())
        }
    }
}
