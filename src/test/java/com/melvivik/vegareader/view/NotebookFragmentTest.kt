package com.melvivik.vegareader.view

import android.app.DownloadManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sdk.providers.BookTokenManager
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.NoteItemViewModel
import com.dratetia.ada.notebook.ui.widget.MojoNoteFilterDropdownListView
import com.dratetia.ada.notebook.ui.widget.MojoNotebookToolbar
import com.dratetia.ada.notebook.ui.widget.MojoNotesExportView
import androidx.paging.PagedListAdapter
import com.dratetia.aqua.mojo.openInReader
import com.dratetia.aqua.mojo.openReaderShelf
import com.dratetia.aqua.mojo.readerStartedBy
import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.utils.ServiceModule
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StubServer

/** The reader's notebook (its tool panel's NOTES_PANEL) lists the open book's notes, edits, deletes and exports them, narrows them to a colour; a note added there shows at once. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NotebookFragmentTest {
    /** Signs in, highlights two passages of "Foundations of Biology", opens it from the home and opens its notebook. */
    private fun openNotebook(server: StubServer): VegaReaderActivity {
        val app = signInAsReader(server, ::waitFor)
        BookTokenManager.initSync(app)
        ShadowChoreographer.setPaused(true)
        val reader = openInReader(app, "Foundations of Biology", "book-101.epub", "epub")
        // the reader's highlights, saved as its selection pop-up saves them
        val manager = ServiceModule.provideContentRepository(app)
        listOf(Triple("Photosynthesis makes sugar", "Light to sugar", "Yellow"), Triple("Mitosis splits a cell", "Two cells", "Green")).forEach { (text, note, colour) ->
            manager.insertAnnotationOrBookmark(Annotations.convertAnnotationToLocalDbSchema(Highlight().apply {
                sourceId = "book-101"; courseId = "course-1"; pageId = "p-7"; color = colour; annotationType = "highlight"
                mainPageTitle = "Cells"; pageTitle = "Osmosis"; highlightText = text; this.note = note; serializedHighlight = "range-$text"
            }), true)
        }
        reader.showToolPanel(ToolLayoutView.ToolOption.NOTES_PANEL)
        return reader
    }

    /** The texts of the notebook's rows: chapter headers and notes. */
    private fun rows(reader: VegaReaderActivity): List<String> {
        val list = reader.findViewById<RecyclerView>(R.id.notebookListView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            (row.findViewById<TextView>(R.id.chapterHeaderText) ?: row.findViewById<TextView>(R.id.noteCardContent))?.text.toString().trim()
        }
    }

    /** Long-presses the note's row and taps [action] on its pop-up; answers the screen the reader starts for it. */
    private fun popUpAction(reader: VegaReaderActivity, note: String, action: Int): ShadowActivity.IntentForResult {
        val list = reader.findViewById<RecyclerView>(R.id.notebookListView)
        rows(reader)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.noteCardContent)?.text?.toString()?.trim() == note }.performLongClick()
        reader.findViewById<View>(R.id.noteItemDialogView).findViewById<View>(action).performClick()
        return shadowOf(reader).nextStartedActivityForResult
    }

    /** Opens the notebook's colour filter panel, where [colour] shows [ticked] (the filter applied), toggles it and applies the choice. */
    private fun tickColour(reader: VegaReaderActivity, colour: String, ticked: Boolean) {
        fun find(view: View): MojoNotebookToolbar? = view as? MojoNotebookToolbar
            ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val toolbar = find(reader.window.decorView)!!
        val panel = reader.findViewById<MojoNoteFilterDropdownListView>(R.id.filter_view)
        // without the book's filters the first tap has them fetched (their colours counted from its notes); the next opens the panel
        val list = panel.findViewById<RecyclerView>(R.id.note_filter_list)
        fun row(): View? {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.colors_title)?.text?.toString() == colour }
        }
        fun open() {
            reader.findViewById<View>(R.id.txt_filter_colors).performClick()
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); toolbar.allFilters.any { it.type == FilterType.COLORS } }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (panel.visibility != View.VISIBLE) reader.findViewById<View>(R.id.txt_filter_colors).performClick()
            assertEquals(View.VISIBLE, panel.visibility)
        }
        open()
        repeat(10) { if (row() == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        if (row() == null) {
            // the panel showed the filters loaded before the last notes: closing it drops them, opening fetches them again
            reader.findViewById<View>(R.id.txt_filter_colors).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            open()
        }
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); row() != null }
        assertEquals(ticked, toolbar.allFilters.any { it.title == colour && it.isSelected })
        // the rows come disabled (no filter item is made enabled), which only dims them: the tick mark itself still toggles
        row()!!.findViewById<View>(R.id.colors_checkable_view).performClick()
        assertEquals("${toolbar.allFilters.map { "${it.type}:${it.title}:${it.count}:${it.isSelected}" }}",
            !ticked, toolbar.allFilters.any { it.title == colour && it.isSelected })
        panel.findViewById<View>(R.id.applyButton).performClick()
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun theReaderOpensTheNotebookOnTheBooksNotesWhichAreEditedDeletedAndExported() {
        StubServer().start().use { server ->
            val reader = openNotebook(server)
            waitFor { rows(reader).size == 3 }
            assertEquals(setOf("Cells", "Light to sugar", "Two cells"), rows(reader).toSet())

            // an edited note is stored and shows in the notebook (each note is listed once)
            @Suppress("UNCHECKED_CAST")
            val listed = (reader.findViewById<RecyclerView>(R.id.notebookListView).adapter as PagedListAdapter<NoteItemViewModel, *>)
                .currentList!!.mapNotNull { it?.note }.single { it.note == "Two cells" }
            // the pop-up's edit starts the note editor (edit, request code 3) on the green highlight's note; the note written
            // there comes back through the reader
            val editor = popUpAction(reader, "Two cells", R.id.editNote)
            assertEquals(3, editor.requestCode)
            val screen = Robolectric.buildActivity(CreateEditNoteMobActivity::class.java, editor.intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            screen.findViewById<EditText>(R.id.markdown_edit_text).setText("Two daughter cells")
            screen.findViewById<View>(R.id.saveButton).performClick()
            shadowOf(reader).receiveResult(editor.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            // the view model's reload comes on the main thread's queue, behind the reader's pending frame: the clock moves
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); "Two daughter cells" in rows(reader) }
            assertEquals(setOf("Cells", "Light to sugar", "Two daughter cells"), rows(reader).toSet())
            val store = ServiceModule.provideContentRepository(reader)
            // with its highlight's colour (the editor's colour choice is the one its highlight had)
            assertEquals(listOf("Two daughter cells", "Green"), store.getAnnotationById(listed.id.toLong())?.let { listOf(it.noteText, it.colorName) })

            // a long-pressed note's pop-up deletes it: the reader's delete screen confirms and hands its result back
            @Suppress("UNCHECKED_CAST")
            val light = (reader.findViewById<RecyclerView>(R.id.notebookListView).adapter as PagedListAdapter<NoteItemViewModel, *>)
                .currentList!!.mapNotNull { it?.note }.single { it.note == "Light to sugar" }
            waitFor { listOf(light.id, listed.id).all { store.getAnnotationById(it.toLong())?.synced == true } }
            val started = popUpAction(reader, "Light to sugar", R.id.deleteNote)
            assertEquals(DeleteNoteMobActivity::class.java.name, started.intent.component?.className)
            val confirm = Robolectric.buildActivity(DeleteNoteMobActivity::class.java, started.intent).setup().get()
            confirm.findViewById<View>(R.id.imgdeleteNote).performClick()
            shadowOf(reader).receiveResult(started.intent, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); "Light to sugar" !in rows(reader) }
            assertEquals(setOf("Cells", "Two daughter cells"), rows(reader).toSet())
            // the delete reaches the notes service before the export
            waitFor { store.getAnnotationById(light.id.toLong())?.synced != false }

            // the export: the notes service makes a PDF of the book's notes; once ready, its download goes to the device's downloads
            reader.findViewById<View>(R.id.notebook_export_status_image).performClick()
            val export = reader.findViewById<MojoNotesExportView>(R.id.export_view)
            val available = reader.getString(R.string.notebook_export_pdf_available)
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); export.exportStatusText.text.toString() == available }
            assertEquals(available, export.exportStatusText.text.toString())
            export.download.performClick()
            val downloads = shadowOf(reader.getSystemService(DownloadManager::class.java))
            val uri = shadowOf(downloads.getRequest(downloads.requestCount - 1L)).uri.toString()
            assertTrue(uri, uri.startsWith(server.url()))
            val pdf = OkHttpClient().newCall(Request.Builder().url(uri).build()).execute().body!!.string()
            assertTrue(pdf, pdf.startsWith("%PDF") && "Mitosis splits a cell" in pdf && "Photosynthesis makes sugar" !in pdf)

            // the colour filter: a new yellow highlight's note, then yellow ticked in the filter panel and applied: the
            // notebook keeps the yellow notes (the green one leaves the list)
            store.insertAnnotationOrBookmark(Annotations.convertAnnotationToLocalDbSchema(Highlight().apply {
                sourceId = "book-101"; courseId = "course-1"; pageId = "p-7"; color = "Yellow"; annotationType = "highlight"
                mainPageTitle = "Cells"; pageTitle = "Osmosis"; highlightText = "Chlorophyll absorbs light"; note = "Leaves catch light"; serializedHighlight = "range-chlorophyll"
            }), true)
            tickColour(reader, "Yellow", ticked = false)
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); "Two daughter cells" !in rows(reader) }
            assertEquals(setOf("Cells", "Leaves catch light"), rows(reader).toSet())
            // the panel opens on yellow ticked; unticked and applied, the notebook lists all the book's notes again
            tickColour(reader, "Yellow", ticked = true)
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); "Two daughter cells" in rows(reader) }
            val shown = (reader.findViewById<RecyclerView>(R.id.notebookListView).adapter as PagedListAdapter<*, *>).currentList
            assertEquals("$shown", setOf("Cells", "Leaves catch light", "Two daughter cells"), rows(reader).toSet())
        }
    }

    @Test
    fun aNoteAddedFromTheNotebookShowsInItsListAtOnceAndIsStoredOnce() {
        StubServer().start().use { server ->
            // a new user taps the PDF "Principles of Economics", which holds no notes yet, on the home's shelf: the shelf's
            // launchBook downloads it and the home starts the reader; then its notebook
            val home = openReaderShelf(server)
            BookTokenManager.initSync(home.application)
            val book = home.getBookshelfViewModel().cardItems.value!!.first { it.title == "Principles of Economics" }
            home.getBookshelfViewModel().launchBook(book.id, false)
            val reader = readerStartedBy(home)
                .apply { showToolPanel(ToolLayoutView.ToolOption.NOTES_PANEL) }
            val list = reader.findViewById<RecyclerView>(R.id.notebookListView)
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); (list.adapter as PagedListAdapter<*, *>).currentList != null }
            // the new-note button starts the note editor (create, request code 2); its saved note comes back through the reader
            reader.findViewById<View>(R.id.notebook_create_note).performClick()
            val create = shadowOf(reader).nextStartedActivityForResult
            assertEquals(2, create.requestCode)
            val editor = Robolectric.buildActivity(CreateEditNoteMobActivity::class.java, create.intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val text = "Check how a price floor differs from a subsidy before Friday"
            editor.findViewById<EditText>(R.id.markdown_edit_text).setText(text)
            editor.findViewById<View>(R.id.saveButton).performClick()
            shadowOf(reader).receiveResult(create.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); text in rows(reader) }
            assertTrue("${rows(reader)}", text in rows(reader))
            assertEquals(1, ServiceModule.provideContentRepository(reader).getAllAnnotations().count { it.noteText == text })
        }
    }
}
