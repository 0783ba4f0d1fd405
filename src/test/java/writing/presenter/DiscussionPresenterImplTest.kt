/*
 * Robolectric tests that run DiscussionPresenterImpl.loadPosts against an HTTP server and read
 * what it hands to a recording view. Each test initialises AssessmentSdk with a fixed Host config,
 * builds a Retrofit QuizApiService pointed at the server, and installs it on the SDK instance with
 * ServiceSetters before constructing the presenter. The @Before hook swaps the Rx io and
 * main-thread schedulers for trampoline, so each load finishes inside loadPosts and the assertions
 * can read the view on the very next line. @After puts the schedulers back.
 */
package writing.presenter

import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import app.callbacks.SdkConfig
import app.di2.AssessmentSdk
import app.di2.ServiceSetters
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import com.dratetia.assessment.revelassessment.service.QuizApiService
import com.dratetia.assessment.tdxassessment.service.gson.EpochDateTypeAdapter
import com.dratetia.assessment.writing.ConversationItem
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.Date
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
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

/** A writing discussion: the topic's posts with their replies, the signed-in student's own under "Me". */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DiscussionPresenterImplTest {

    /**
     * Fixed SdkConfig handed to AssessmentSdk.init. Its logged-in id student-1 is the user whose
     * post the first test expects under the author name Me, so changing it changes which post is
     * "own".
     */
    private class Host : SdkConfig {
        override fun getHostAppName() = "test"
        override fun getEnvironmentId() = "STG"
        override fun getLoggedInUserId() = "student-1"
        override fun isAuthTokenAvailable() = true
        override fun getAuthToken() = "token-1"
        override fun getBlockingAuthToken(): Observable<String> = Observable.just("token-1")
        override fun getCookie() = ""
        override fun getCiteAssessmentApiKey() = ""
        override fun getMaintenanceDowntimeData() = ""
    }

    /**
     * Recording view: only showPosts and showLoadError keep anything, and the other callbacks are
     * ignored. failed is never reset, so once a load fails it stays true for the rest of the test.
     */
    private class View : DiscussionPresenter.DiscussionView {
        var posts: List<ConversationItem>? = null
        var failed = false
        override fun setMode(writingMode: WritingMode?) {}
        override fun showPosts(posts: List<ConversationItem>?) { this.posts = posts }
        override fun showLoadError() { failed = true }
        override fun showCiteItemInMode(item: com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem?, writingMode: WritingMode?) {}
        override fun highlightPost(position: Int) {}
        override fun showCiteResponse(item: com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem?) {}
    }

    /**
     * Trampoline runs work on the calling thread. Without it the results would land after the
     * assertions had already read null posts.
     */
    @Before
    fun sameThread() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Resets the global Rx hooks so the trampoline override does not leak into other tests in the
     * same JVM.
     */
    @After
    fun reset() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Builds the arguments the presenter reads: the assignment with its course, assessment and
     * activity ids, the topic, and a book status. Only the topic differs between calls.
     */
    private fun args(topic: String) = Bundle().apply {
        putParcelable("ASSIGNMENT", AssignmentAsset().apply {
            courseId = "course-101"; assessmentId = "https://repo/x/writing-1"; activityId = "https://repo/x/disc-1"
        })
        putString("topicId", topic)
        putString("BOOK_STATUS", "draft")
    }

    @Test
    fun loadATopicsPostsWithTheirReplies() {
        StubServer().start().use { server ->
            AssessmentSdk.init(ApplicationProvider.getApplicationContext(), 1L, false, Host(), false)
            // Registers EpochDateTypeAdapter for Date so that dates in the server's posts parse.
            // The second test omits it because its "{}" body carries no dates.
            val quiz = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(
                    GsonBuilder().registerTypeAdapter(Date::class.java, EpochDateTypeAdapter()).create()))
                .baseUrl(server.url()).build().create(QuizApiService::class.java)
            ServiceSetters.setQuizApiService(AssessmentSdk.getInstance(), quiz)
            val view = View()

            // Because of the trampoline, posts are set before loadPosts returns. If the load fails
            // instead, the !! on the next line throws.
            DiscussionPresenterImpl(view).loadPosts(args("topic-1"), 1)
            val posts = view.posts!!
            assertEquals(listOf("Alan Turing", "Me"), posts.map { it.authorName })
            assertEquals("student-2", posts[0].parentId) // the author id: ConversationFragment marks own posts by it
            assertEquals(listOf("Grace Hopper"), posts[0].replies.map { it.authorName })
            assertEquals(0, posts[1].replyCount)

            // Reuses the same view, so the posts from the first load are still there; only the
            // failure flag shows the outcome of this call.
            DiscussionPresenterImpl(view).loadPosts(args("no-such-topic"), 1)
            assertTrue(view.failed)
        }
    }

    @Test
    fun aResponseWithoutPostsIsALoadError() {
        // A single queued "{}" response parses to a result with no posts, and the presenter must
        // report that as a load error rather than show an empty list.
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{}"))
            AssessmentSdk.init(ApplicationProvider.getApplicationContext(), 1L, false, Host(), false)
            // Retrofit requires a base URL that ends in "/", hence url("/") here.
            val quiz = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(server.url("/")).build().create(QuizApiService::class.java)
            ServiceSetters.setQuizApiService(AssessmentSdk.getInstance(), quiz)
            val view = View()

            DiscussionPresenterImpl(view).loadPosts(args("topic-1"), 1)
            assertTrue(view.failed)
        }
    }
}
