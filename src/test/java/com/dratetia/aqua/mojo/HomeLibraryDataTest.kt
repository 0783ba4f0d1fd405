package com.dratetia.aqua.mojo

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.store.BookShelfRepository
import app.store.UserPreferenceRepository
import com.dratetia.aqua.toc.AuthHomeTocActivity
import com.dratetia.aqua.toc.AuthHomeTocFragment
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StubServer

/**
 * The shelf's stored data as the signed-in home hands it on: a title's table of contents, fetched with its
 * download, opens in the home's chapter picker; the home's start fetches the reader preferences of the user's titles.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeLibraryDataTest {
    @Test
    fun aTitlesChaptersFetchedWithItsDownloadOpenInTheHomesChapterPicker() {
        StubServer().start().use { server ->
            val home = openReaderShelf(server)
            val app = ApplicationProvider.getApplicationContext<Application>()
            val shelf = home.getBookshelfViewModel()
            val book = BookShelfRepository(app).getUserBooks("user-1001").first { it.title == "Foundations of Biology" }
            // the download's step that fetches the title's table of contents and keeps its path on the shelf's row
            assertTrue(runBlocking { shelf.fetchTocStatus(book) }.first)

            home.onChannelOpened(book.resBookId, "Foundations of Biology", false, false, null, null, null)
            val toPicker: Intent = generateSequence { shadowOf(home).nextStartedActivityForResult }
                .first { it.intent.component?.className == AuthHomeTocActivity::class.java.name }.intent
            val picker = Robolectric.buildActivity(AuthHomeTocActivity::class.java, toPicker).setup().get()
            // the picker reads the title's stored chapters into its sheet; a title whose chapters it can't read closes it
            assertEquals(1, picker.supportFragmentManager.fragments.filterIsInstance<AuthHomeTocFragment>().size)
            assertFalse(picker.isFinishing)
        }
    }

    @Test
    fun theHomesStartFetchesTheReaderPreferencesOfTheUsersTitles() {
        StubServer().start().use { server ->
            openReaderHome(server)
            val app = ApplicationProvider.getApplicationContext<Application>()
            // once the shelf is stored, the home asks for the preferences of its titles (by their course ids) in the user's session
            val preferences = UserPreferenceRepository(app)
            waitFor { preferences.getPreference("course-1") != null }
            val request = awaitRequest(server, "/api/users/user-1001/preferences", "course-1")
            assertTrue(request.getHeader("Authorization")!!.startsWith("Bearer "))
            val stored = preferences.getPreference("course-1")!!
            assertEquals("1.25", JSONObject(stored.audioBook!!).getString("playbackSpeed"))
            assertTrue(JSONObject(stored.contentSelector!!).getBoolean("isTranslationEnabled"))
            assertFalse(JSONObject(stored.contentSelector!!).getBoolean("isTextCopyEnabled"))
        }
    }
}
