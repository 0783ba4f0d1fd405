/*
 * Runs annotation sync end to end against a StubServer that each test starts and closes with use.
 * A signed-in reader's highlight is pushed and its server id stored, and the notebook exports a
 * PDF to download. A delete is confirmed by the server before the local row goes, and the sync
 * service pulls the user's active notes into the database. syncAHighlight does the shared setup in
 * order: sign in, start the book token sync, set the course, wire the manager's DAOs, then insert
 * and wait until the row reads back as synced.
 */
package app.annotation.sync

import android.app.Application
import android.app.DownloadManager
import androidx.test.core.app.ApplicationProvider
import app.sdk.providers.BookTokenManager
import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.utils.AnnotationUtil
import com.melvivik.vegareader.viewmodel.NotesViewModel
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import com.melvivik.vegareader.sync.AnnotationSyncService
import org.robolectric.Robolectric
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer

/** The reader's annotations travel to the annotation service and back (AnnotationManager over AnnotationSyncApi). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AnnotationSyncTest {
    /** Signs in, wires the manager as the reader does and pushes a yellow highlight; its row id once synced. */
    private fun syncAHighlight(server: StubServer): Pair<AnnotationManager, Long> {
        // signInAsReader gets waitFor so it can poll until sign-in against this server has
        // finished.
        val app = signInAsReader(server, ::waitFor)
        BookTokenManager.initSync(app)
        // Set before the insert, with the same course-1 the highlight and the later fetch by
        // course use.
        DataManager.courseId = "course-1"
        val db = VegaReaderDataBase.getInstance(app)
        // as the reader's ServiceModule.provideAquilaRepository wires it
        val manager = AnnotationManager.getInstance().apply {
            setAnnotationDao(db.annotationDao); setSearchDao(db.searchDao); setBookSyncInfoDao(db.bookSyncInfoDao)
        }
        val highlight = Annotations.convertAnnotationToLocalDbSchema(Highlight().apply {
            sourceId = "book-101"; courseId = "course-1"; pageId = "p-7"; color = "Yellow"; annotationType = "highlight"
            mainPageTitle = "Cells"; pageTitle = "Osmosis"; highlightText = "water moves across the membrane"
            serializedHighlight = "range-p-7"
        })

        // Inserted with true as the second argument; waitFor then polls until the row reads back
        // as synced. The returned id thus points at a row whose highlightId the tests read.
        val id = manager.insertAnnotationOrBookmark(highlight, true)!!
        waitFor { manager.getAnnotationById(id)?.synced == true }
        return manager to id
    }

    @Test
    fun theNotebookExportsTheFilteredNotesAsAPdfToDownload() {
        StubServer().start().use { server ->
            val (manager, _) = syncAHighlight(server)
            val app = ApplicationProvider.getApplicationContext<Application>()
            val notes = NotesViewModel(app, manager)

            // Exports with a Yellow colour filter, which matches the only highlight synced. The
            // state LiveData stays null until the export answers.
            notes.exportNotes(color = listOf("Yellow"))
            waitFor { notes.exportNotesState().value != null }
            val export = notes.exportNotesState().value!!
            // The export is reported InProgress yet already carries the URL to download.
            assertEquals("InProgress", export.status)
            notes.downloadWithHeaders(export.url)
            val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
            // The shadow DownloadManager records requests; the one just enqueued is at index
            // requestCount minus one, and its URI must point at the stub server.
            val uri = shadowOf(downloads.getRequest(downloads.requestCount - 1L)).uri.toString()
            assertTrue(uri, uri.startsWith(server.url()))
            // Fetches the file straight from the stub server: it must be a PDF that includes the
            // highlighted text.
            val pdf = OkHttpClient().newCall(Request.Builder().url(uri).build()).execute().body!!.string()
            assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("water moves across the membrane"))
        }
    }
    @Test
    fun aNewHighlightIsPushedAndADeletedOneLeavesTheServer() {
        StubServer().start().use { server ->
            val (manager, id) = syncAHighlight(server)
            // highlightId holds the server's id for the note once synced.
            val noteId = manager.getAnnotationById(id)?.highlightId
            assertNotNull("the server's id is stored on the highlight", noteId)
            // The raw fetch response is parsed into notes. The pushed one is found by its server
            // id and must carry the highlighted text.
            val onServer = AnnotationUtil.parseServerAnnotations(manager.fetchAnnotationsByCourse("course-1", "0", 0, null)!!.response)
            assertEquals("water moves across the membrane", onServer.single { it.noteId == noteId }.highlight?.selectedText)
            // the reader's own earlier highlight of the course is there too, the other users' private ones aren't
            assertEquals(setOf("note-101", "note-102", "note-201", noteId), onServer.map { it.noteId }.toSet())

            // The row id is passed as a string.
            manager.deleteAnnotation(id.toString())
            // the server confirms the delete, then the row goes
            waitFor { manager.getAnnotationById(id) == null }
            assertEquals(null, manager.getAnnotationById(id))
            // Fetched by user, the deleted note is still listed but with status Deleted, and every
            // note belongs to user-1001.
            val after = AnnotationUtil.parseServerAnnotations(manager.fetchAnnotationsByUser("0", 0)!!.response)
            assertEquals("Deleted", after.single { it.noteId == noteId }.status)
            assertTrue(after.none { it.userId != "user-1001" })
        }
    }

    @Test
    fun theSignedInStartsSyncServiceBringsTheUsersActiveAnnotationsToTheReader() {
        StubServer().start().use { server ->
            val app = signInAsReader(server, ::waitFor)
            // the splash's signed-in start begins the reader's session, which starts its annotation sync
            BookTokenManager.initSync(app)
            // The next service started must be AnnotationSyncService. Robolectric only records the
            // start, so its intent is read from the shadow application.
            val started = shadowOf(app).nextStartedService
            assertEquals(AnnotationSyncService::class.java.name, started.component?.className)

            // The recorded service is not run by Robolectric, so it is built from that intent and
            // driven through create and one startCommand (flags 0, start id 1).
            Robolectric.buildService(AnnotationSyncService::class.java, started).create().startCommand(0, 1)
            val db = VegaReaderDataBase.getInstance(app)
            // A local function so each check reads the table afresh.
            fun ids() = db.annotationDao.getAll().map { it.highlightId }.toSet()
            // Polls until both of the user's active notes have arrived in the table.
            waitFor { ids().containsAll(setOf("note-101", "note-102")) }
            // the user's active highlight and bookmark (beside the class's earlier ones); not the deleted one, nor other users' notes
            assertTrue(ids().toString(), ids().containsAll(setOf("note-101", "note-102")) && ids().none { it in setOf("note-103", "note-201", "note-301") })
        }
    }
}
