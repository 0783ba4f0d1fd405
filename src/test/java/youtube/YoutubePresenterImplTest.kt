/*
 * Robolectric tests for YoutubePresenterImpl: looking up video details and submitting a video
 * link. Retrofit clients for YoutubeVideoService and MediaShareService point at a StubServer and
 * are installed on the AssessmentSdk instance with ServiceSetters. Trampoline schedulers make
 * every presenter call deliver its result to the recording View before the next assertion runs.
 * The tests check the progress flag along with the delivered values.
 */
package youtube

import app.di2.AssessmentSdk
import app.di2.ServiceSetters
import com.dratetia.assessment.mediashare.service.MediaShareService
import com.dratetia.assessment.mediashare.service.YoutubeVideoService
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaDetails
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** Attaching a YouTube video to a media-share assignment (YoutubeUploadFragment's presenter). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class YoutubePresenterImplTest {

    /**
     * Recording view. loaded keeps every value passed to onVideoDetailsLoaded, null included, so
     * last() reads the latest lookup. progress holds the last showProgress argument. isActive is
     * always true.
     */
    private class View : YoutubePresenter.YoutubeView {
        val loaded = mutableListOf<YouTube?>()
        var submitted: MediaMetaData? = null
        var progress: Boolean? = null
        override fun isActive() = true
        override fun showProgress(show: Boolean) { progress = show }
        override fun onVideoDetailsLoaded(youTube: YouTube?) { loaded += youTube }
        override fun onMediaSubmitted(mediaMetaData: MediaMetaData) { submitted = mediaMetaData }
    }

    @Before
    fun sameThread() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Builds one Retrofit per service, with the plain Gson converter and RxJava2 call adapter,
     * against the server's base URL.
     */
    private fun retrofit(url: String) = Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(url)
        .build()

    /**
     * The MediaSummary handed to submitMedia. The link goes into mediaDetails.orginalUrl, and the
     * type is YOUTUBE.
     */
    private fun summary(title: String, link: String) = MediaSummary().apply {
        mediaTitle = title
        mediaDescription = "my clip"
        mediaType = "YOUTUBE"
        sectionId = "course-1"
        mediaDetails = MediaDetails().apply { orginalUrl = link }
    }

    @Test
    fun lookUpAVideoThenSubmitItsLink() {
        StubServer().start().use { server ->
            val sdk = AssessmentSdk.getInstance()
            ServiceSetters.setYoutubeVideoService(sdk, retrofit(server.url()).create(YoutubeVideoService::class.java))
            ServiceSetters.setMediaShareService(sdk, retrofit(server.url()).create(MediaShareService::class.java))
            val view = View()
            val presenter = YoutubePresenterImpl(view)

            // Three lookups in turn. A known id with an API key gives the titled video and leaves
            // progress off. An unknown id gives a non-null result flagged empty. A null key gives
            // null.
            presenter.fetchVideoDetails("M7lc1UVf-VE", "key-1")
            assertEquals("Cell division in five minutes", view.loaded.last()!!.title)
            assertFalse(view.progress!!)
            presenter.fetchVideoDetails("no-such-video", "key-1")
            assertTrue(view.loaded.last()!!.isYoutubeItemEmpty) // the fragment clears the form then
            presenter.fetchVideoDetails("M7lc1UVf-VE", null)
            assertNull(view.loaded.last()) // refused lookup

            val link = "https://www.youtube.com/watch?v=M7lc1UVf-VE"
            // The metadata handed to the view carries the server's media id, media-1. The type and
            // download URL come back as the submitted YOUTUBE and link.
            presenter.submitMedia(summary("Mitosis", link))
            val metaData = view.submitted!!
            assertEquals("media-1", metaData.mediaId)
            assertEquals("YOUTUBE", metaData.mediaType)
            assertEquals(link, metaData.downloadUrl)
        }
    }

    @Test
    fun aRefusedSubmitEndsTheProgressAndHandsNothingOn() {
        StubServer().start().use { server ->
            ServiceSetters.setMediaShareService(AssessmentSdk.getInstance(), retrofit(server.url()).create(MediaShareService::class.java))
            val view = View()
            YoutubePresenterImpl(view).submitMedia(summary("Mitosis", ""))
            assertNull(view.submitted)
            assertFalse(view.progress!!)
        }
    }
}
