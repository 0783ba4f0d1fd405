/*
 * Checks the reader's web page activity in Robolectric, with each test building its own page file.
 * Each test runs the same steps. It prepares the device and analytics, and starts the reader from
 * a plain host activity. It then rebuilds the reader from the intent the host started, so the
 * launch extras reach it. The tests then check what the reader did: what the WebView loaded, the
 * dialog shown for a missing page, the viewer started by the page's image bridge, and the audio
 * player sheet.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.descendants
import app.audio.player.PacedAudioTrack
import app.audio.player.pageAudio
import androidx.test.core.app.ApplicationProvider
import app.firebase.events.AnalyticsTracker
import com.melvivik.plus.start.Device
import com.melvivik.vegareader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The reader's web content view: a page of the book on the device opens with the reader's scripts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VegaReaderWebActivityTest {

    @Test
    fun aPageOfTheBookOpensInTheWebViewWithTheReadersScripts() {
        Device.prepare()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // the app's start sets up its analytics, which the reader's events go through
        AnalyticsTracker.init(app)
        val page = File(app.filesDir, "page1.xhtml").apply { writeText("<html><body><p>Cell membranes</p></body></html>") }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VegaReaderWebActivity.launch(host, "Foundations of Biology", "book-101", "", "file://${page.path}", 13, "Chapter 1", "")

        // nextStartedActivity hands back the intent that launch started from the host. Building
        // the reader from that intent gives it exactly the extras launch put in.
        val web = Robolectric.buildActivity(VegaReaderWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // The shadow records the last loadDataWithBaseURL call. So these checks pass only if the
        // reader loads the page's markup as data, not by URL.
        val loaded = shadowOf(web.findViewById<WebView>(R.id.vegaWebView)).lastLoadDataWithBaseURL
        // Because the base URL is the page's own file URL, relative references in the page resolve
        // against the page's folder.
        assertEquals("file://${page.path}", loaded.baseUrl)
        // The loaded data holds the page's body and also a reference to the annotator script in
        // the app's assets.
        assertTrue(loaded.data.contains("<p>Cell membranes</p>"))
        assertTrue(loaded.data.contains("file:///android_asset/js/annotator.js"))
    }

    @Test
    fun aPageMissingOnTheDeviceShowsAMessageWhoseOkClosesTheView() {
        Device.prepare()
        val app = ApplicationProvider.getApplicationContext<Application>()
        AnalyticsTracker.init(app)
        // Deleting the file makes sure the page is absent, even if a file of that name was left
        // behind.
        val missing = File(app.filesDir, "page9.xhtml").apply { delete() }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VegaReaderWebActivity.launch(host, "Foundations of Biology", "book-101", "", "file://${missing.path}", 13, "Chapter 9", "")

        val web = Robolectric.buildActivity(VegaReaderWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue("no message for the missing page", dialog != null && dialog.isShowing)
        // The dialog text must be exactly the reader's feature_unavailable_offline string.
        assertEquals(web.getString(R.string.feature_unavailable_offline), shadowOf(dialog).message.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work queued by the click, so isFinishing reflects the
        // dismissal.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(web.isFinishing)
    }

    @Test
    fun aFigureTappedInThePageOpensInTheImageViewer() {
        Device.prepare()
        val app = ApplicationProvider.getApplicationContext<Application>()
        AnalyticsTracker.init(app)
        val page = File(app.filesDir, "page2.xhtml").apply { writeText("<html><body><img src=\"cell.png\"/></body></html>") }
        // An empty file is enough, since the test checks only where the tap is routed, not image
        // decoding.
        val image = File(app.filesDir, "cell.png").apply { writeBytes(ByteArray(0)) }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VegaReaderWebActivity.launch(host, "Foundations of Biology", "book-101", "", "file://${page.path}", 13, "Chapter 1", "")
        val web = Robolectric.buildActivity(VegaReaderWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // the page's script tells the reader of a figure tapped (the "HtmlViewer" bridge)
        val bridge = shadowOf(web.findViewById<WebView>(R.id.vegaWebView)).getJavascriptInterface("HtmlViewer")
        // getJavascriptInterface returns the object registered under that name without its type,
        // so viewImage is called by reflection. The call takes five String arguments: image URL,
        // title, caption, id and figure number.
        bridge.javaClass.getMethod("viewImage", String::class.java, String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, "file://${image.path}", "Figure 1.2 A cell", " An animal cell. ", "fig-2", "1.2")

        val started = shadowOf(web).nextStartedActivity
        // The tap must start the image viewer activity directly from the reader.
        assertEquals(VegaReaderImageViewerActivity::class.java.name, started.component?.className)
        val viewer = Robolectric.buildActivity(VegaReaderImageViewerActivity::class.java, started).setup().get()
        // Idling lets the viewer's queued work run before its fragment is looked for.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The viewer reads its images from the ImageLightboxActivity.ITEMS extra, and this tap
        // must send exactly one item.
        val item = started.getParcelableArrayListExtra<com.dratetia.aquila.media.gallery.data.ImageItem>("ImageLightboxActivity.ITEMS")!!.single()
        // The item keeps the title and image URL passed to viewImage. The caption, id and figure
        // number are not checked here.
        assertEquals(listOf("Figure 1.2 A cell", "file://${image.path}"), listOf(item.title, item.src))
        assertTrue(viewer.supportFragmentManager.findFragmentById(com.dratetia.aquila.media.R.id.container)
            is com.dratetia.aquila.media.gallery.widget.ImageViewerFragment)
    }

    @Test
    @Config(shadows = [PacedAudioTrack::class])
    fun anAudioPlayedFromThePageShowsItsPlayerUnderThePageOnAPhone() {
        Device.prepare()
        val app = ApplicationProvider.getApplicationContext<Application>()
        AnalyticsTracker.init(app)
        val page = File(app.filesDir, "page3.xhtml").apply { writeText("<html><body><p>Cells divide.</p></body></html>") }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VegaReaderWebActivity.launch(host, "Foundations of Biology", "book-101", "", "file://${page.path}", 13, "Chapter 1", "")
        val web = Robolectric.buildActivity(VegaReaderWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // the audio of the page "cells-3" played in the reader (the page's player takes the page's id as its track's)
        web.playAudio(pageAudio("cells", 5).toString(), "book-101", "Cells", "cells-3")

        // on a phone the page's player sheet shows under the page, with the chapter's title
        val sheet = web.findViewById<FrameLayout>(R.id.sheet_content).getChildAt(0) as? AudioPlayerView2
        // On a phone the player is the first child of sheet_content. The safe cast yields null if
        // anything else is there, which fails this check.
        assertTrue("no player under the page", sheet != null)
        assertTrue(sheet!!.descendants.any { it is TextView && it.text.toString() == "Cells" })
        assertEquals(AudioPlayerView2.LOCAL_PLAYING_STATE, sheet.getLocalAudioPlayerState())
        // Releasing the player ends its playback before the test returns.
        sheet.release()
    }
}
