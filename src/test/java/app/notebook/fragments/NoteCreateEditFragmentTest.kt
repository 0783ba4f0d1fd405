/*
 * Drives the note editor inside a host activity that adds it in edit mode on NOTE; the test
 * replaces the text, presses save and reads the host's callbacks, each recorded as one string. Rx
 * io and main-thread schedulers are swapped for trampoline before each test and reset after, so
 * scheduled work runs on the test thread. The single expected event shows that the saved note
 * carries the new text, keeps its chapter title and comes back with mode EDIT.
 */
package app.notebook.fragments

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import app.notebook.repository.ChapterSource
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Editing a note: the host gets the note back with the new text once it is saved. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NoteCreateEditFragmentTest {

    /** The notebook screen that hosts the editor (the reader's note activity in the app). */
    class Host : AppCompatActivity(), NoteCreateEditFragment.NoteCreateEditCallback, ChapterSource {
        /**
         * Every callback appends one line and the test compares the whole list, so any extra
         * callback, such as a submit or a back, fails it.
         */
        val events = mutableListOf<String>()
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate, because Material widgets in the editor's
            // layout need a MaterialComponents theme to inflate.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
            // as the reader's note screen opens the editor on a note
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, NoteCreateEditFragment.newInstance(NOTE, NotebookLaunchMode.EDIT, false, userRoleType = null))
                .commit()
        }
        override fun onNoteSubmitted(note: Note, mode: NotebookLaunchMode) { events += "submitted ${note.note} $mode" }
        override fun onNoteUpdated(note: Note, mode: NotebookLaunchMode) { events += "updated ${note.note} ${note.chapterTitle} $mode" }
        override fun onNoteDeleteRequested(note: Note) { events += "delete ${note.id}" }
        override val screenInfoList: NotebookScreenInfoList? = null
        override fun onKeyboardHidden() {}
        override fun onBackClicked() { events += "back" }
        override fun onDiscardClicked() { events += "discard" }
        /**
         * Serves the chapters at once; ch1 is "Cells", the chapter NOTE already has, which is why
         * "Cells" appears in the expected update.
         */
        override fun fetchChapters(): Observable<Chapters> =
            Observable.just(Chapters("", "", listOf(ChapterItem("ch1", "Cells"), ChapterItem("ch2", "Energy"))))
    }

    companion object {
        /**
         * Its text "first thought" is what the editor must show when it opens.
         */
        val NOTE = Note(id = "n1", timestamp = 1L, chapterId = "ch1", chapterTitle = "Cells", note = "first thought")
    }

    @Before
    fun runRxInline() {
        // Trampoline runs each task on the calling thread instead of a pool or the main looper, so
        // work scheduled on either finishes without waiting.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetRx() {
        // Plugin handlers are global to the JVM; without the reset, later test classes would
        // inherit trampoline scheduling.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun anEditedNoteGoesBackToTheHostWhenSaved() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // Runs main-looper work still queued after setup(), so the editor's view and text are in
        // place before they are read.
        ShadowLooper.idleMainLooper()

        val editor = host.findViewById<EditText>(R.id.markdown_edit_text)
        assertEquals("first thought", editor.text.toString())
        editor.setText("second thought")
        host.findViewById<View>(R.id.saveButton).performClick()

        // The string is built by onNoteUpdated as "updated", the note text, its chapter title and
        // the mode: "second thought", "Cells", EDIT.
        assertEquals(listOf("updated second thought Cells EDIT"), host.events)
    }
}
