/*
 * Checks that BookHistoryViewModel copies the reader's display settings from
 * DataManager.preferenceConfig into the book's saved history row. It does this through the
 * AnnotationManager singleton backed by the real database. The test first saves a history row,
 * then sets the settings and the user theme flag. It then saves through the view model and reads
 * the row back by product and course id.
 */
package com.melvivik.vegareader.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.annotation.sync.AnnotationManager
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.melvivik.vegareader.db.entities.BookHistory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reader's display settings are kept with the book's history, so the book opens as it was left. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookHistoryViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The database is a shared instance that outlives each test, so clear() empties it after every
     * test.
     */
    private val db = VegaReaderDataBase.getInstance(app)

    @After
    fun clear() = db.clearAllData()

    @Test
    fun theChosenDisplaySettingsAreSavedWithTheBooksHistory() {
        val manager = AnnotationManager.getInstance().apply { setBookHistoryDao(db.bookHistoryDao) }
        // The current ids match the saved row's productId and courseId, the same pair used to read
        // it back below.
        DataManager.productId = "book-1"; DataManager.courseId = "c1"
        manager.saveBookHistory(BookHistory(productId = "book-1", lastReadID = "p-3", courseId = "c1", isThemeUserSelected = false))
        // as the display settings screen leaves them (AdaReadingPreferencesViewV3's fields)
        DataManager.preferenceConfig.apply {
            fontSize = 3; lineSpacing = 7; italic = false; bold = true; underline = true
            verticalScroll = true; tapToTurn = true; marginTop = 4; marginBottom = 1; marginSide = 2
        }

        // The theme flag is set before saving, and the saved row must carry it as true even though
        // it was stored as false.
        BookHistoryViewModel(app, manager).apply { setUserThemeSelected(true) }.saveReadingPreferences()

        val saved = manager.getBookHistory("book-1", "c1")!!
        // The expected mapping, in order: fontSize to currentTheme, lineSpacing to fontScale,
        // marginTop to fontOptions, marginBottom to fontCharacterCase, and marginSide to
        // fontLineSpace.
        assertEquals(listOf(3, 7, 4, 1, 2), listOf(saved.currentTheme, saved.fontScale, saved.fontOptions, saved.fontCharacterCase, saved.fontLineSpace))
        // Likewise, italic, bold, underline, verticalScroll and tapToTurn map in order to
        // showHighlight, showHotspot, fitToPage, isDoublePage and isContinueScroll.
        assertEquals(listOf(false, true, true, true, true),
            listOf(saved.showHighlight, saved.showHotspot, saved.fitToPage, saved.isDoublePage, saved.isContinueScroll))
        // Saving the settings keeps the reading position already stored in the row.
        assertEquals("p-3", saved.lastReadID)
        assertEquals(true, saved.isThemeUserSelected)
    }
}
