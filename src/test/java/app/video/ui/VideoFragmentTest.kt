/*
 * Opens the reader's video player through ContentLauncher from a plain AppCompatActivity, then
 * builds VegaReaderVideoPlayerActivity from the intent that activity started. Each test first runs
 * Device.prepare and AnalyticsTracker.init and grants the notification permission, in that order,
 * before launching. The local-file tests copy a generated clip under an .mp4 name. The transcript
 * test serves a WebVTT body over HTTPS from MockWebServer. The YouTube test drives the web
 * player's JavaScript bridge by hand. The find helper searches a view tree, and pick uses it to
 * tap an option row in the latest dialog.
 */
package app.video.ui

import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.audio.player.PacedAudioTrack
import app.audio.player.awaitPlayer
import app.audio.player.pageAudio
import app.firebase.events.AnalyticsTracker
import com.melvivik.plus.start.Device
import com.melvivik.vegareader.R
import com.dratetia.aquila.media.R as MediaR
import com.melvivik.vegareader.utils.ContentLauncher
import com.melvivik.vegareader.view.VegaReaderVideoPlayerActivity
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.robolectric.shadows.ShadowNetwork
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aquila.media.gallery.data.Transcript
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.annotation.ConscryptMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import javax.net.ssl.HttpsURLConnection
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Watch a video: a book's video opens in the reader's player, plays, goes to picture-in-picture when the user leaves, and the picture-in-picture buttons pause it and skip it on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PacedAudioTrack::class])
class VideoFragmentTest {

    @Test
    fun aBooksVideoGoesToPictureInPictureWhoseButtonsPauseAndSkip() {
        Device.prepare()
        val reader = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AnalyticsTracker.init(reader.application) // as the app's start does
        // the app holds its own notification permission (its manifest), which the player's action receiver asks of senders
        shadowOf(reader.application).grantPermissions("${reader.packageName}.PERMISSION_RECEIVE_NOTIFICATION")
        // Copies the file pageAudio returns to an .mp4 name in the same directory; copyTo throws
        // if that target already exists.
        val video = File(pageAudio("clip", 60).path!!).let { it.copyTo(File(it.parentFile, it.nameWithoutExtension + ".mp4")) }
        ContentLauncher.openVideoPlayer(reader, video.path, "", "Cell division", null, null, null, "clip-1")

        // nextStartedActivity is the intent openVideoPlayer started, so the player activity
        // receives the path and title passed above.
        val controller = Robolectric.buildActivity(VegaReaderVideoPlayerActivity::class.java, shadowOf(reader).nextStartedActivity).setup()
        val player = controller.get()
        val fragment = player.supportFragmentManager.findFragmentById(R.id.container) as VideoFragment
        // Playback must be under way before the user leaves, so the picture-in-picture and pause
        // checks start from a playing video.
        awaitPlayer("playing") { fragment.isPlaying }

        // userLeaving delivers the user-leave hint to the activity, which is where it enters
        // picture-in-picture.
        controller.userLeaving()
        assertTrue(player.isInPictureInPictureMode)

        // setPackage keeps the broadcast inside the app, so it reaches the player's own receiver.
        player.sendBroadcast(Intent(VideoFragment.playPauseAction).setPackage(player.packageName))
        awaitPlayer("paused") { !fragment.isPlaying }
        // The position is read after the pause, so the next check measures only the skip. For
        // example, at 4000 ms it waits for 14000 ms or more.
        val at = fragment.currentPosition
        player.sendBroadcast(Intent(VideoFragment.forwardAction).setPackage(player.packageName))
        awaitPlayer("10 s on") { fragment.currentPosition >= at + 10_000 }
    }

    /** The video's transcript is fetched from its (https) address when the player opens; the settings sheet then offers it, and choosing it opens the transcript beside the video. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    fun theTranscriptChosenInTheSettingsOpensBesideTheVideo() {
        // The certificate names both localhost and its canonical host name, so hostname checks
        // pass whichever name the connection uses.
        val localhost = HeldCertificate.Builder().addSubjectAlternativeName("localhost")
            .addSubjectAlternativeName(InetAddress.getByName("localhost").canonicalHostName).build()
        val server = MockWebServer()
        // false means the server asks no client certificate.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(localhost).build().sslSocketFactory(), false)
        // Two cues: the first spans two text lines, which the test expects joined by a space, and
        // the second ends at 00:00:09.500.
        server.enqueue(MockResponse().setBody("WEBVTT\n\n00:00:00.000 --> 00:00:04.000\nA cell divides\ninto two.\n\n00:00:04.000 --> 00:00:09.500\nEach keeps a copy.\n"))
        server.start()
        // The default factory is process-wide, so it is saved here and restored in finally;
        // otherwise later HTTPS calls would trust only this certificate.
        val trusted = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(HandshakeCertificates.Builder().addTrustedCertificate(localhost.certificate).build().sslSocketFactory())
        try {
            Device.prepare()
            val reader = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            AnalyticsTracker.init(reader.application)
            shadowOf(reader.application).grantPermissions("${reader.packageName}.PERMISSION_RECEIVE_NOTIFICATION")
            val video = File(pageAudio("clip", 60).path!!).let { it.copyTo(File(it.parentFile, it.nameWithoutExtension + "-t.mp4")) }
            // src points at the mock server, which is where the player fetches the transcript when
            // it opens.
            val transcript = Transcript().apply { lang = "en"; label = "English"; src = server.url("/clips/clip-1.vtt").toString() }
            ContentLauncher.openVideoPlayer(reader, video.path, "", "Cell division", null, null, arrayListOf(transcript), "clip-1")

            val player = Robolectric.buildActivity(VegaReaderVideoPlayerActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
            val fragment = player.supportFragmentManager.findFragmentById(R.id.container) as VideoFragment
            awaitPlayer("playing") { fragment.isPlaying }
            // The fetch runs asynchronously, so this waits for both cues to be parsed.
            waitFor { fragment.transcripts[0].transcriptItemList.size == 2 }
            // takeRequest returns the first request the server recorded, so it must be the
            // transcript fetch.
            assertEquals("/clips/clip-1.vtt", server.takeRequest().path)
            assertEquals(listOf("A cell divides into two.", "Each keeps a copy."), fragment.transcripts[0].transcriptItemList.map { it.transcriptText })
            // 9.5 seconds, taken from the second cue's end, comes out as 9500 ms.
            assertEquals(9500L, fragment.transcripts[0].transcriptItemList[1].endTime)

            // Opens the settings sheet that pick then searches.
            fragment.onOptionsItemSelected(RoboMenuItem(MediaR.id.action_settings))
            // Two taps in order: the transcript row of the settings sheet, then the language row
            // of the sheet it opens.
            pick("Video option Transcript")
            pick("English")
            val transcriptPanel = player.findViewById<View>(MediaR.id.aquila_video_player_transcript_container)
            assertEquals(View.VISIBLE, transcriptPanel.visibility)
            assertEquals(2, player.findViewById<RecyclerView>(MediaR.id.aquila_video_player_transcript_List).adapter!!.itemCount)
        } finally {
            // Runs even after a failed assertion, so no other test inherits the local trust or a
            // running server.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted)
            server.shutdown()
        }
    }

    /** A book's YouTube link opens the YouTube player (a web page): once the device has a network its page is loaded, and when the page reports itself ready the app hands it the link's video id; the page's state changes reach the fragment. */
    @Test
    fun aYouTubeLinkHandsItsVideoIdToTheWebPlayerWhenThePageIsReady() {
        Device.prepare()
        val reader = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AnalyticsTracker.init(reader.application)
        shadowOf(reader.application).grantPermissions("${reader.packageName}.PERMISSION_RECEIVE_NOTIFICATION")
        // A YouTube watch link opens YouTubeVideoFragment instead of VideoFragment.
        ContentLauncher.openVideoPlayer(reader, "https://www.youtube.com/watch?v=dQw4w9WgXcQ", "", "Cell division", null, null, null, "clip-1")

        val player = Robolectric.buildActivity(VegaReaderVideoPlayerActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        val fragment = player.supportFragmentManager.findFragmentById(R.id.container) as YouTubeVideoFragment
        // the device reports its default network, as it does at once on a phone: the player's page loads then
        val connectivity = player.getSystemService(ConnectivityManager::class.java)
        // Only callbacks registered by the YouTube player library, matched by package prefix,
        // receive onAvailable; any other network callback is left untouched.
        shadowOf(connectivity).networkCallbacks.filter { it.javaClass.name.startsWith("com.pierfrancescosoffritti") }
            .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        // Runs the page load the callback posted, so the WebView and its bridge exist before find
        // looks for them.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val page = find(player.window.decorView) { it is WebView } as WebView
        // The object registered under that name is the one the page's script would call.
        val bridge = shadowOf(page).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge

        // The iframe API ready call comes before the ready call, in that order.
        bridge.sendYouTubeIFrameAPIReady()
        bridge.sendReady()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The loaded url is the failure message, so a mismatch shows what the page was actually
        // given.
        assertTrue(shadowOf(page).lastLoadedUrl, shadowOf(page).lastLoadedUrl.startsWith("javascript:loadVideo('dQw4w9WgXcQ'"))

        // A state change sent through the bridge reaches the fragment only after the looper runs.
        bridge.sendStateChange("PLAYING")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(fragment.isPlaying)
    }

    /** Taps the row of the open options sheet that reads [title]. */
    private fun pick(title: String) {
        // Idling first lets the previous tap show its sheet before it is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val list = find(ShadowDialog.getLatestDialog().window!!.decorView) { it is RecyclerView } as RecyclerView
        // RecyclerView creates row views only during layout: without measure and layout,
        // childCount is 0 and first throws. Rows beyond 800 px tall are never created.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, list.measuredHeight)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // == on the row's CharSequence uses equals, so the row must hold a plain String equal to
        // title.
        rows.first { it.findViewById<TextView>(MediaR.id.option_text).text == title }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first, parent first; returns the first view that matches, or null.
     */
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }
}
