package com.melvivik.vegareader.view

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import app.content.view.ContentType2
import cite.reader.CiteReaderFragment
import cite.reader.CiteReaderView
import com.melvivik.vegareader.R
import com.melvivik.vegareader.utils.openInteractiveData
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A page's pop-up interactive (openInteractiveData -> ContentLauncher -> the pop-up reader): it shows the pop-up's page and returns a tapped link. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PopupInteractiveActivityTest {

    @Test
    fun aPopupPageShowsItsContentAndReturnsATappedLink() {
        val file = File.createTempFile("popup", ".xhtml")
        file.writeText(
            "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>" +
                "<p id=\"p1\" data-contentUrn=\"urn:p1\">A glossary term</p></body></html>"
        )
        // A page's pop-up interactive, as the reader opens it: the pop-up's file and the page's urn.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        openInteractiveData(host, CiteInteractiveDownloader.InteractiveDataType(ContentType2.POP_UP, file.path), "course-1", "urn:page:7")
        val intent = shadowOf(host).nextStartedActivity
        val controller = Robolectric.buildActivity(PopupInteractiveActivity::class.java, intent).setup()
        val activity = controller.get()

        val reader = activity.findViewById<FrameLayout>(R.id.popupFrameHolder).getChildAt(0) as CiteReaderView
        // The page is parsed on the io scheduler and shown on the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (!reader.hasContent() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(0, reader.getPositionOf("p1"))

        val pageFragment = activity.supportFragmentManager.fragments.filterIsInstance<CiteReaderFragment>().single()
        pageFragment.onLinkTapped("urn:page:linked")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("urn:page:linked", shadowOf(activity).resultIntent.getStringExtra("PageUrn"))
    }
}
