/*
 * Drives NotebookViewModel against a stub store. RxJava's io scheduler and the Android main-thread
 * scheduler are swapped for trampoline, so each request completes before the call returns and its
 * result can be asserted straight away. The Notebook subclass overrides provider() to hand the
 * model the stub. The stub records each export, delete and filter request in asked, which shows
 * the arguments the model passed through. The plugins are reset after each test.
 */
package com.dratetia.ada.notebook.model

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.notebook.repository.NotesRepository
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotebookViewModelTest {

    /** The export end of a notes store: one export is ready, any other export or delete request fails. */
    private class Store : NotesRepository {
        /**
         * Each entry is formatted from one call's arguments, and entries keep the order of the
         * calls.
         */
        val asked = mutableListOf<String>()
        override fun exportNotes(
            courseOrBookId: String?, noteIds: List<String>?, chapters: List<String>?, color: List<String>?,
            excludeNoteIds: List<String>?, legacyCourseOrBookId: String?,
        ): Observable<NotesExport> {
            asked += "$courseOrBookId $noteIds $chapters $color $excludeNoteIds"
            // Only noteIds equal to [n1] succeeds. Any other request, such as the chapters-only
            // export below, errors with "no such notes".
            return if (noteIds == listOf("n1")) Observable.just(NotesExport("e1", "https://files/e1.pdf", "t0", "t1", "ready"))
            else Observable.error(IllegalStateException("no such notes"))
        }
        /**
         * The remaining methods return empty observables, which complete without emitting
         * anything.
         */
        override fun fetchNewOldNotes(filters: List<FilterItem>?, offset: Int, limit: Int) = Observable.empty<NewOldNotes>()
        override fun fetchAllChapters(courseOrBookId: String?) = Observable.empty<AllChapters>()
        override fun deleteNotes(courseOrBookId: String?, noteIds: List<String>?, chapters: List<String>?, color: List<String>?, excludeNoteIds: List<String>?): Observable<List<String>> {
            asked += "delete $noteIds"
            return Observable.error(IllegalStateException("no such notes"))
        }
        override fun fetchColorFilters(courseOrBookId: String?) = Observable.empty<List<FilterItem>>()
        override fun addNote(courseOrBookId: String?, note: Note) = Observable.empty<Note>()
        override fun updateNotes(courseOrBookId: String?, notes: List<Note>) = Observable.empty<List<Note>>()
        override fun fetchNotes(courseOrBookId: String?, filters: List<FilterItem>?, offset: Int, limit: Int) = Observable.empty<List<Note>>()
        override fun fetchFilterItems(courseOrBookId: String?): Observable<List<FilterItem>> {
            asked += "filters $courseOrBookId"
            return Observable.empty()
        }
    }

    /**
     * The store is kept as a val so a test can read store.asked through the model.
     */
    private class Notebook(app: Application, val store: Store) : NotebookViewModel(app) {
        override fun provider(): NotesRepository = store
    }

    @Before
    fun runRxInline() {
        // Trampoline runs each task on the calling thread, queued after the current one, instead
        // of on another thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetRx() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun exportingNotesHandsOnTheStoresExportOrItsFailure() {
        val model = Notebook(ApplicationProvider.getApplicationContext(), Store())
        model.courseOrBookId = "book1"

        model.exportNotes(noteIds = listOf("n1"))
        // A successful export arrives as the value of exportNotesState.
        assertEquals("https://files/e1.pdf", model.exportNotesState().value?.url)

        model.exportNotes(chapters = listOf("ch9"))
        // The failure's message shows up as the status of the state's value, so the error replaces
        // the earlier export instead of being thrown.
        assertEquals("no such notes", model.exportNotesState().value?.status)
        // Both calls carry the model's courseOrBookId, and every argument not given reaches the
        // store as null.
        assertEquals(listOf("book1 [n1] null null null", "book1 null [ch9] null null"), model.store.asked)
    }

    @Test
    fun aFailedDeleteNeitherCrashesTheAppNorStopsLaterRequests() {
        val crashes = mutableListOf<Throwable>()
        // The handler is installed before the requests, and any error no subscriber handles would
        // land here. An empty list therefore means the model dealt with the failed delete itself.
        RxJavaPlugins.setErrorHandler { crashes += it }
        val model = Notebook(ApplicationProvider.getApplicationContext(), Store())
        model.courseOrBookId = "book1"

        model.deleteNotes(noteIds = listOf("n2"))
        // This request still reaching the store, as "filters book1", shows that the failed delete
        // did not stop later requests.
        model.fetchFilters(filterType = FilterType.COLORS, refreshFilter = true)

        // With ifEmpty, a failing assertion lists the captured crashes instead of an empty string.
        assertEquals("no crash", crashes.joinToString().ifEmpty { "no crash" })
        assertEquals(listOf("delete [n2]", "filters book1"), model.store.asked)
    }
}
