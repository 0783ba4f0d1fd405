/*
 * Drives the quiz presenter through loading a one-question assessment and then submitting answers.
 * The view is a reflective proxy that logs every call, so the assertions can read the latest
 * arguments the presenter passed to each view method. Before each presenter is created, Retrofit
 * services built against a started server are installed on the assessment SDK. The Rx schedulers
 * are swapped for trampolines, so each request finishes before the next statement runs. Both tests
 * call loadAssessment, then loadCurrentQuestion, then onAnswerSubmitted, in that order.
 */
package quiz

import app.di2.AssessmentSdk
import app.di2.ServiceSetters
import com.dratetia.assessment.common.presenter.AssessmentView
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.models.QuizActivity
import com.dratetia.assessment.models.RevelAssessment
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.revelassessment.response.ActivityStatus
import com.dratetia.assessment.revelassessment.service.AssessmentService
import com.dratetia.assessment.revelassessment.service.QuizApiService
import com.dratetia.assessment.tdxassessment.service.gson.EpochDateTypeAdapter
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.StubServer

/** Running a graded quiz question: the revel quiz presenter against the quiz back end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QuizPresenterTest {

    /** The screen: records each call the presenter makes (name -> arguments). */
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    /**
     * Every interface call lands in this handler, which appends the method name and its arguments
     * (an empty list when there are none) to calls, in call order. JUnit builds a new test
     * instance for each test, so the log starts empty every time.
     */
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AssessmentView::class.java)) { _, m, args ->
        calls += m.name to (args?.toList() ?: emptyList())
        // A method returning primitive boolean gets true, except canSubmit, which gets false;
        // every other method gets null.
        if (m.returnType == java.lang.Boolean.TYPE) m.name != "canSubmit" else null
    } as AssessmentView

    /**
     * Returns the arguments of the most recent call with that name. Kotlin's last throws
     * NoSuchElementException if no such call was logged, and that fails the test.
     */
    private fun last(name: String) = calls.last { it.first == name }.second

    /**
     * Both handlers hand back the trampoline scheduler. Work placed on the io or main-thread
     * scheduler then runs at once on the test thread, and the view calls are logged before the
     * presenter method returns.
     */
    @Before
    fun sameThread() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Clears both handlers so the trampoline setup does not carry into other tests in the same
     * process.
     */
    @After
    fun reset() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Builds a client whose interface methods can return RxJava 2 types and whose JSON Gson
     * parses, with Date fields going through EpochDateTypeAdapter. Retrofit rejects a base URL
     * that does not end in a slash, so server.url() must supply one.
     */
    private fun retrofit(url: String) = Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(
            GsonBuilder().registerTypeAdapter(Date::class.java, EpochDateTypeAdapter()).create()))
        .baseUrl(url)
        .build()

    /**
     * Reads the multiple-choice data, expected as the second entry of the first display item's
     * data list. Any other shape fails with an index, cast or null error.
     */
    private fun choices(items: DisplayItems) = (items.displayItems[0].assessmentDataList[1] as McqData).choices!!

    @Test
    fun answerAQuestionWrongThenRight() {
        // use closes the server when the block ends, including when an assertion fails.
        StubServer().start().use { server ->
            val sdk = AssessmentSdk.getInstance()
            // Both services go on the object returned by getInstance. Each test sets both again
            // before building its presenter, so one test's services do not reach the next.
            ServiceSetters.setQuizApiService(sdk, retrofit(server.url()).create(QuizApiService::class.java))
            ServiceSetters.setAssessmentService(sdk, retrofit(server.url()).create(AssessmentService::class.java))
            // There is one activity, act-1, so the quiz holds a single question, and the answers
            // below carry the same id.
            val presenter = QuizPresenter(view)
            presenter.loadAssessment(RevelAssessment().apply {
                courseId = "course-101"
                assessmentId = "https://repo/x/quiz-1"
                activities = listOf(QuizActivity().apply { id = "act-1" })
            })

            presenter.loadCurrentQuestion()
            // The first display after loading is expected to carry the four choices a to d from
            // the server's question.
            val shown = last("showDisplayItems")[0] as DisplayItems
            assertEquals(listOf("a", "b", "c", "d"), choices(shown).map { it.id })
            assertEquals(listOf<Any?>(false, true, false), last("updateNextButton")) // the only question, not answered

            // Choice a is the wrong pick. The regraded list keeps it selected at index 0, and the
            // first updateNextButton argument stays false.
            presenter.onAnswerSubmitted(McqAnswerData().apply { id = "act-1"; selectedAnswer = "a" })
            var graded = choices(last("showDisplayItems")[0] as DisplayItems)
            assertTrue(graded[0].isSelected)
            assertFalse(graded.any { it.isCorrect }) // an attempt is left: no key yet
            assertEquals(false, last("updateNextButton")[0])

            // The second attempt uses b, the right choice. Index 1 is now both selected and marked
            // correct, and the first updateNextButton argument turns true.
            presenter.onAnswerSubmitted(McqAnswerData().apply { id = "act-1"; selectedAnswer = "b" })
            graded = choices(last("showDisplayItems")[0] as DisplayItems)
            assertTrue(graded[1].isSelected && graded[1].isCorrect)
            assertEquals(true, last("updateNextButton")[0])

        }
    }

    @Test
    fun anAnswerIsGradedWhenTheActivityStatusHasNoResponse() {
        // Uses the same quiz API as above, but the assessment service is a lambda returning an
        // ActivityStatus with every field left at its default. The answer must still be graded
        // without a stored response.
        StubServer().start().use { server ->
            val sdk = AssessmentSdk.getInstance()
            ServiceSetters.setQuizApiService(sdk, retrofit(server.url()).create(QuizApiService::class.java))
            ServiceSetters.setAssessmentService(sdk, AssessmentService { _, _, _ -> Observable.just(ActivityStatus()) })
            val presenter = QuizPresenter(view)
            presenter.loadAssessment(RevelAssessment().apply {
                courseId = "course-101"
                assessmentId = "https://repo/x/quiz-1"
                activities = listOf(QuizActivity().apply { id = "act-1" })
            })
            presenter.loadCurrentQuestion()

            presenter.onAnswerSubmitted(McqAnswerData().apply { id = "act-1"; selectedAnswer = "b" })
            // Searches the whole log, so no step may have shown an error dialog.
            assertFalse(calls.any { it.first == "showErrorDialog" })
            val graded = choices(last("showDisplayItems")[0] as DisplayItems)
            assertTrue(graded[1].isSelected && graded[1].isCorrect)
        }
    }
}
