package com.melvivik.vegareader.view

import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.auth.viewmodel.LoginViewModel
import app.config.AppConfig
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import app.sdk.providers.BookTokenManager
import app.store.BookShelfRepository
import com.dratetia.aqua.mojo.HomeActivity
import com.melvivik.plus.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import contentselector.FeedbackPopup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer
import java.io.File

/** M8: the signed-in home opens a downloaded book in the reader (AudioBookManager.launchReader -> VegaReaderActivity). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class VegaReaderActivityTest {
    /** Signs in, opens the downloaded "Foundations of Biology" from the home and returns the reader with the book's file. */
    private fun openReader(server: StubServer): Pair<VegaReaderActivity, File> {
        val app = signInAsReader(server, ::waitFor)
        // the splash's signed-in start: the reader's session begins (and registers the reader)
        BookTokenManager.initSync(app)

        ShadowChoreographer.setPaused(true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val shelf = home.getBookshelfViewModel()
        waitFor { shelf.cardItems.value?.size == 2 }
        // the book's download has finished (as DownloadBooksJob records it)
        val repository = BookShelfRepository(app)
        val book = repository.getUserBooks("user-1001").first { it.title == "Foundations of Biology" }
        val file = File(app.filesDir, "book-101.epub").apply { writeText("epub") }
        repository.updateDownloadState(book.bookId, book.id, true, file.path)

        shelf.launchBook(book.id, false)
        // the home starts other screens for a result too (e.g. the app update check): find the reader's
        var started: ShadowActivity.IntentForResult? = null
        waitFor {
            generateSequence { shadowOf(home).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == VegaReaderActivity::class.java.name }
                ?.let { started = it }
            started != null
        }
        assertEquals(333, started!!.requestCode)

        return Robolectric.buildActivity(VegaReaderActivity::class.java, started!!.intent).setup().get() to file
    }

    @Test
    fun homeOpensADownloadedBookInTheReader() {
        StubServer().start().use { server ->
            val (reader, file) = openReader(server)
            assertEquals("Foundations of Biology", reader.supportActionBar?.title)
            assertEquals(10, reader.bookData.bookType)
            assertEquals(file.path, reader.bookData.filePath)
        }
    }

    @Test
    fun aTextSelectionOpensTheSelectionPopUp() {
        StubServer().start().use { server ->
            val reader = openReader(server).first
            // a page engine hands the selected text to the reader's highlight handler, the view model
            reader.vegaReaderViewModel.showContentSelectorDialog(null, "Plants make sugar", false, false)
            val popup = shadowOf(reader.application).latestPopupWindow
            assertTrue(popup.isShowing && popup.contentView is FeedbackPopup)
            reader.bookView!!.dismissPopup()
            assertFalse(popup.isShowing)
        }
    }
}
