/*
 * Drives the note editor end to end under Robolectric: an intent from
 * CreateEditNoteActivity.createIntent opens the editor on an existing note, the test replaces its
 * text and taps save, then reads the result the activity set before finishing.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Note
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Editing a note in the reader: the note screen hands the edited note back once it is saved. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreateEditNoteActivityTest {

    @Test
    fun savingAnEditedNoteReturnsItToTheReader() {
        val note = Note(id = "7", timestamp = 1L, chapterId = "ch1", chapterTitle = "Cells", note = "first thought")
        // mode 1 opens the editor on an existing note (EDIT)
        val intent = CreateEditNoteActivity.createIntent(
            ApplicationProvider.getApplicationContext(), note, 1, "DARK", false, "book-1"
        )
        // With these arguments createIntent targets the Mob subclass, which is why that class, not
        // CreateEditNoteActivity, is the one built next.
        assertEquals(CreateEditNoteMobActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(CreateEditNoteMobActivity::class.java, intent).setup().get()
        // Runs work the editor posted to the main looper during setup, so the note's text is
        // already in the field when it is read.
        ShadowLooper.idleMainLooper()

        val editor = activity.findViewById<EditText>(R.id.markdown_edit_text)
        assertEquals("first thought", editor.text.toString())
        editor.setText("second thought")
        activity.findViewById<View>(R.id.saveButton).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The edited note comes back as a Parcelable under this key; its id stays "7", so the
        // caller can match it to the note it sent.
        val result = shadowOf(activity).resultIntent.getParcelableExtra<Note>("CreateNoteActivity.KEY_RESULT")
        assertEquals("second thought", result?.note)
        assertEquals("7", result?.id)
    }
}
