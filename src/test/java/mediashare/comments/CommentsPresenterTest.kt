/*
 * Points a Retrofit CommentsService at a local StubServer and fetches comments through
 * CommentsPresenter. The fake view is detached before the main looper runs, and the test checks
 * that loading was switched on but never off and that no comments were shown. The IO scheduler is
 * replaced by trampoline so the network call runs on the test thread. Delivery to the main thread
 * stays queued until the looper is idled.
 */
package mediashare.comments

import android.os.Bundle
import android.os.Looper
import app.di2.AssessmentSdk
import app.di2.ServiceSetters
import com.dratetia.assessment.mediashare.service.CommentsService
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.MediaShareAssessment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.StubServer

/** The comments screen's presenter: a media's comments fetched from the media back end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommentsPresenterTest {

    /**
     * Records every loading flag and every shown item in order. attached is what isViewAttached
     * reports, so the test can detach the view partway through a fetch.
     */
    private class View : CommentsContract.CommentsView {
        var attached = true
        val loading = mutableListOf<Boolean>()
        val shown = mutableListOf<DisplayItems>()
        override fun setLoading(isLoading: Boolean) { loading += isLoading }
        override fun showComments(displayItems: DisplayItems) { shown += displayItems }
        override fun isViewAttached() = attached
        override fun logEvent(bundle: Bundle) {}
        override fun showError(label: Int, message: Int) {}
        override fun onUpdateSucceeded() {}
    }

    @Before
    fun sameThread() {
        // Trampoline runs IO work on the calling thread, so fetchComments' request completes
        // before it returns. The reset in the @After method keeps this handler from reaching other
        // tests.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        RxJavaPlugins.reset()
    }

    @Test
    fun commentsArrivingAfterTheScreenIsGoneLeaveItAlone() {
        StubServer().start().use { server ->
            val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(server.url())
                .build()
            // The service is set on the AssessmentSdk instance before the presenter is created and
            // fetches.
            ServiceSetters.setCommentsService(AssessmentSdk.getInstance(), retrofit.create(CommentsService::class.java))
            val view = View()
            val presenter = CommentsPresenter(view)
            presenter.setAssessment(MediaShareAssessment().apply { courseId = "course-101"; mediaId = "ms-ana-1"; type = "Audio" })

            presenter.fetchComments()
            // the screen is closed before the answer reaches the main thread
            view.attached = false
            shadowOf(Looper.getMainLooper()).idle()

            // Only the true from the start of the fetch is recorded. With the view detached,
            // neither the closing false nor showComments reaches it.
            assertEquals(listOf(true), view.loading)
            assertEquals(0, view.shown.size)
        }
    }
}
