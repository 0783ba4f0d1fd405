/*
 * Builds the delete screen from DeleteNoteActivity.createIntent, taps its confirm view and checks
 * the result the activity set: the same note and the book id it was given.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dratetia.ada.notebook.model.Note
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Deleting a note: the reader's confirmation screen hands the note and its book back once confirmed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeleteNoteActivityTest {

    @Test
    fun confirmingTheDeleteReturnsTheNoteAndItsBook() {
        val note = Note("note-1", 1L, "ch-1", "Chapter 1", note = "a note")
        // The argument order differs from the note editor's createIntent: here the note comes
        // after the theme, and "book-1" is last.
        val intent = DeleteNoteActivity.createIntent(
            ApplicationProvider.getApplicationContext(), 1, false, "DARK", note, "book-1"
        )
        val activity = Robolectric.buildActivity(DeleteNoteMobActivity::class.java, intent).setup().get()

        activity.findViewById<View>(com.dratetia.ada.notebook.R.id.imgdeleteNote).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(note, result.getParcelableExtra<Note>("DeleteNoteActivity.KEY_RESULT"))
        // The book id passed last to createIntent comes back as a separate string extra, beside
        // the note.
        assertEquals("book-1", result.getStringExtra("DeleteNoteActivity.KEY_COURSE_OR_BOOK_ID"))
    }
}
