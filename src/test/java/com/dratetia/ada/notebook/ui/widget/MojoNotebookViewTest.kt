/*
 * The @Before method builds the model over Store with trampolined schedulers and points the
 * model's LiveData at the view. It also points the view's listeners at the model, and it calls
 * initialFetch last, so the first state already has an observer. Each test then acts on the view
 * and waits, through awaitRows, for the list to show the expected rows. The store holds state that
 * a test can assert: notes shrinks on delete, and exported records each export.
 */
package com.dratetia.ada.notebook.ui.widget

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.notebook.repository.NotesRepository
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.NewOldNotes
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookViewModel
import com.dratetia.ada.notebook.model.NotesExport
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The notebook screen bound to a notebook view model over a store of notes, as the reader's notebook joins
 * them: the notes listed by chapter, a colour filter chosen in the filter panel, a note deleted from its
 * pop-up, and an export shown when it is ready.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MojoNotebookViewTest {

    /** The notes of one book, kept in memory; a colour filter keeps the notes of that colour. */
    private class Store : NotesRepository {
        /**
         * There are three notes over two chapters, two Yellow and one Green.
         */
        val notes = mutableListOf(
            Note("n1", 1L, "ch1", "Cells", title = "Photosynthesis", note = "Light to sugar", color = "Yellow"),
            Note("n2", 2L, "ch1", "Cells", title = "Respiration", note = "Sugar to energy", color = "Green"),
            Note("n3", 3L, "ch2", "Genes", title = "DNA", note = "A double helix", color = "Yellow"),
        )
        /**
         * Each entry is "<book> <notes left>", recorded when export is called.
         */
        val exported = mutableListOf<String>()

        private fun matching(filters: List<FilterItem>?): List<Note> {
            // Only the titles of COLORS items count. With a null list or no colour items, colours
            // is null or empty and every note matches.
            val colours = filters?.filter { it.type == FilterType.COLORS }?.map { it.title }
            // For example, the filter [Yellow] keeps n1 and n3 and drops the Green n2.
            return notes.filter { colours.isNullOrEmpty() || it.noteColorName in colours }
        }

        /**
         * drop and take stand in for paging, so offset 1 with limit 1 returns only the second
         * match.
         */
        override fun fetchNotes(courseOrBookId: String?, filters: List<FilterItem>?, offset: Int, limit: Int) =
            Observable.just(matching(filters).drop(offset).take(limit))

        /**
         * The counts are worked out on each call, so they follow the current notes: Yellow 2 and
         * Green 1 at the start.
         */
        override fun fetchFilterItems(courseOrBookId: String?) = Observable.just(
            listOf("Yellow", "Green").map { c -> FilterItem(title = c, count = notes.count { it.color == c }, type = FilterType.COLORS, isEnable = true) }
        )

        override fun deleteNotes(courseOrBookId: String?, noteIds: List<String>?, chapters: List<String>?, color: List<String>?, excludeNoteIds: List<String>?): Observable<List<String>> {
            // A null noteIds removes nothing. Unknown ids are ignored, and only the ids actually
            // removed are returned.
            val gone = notes.filter { it.id in noteIds.orEmpty() }
            notes.removeAll(gone)
            return Observable.just(gone.map { it.id })
        }

        override fun exportNotes(courseOrBookId: String?, noteIds: List<String>?, chapters: List<String>?, color: List<String>?, excludeNoteIds: List<String>?, legacyCourseOrBookId: String?): Observable<NotesExport> {
            // The count is taken when the export is requested, so it reflects any earlier delete.
            exported += "$courseOrBookId ${notes.size}"
            return Observable.just(NotesExport("e1", "https://files/e1.pdf", "t0", "t1", "Your notes are ready"))
        }

        override fun fetchNewOldNotes(filters: List<FilterItem>?, offset: Int, limit: Int) = Observable.empty<NewOldNotes>()
        override fun fetchAllChapters(courseOrBookId: String?) = Observable.empty<AllChapters>()
        override fun fetchColorFilters(courseOrBookId: String?) = fetchFilterItems(courseOrBookId)
        override fun addNote(courseOrBookId: String?, note: Note) = Observable.just(note)
        override fun updateNotes(courseOrBookId: String?, notes: List<Note>) = Observable.just(notes)
    }

    private class Notebook(app: Application, val store: Store) : NotebookViewModel(app) {
        override fun provider(): NotesRepository = store
    }

    private lateinit var store: Store
    private lateinit var model: Notebook
    private lateinit var view: MojoNotebookView

    @Before
    fun openTheNotebook() {
        // Trampolined schedulers make each store call finish inside the model call that starts it.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        store = Store()
        model = Notebook(ApplicationProvider.getApplicationContext(), store)
        // This must be set before any fetch, because it is passed to the store with each request.
        model.courseOrBookId = "book1"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = MojoNotebookView(activity)
        activity.setContentView(view)
        // What the reader's notebook does with the screen: it shows each state, a chosen filter is
        // fetched, a note's delete is confirmed, and an export is shown when ready.
        model.state().observeForever { view.setViewState(it) }
        // Only non-null export values are handed to the view.
        model.exportNotesState().observeForever { it?.let { export -> view.showExport(null, export) } }
        view.setOnFilterApplyListener { filters, type, _, _, _ ->
            model.fetchFilters(filters, type)
            model.fetchNotes(filters)
        }
        view.setOnFilterTypeSelectedListener { type -> model.fetchFilters(filterType = type) }
        // A delete confirmed in a note's pop-up asks to remove that one note permanently.
        view.setOnNoteActionListener { courseOrBookId, note -> model.deleteNotes(courseOrBookId, listOf(note.id), isPermanent = true) }
        view.setOnExportListener { _, noteIds, _, chapters, colours, excluded, _ -> model.exportNotes(noteIds, chapters, colours, excluded) }
        // This runs after every observer and listener is attached, so the first state and list
        // reach the view.
        model.initialFetch()
    }

    @After
    fun resetRx() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * The getter finds the view again on every access rather than caching it.
     */
    private val list get() = view.findViewById<RecyclerView>(R.id.notebookListView)

    /** The texts of the list's rows: chapter headers and notes. */
    private fun rows(): List<String> {
        // Measuring and laying out at a fixed size attaches the rows as children, which is what
        // makes them readable.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i) as ViewGroup
            (row.findViewById<TextView>(R.id.chapterHeaderText) ?: row.findViewById(R.id.noteCardContent)).text.toString().trim()
        }
    }

    /** Runs the main thread until the list shows [expected] (pages are built on the paging thread). */
    private fun awaitRows(expected: List<String>) {
        var last = emptyList<String>()
        // At most 200 rounds of 10 ms, about two seconds, pass before the last rows seen are
        // compared and fail.
        repeat(200) {
            // Idling runs the tasks posted to the main thread, which delivers finished pages to
            // the list.
            shadowOf(Looper.getMainLooper()).idle()
            last = rows()
            if (last == expected) return
            Thread.sleep(10)
        }
        assertEquals(expected, last)
    }

    @Test
    fun theNotesAreListedByChapterAndAColourChosenInTheFilterPanelNarrowsThem() {
        // The first list shows each chapter header followed by its notes, with Cells before Genes.
        awaitRows(listOf("Cells", "Light to sugar", "Sugar to energy", "Genes", "A double helix"))

        // The first tap on the colour filter has the filters fetched; the next one opens the panel.
        view.findViewById<View>(R.id.txt_filter_colors).performClick()
        // Idling between the taps lets the fetched filters arrive before the second tap opens the
        // panel.
        shadowOf(Looper.getMainLooper()).idle()
        view.findViewById<View>(R.id.txt_filter_colors).performClick()
        val panel = view.findViewById<MojoNoteFilterDropdownListView>(R.id.filter_view)
        assertEquals(View.VISIBLE, panel.visibility)
        val colours = panel.findViewById<RecyclerView>(R.id.note_filter_list)
        colours.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        colours.layout(0, 0, 1080, 2000)
        // The Yellow row is found by its title rather than by its position.
        val yellow = (0 until colours.childCount).map { colours.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.colors_title).text.toString() == "Yellow" }
        yellow.performClick()
        // Applying closes the panel and fetches the notes again with Yellow chosen.
        panel.findViewById<View>(R.id.applyButton).performClick()

        assertEquals(View.GONE, panel.visibility)
        // Only n2 is Green, so it drops out, and both chapter headers remain because each still
        // has a Yellow note.
        awaitRows(listOf("Cells", "Light to sugar", "Genes", "A double helix"))
    }

    @Test
    fun aNoteDeletedFromItsPopUpLeavesTheStoreAndTheListAndTheNotesExportIsShown() {
        awaitRows(listOf("Cells", "Light to sugar", "Sugar to energy", "Genes", "A double helix"))

        // The rows are Cells, Light to sugar and Sugar to energy, so child 2 is n2.
        list.getChildAt(2).performLongClick()
        val popUp = view.findViewById<View>(R.id.noteItemDialogView)
        assertEquals(View.VISIBLE, popUp.visibility)
        // The delete reaches Store.deleteNotes through the model, and with trampolined schedulers
        // the store has already changed when the click returns.
        popUp.findViewById<View>(R.id.deleteNote).performClick()

        assertEquals(View.GONE, popUp.visibility)
        assertEquals(listOf("n1", "n3"), store.notes.map { it.id })
        awaitRows(listOf("Cells", "Light to sugar", "Genes", "A double helix"))

        // The export request goes through the model to the store, and the ready export comes back
        // through exportNotesState to showExport.
        view.findViewById<View>(R.id.notebook_export_status_image).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A single export ran after the delete, with two notes left.
        assertEquals(listOf("book1 2"), store.exported)
        val export = view.findViewById<MojoNotesExportView>(R.id.export_view)
        assertEquals(View.VISIBLE, export.visibility)
    }
}
