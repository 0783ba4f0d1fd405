/*
 * Binds a note to NoteItemDialogView inside a Robolectric activity and checks what its views show
 * and which callbacks its buttons fire. Assigning note binds the views straight away, so the
 * assertions follow each assignment without any layout pass. The same dialog is then given a
 * non-editable note, which shows that a new bind also resets button visibility.
 */
package com.dratetia.ada.notebook.ui

import android.app.Activity
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.Note
import io.noties.markwon.core.spans.StrongEmphasisSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A note opened from the notebook: its card shows the passage and the rendered note; edit and delete are offered as the note allows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NoteItemDialogViewTest {

    /**
     * Only editable varies. The note text uses markdown bold so that rendering can be checked.
     */
    private fun note(editable: Boolean) = Note(
        id = "n1", timestamp = 1L, chapterId = "ch1", chapterTitle = "Cells", title = "Photosynthesis",
        highlightContent = listOf(Content(text = "light energy", type = "text")),
        note = "**Chlorophyll** absorbs light", color = "Yellow", editable = editable,
    )

    @Test
    fun anOpenedNoteShowsItsCardAndOffersEditAndDelete() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = NoteItemDialogView(activity)
        activity.setContentView(dialog)
        val asked = mutableListOf<String>()
        // The edit callback receives a Boolean, recorded as "edit <value>".
        dialog.setOnEditAction { legacy -> asked += "edit $legacy" }
        dialog.setOnDeleteAction { asked += "delete" }
        dialog.note = note(editable = true)

        assertEquals("Photosynthesis", dialog.findViewById<TextView>(R.id.noteCardTitle).text.toString())
        assertEquals("light energy", dialog.findViewById<TextView>(R.id.highlightView).text.toString())
        val content = dialog.findViewById<TextView>(R.id.noteCardContent).text
        // The asterisks are gone and a StrongEmphasisSpan is present, so the markdown was rendered
        // rather than shown raw; trim drops whitespace around the rendered text.
        assertEquals("Chlorophyll absorbs light", content.toString().trim())
        assertTrue((content as Spanned).getSpans(0, content.length, StrongEmphasisSpan::class.java).isNotEmpty())

        val edit = dialog.findViewById<TextView>(R.id.editNote)
        // An editable note labels the button with the edit-mode string.
        assertEquals(activity.getString(R.string.mojo_notebook_edit_mode), edit.text.toString())
        edit.performClick()
        dialog.findViewById<View>(R.id.deleteNote).performClick()
        // The edit callback receives false for this note, and the callbacks fire in click order.
        assertEquals(listOf("edit false", "delete"), asked)

        dialog.note = note(editable = false)
        // An editable note showed both buttons, and a non-editable one hides both, so each bind
        // sets visibility afresh.
        assertEquals(View.GONE, edit.visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.deleteNote).visibility)
    }
}
