/*
 * Checks MojoNotebookToolbar's chapter label and the callbacks of its buttons. Assigning
 * filterCount rewrites the chapter label at once. Each click lands either in the filter callback,
 * as a filter type paired with a click mode, or in the action callback. Both callbacks are set
 * before any click, so every click is recorded in order.
 */
package com.dratetia.ada.notebook.ui.widget

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Action
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The notebook's toolbar: the filter labels count what is chosen, and each button says what it asks for. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MojoNotebookToolbarTest {

    @Test
    fun theToolbarOpensAFilterAndAsksToCreateOrExport() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val toolbar = MojoNotebookToolbar(activity)
        activity.setContentView(toolbar)
        val filters = mutableListOf<Pair<FilterType, MojoFilterClickActionMode>>()
        val actions = mutableListOf<Action>()
        toolbar.setFilterCallback { type, mode -> filters += type to mode }
        toolbar.setActionCallback { actions += it }
        // This is set before any view is read, so the checks below cover the toolbar with the
        // tablet flag on.
        toolbar.toolbarViewTablet = true

        val chapters = toolbar.findViewById<TextView>(R.id.txt_filter_chapter)
        toolbar.filterCount = 3
        // A count of 3 yields the label "3 Chapters".
        assertEquals("3 Chapters", chapters.text.toString())
        toolbar.filterCount = 0
        // A count of 0 falls back to the plain chapter filter string instead of "0 Chapters".
        assertEquals(activity.getString(R.string.mojo_notebook_filter_chapter), chapters.text.toString())

        chapters.performClick()
        toolbar.findViewById<View>(R.id.txt_filter_colors).performClick()
        toolbar.findViewById<View>(R.id.toolbar_create_note).performClick()
        toolbar.findViewById<View>(R.id.toolbar_export_status_image).performClick()
        // The chapter label yields CHAPTERS with CHAPTER mode and the colour label yields COLORS
        // with COLOR mode, in click order.
        assertEquals(
            listOf(FilterType.CHAPTERS to MojoFilterClickActionMode.CHAPTER, FilterType.COLORS to MojoFilterClickActionMode.COLOR),
            filters
        )
        // The create button asks for Add and the export image asks for Export.
        assertEquals(listOf(Action.Add, Action.Export), actions)
    }
}
