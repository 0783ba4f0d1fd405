package com.dratetia.ada.notebook.ui.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Note
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The notebook's note cards: each card's background is its own, whatever the other cards of the list are filled with. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MojoNoteItemViewTest {

    private fun background(card: MojoNoteItemView) =
        card.findViewById<View>(R.id.noteCard).background as GradientDrawable

    @Test
    fun aLegacyCardStaysTransparentWhenAnotherCardIsFilled() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val note = Note("n1", 1L, "ch1", "Cells", title = "Photosynthesis", note = "Light to sugar", color = "Yellow")
        val legacy = MojoNoteItemView(activity).apply { bind(note, isLegacyNote = true) }
        val current = MojoNoteItemView(activity).apply { bind(note) }
        // the fill a non-legacy card's bind gives (the theme's notebookWidgetBackground; no test theme sets one)
        background(current).setColor(Color.WHITE)

        assertEquals(Color.TRANSPARENT, background(legacy).color!!.defaultColor)
        assertEquals(Color.WHITE, background(current).color!!.defaultColor)
    }
}
