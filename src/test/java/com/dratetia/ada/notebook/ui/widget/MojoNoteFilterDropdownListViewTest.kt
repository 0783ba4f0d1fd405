/*
 * Puts the filter panel in an activity and gives it two colour rows: an enabled one with notes and
 * a disabled one without. Its list is laid out by hand, then each row is clicked, followed by
 * apply. The colour listener records each change as a title and its new state, and the apply
 * listener counts clicks, so the assertions show exactly what reached each listener.
 */
package com.dratetia.ada.notebook.ui.widget

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The notebook's filter panel: colour rows to tick, a row without notes that can't be ticked, apply. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MojoNoteFilterDropdownListViewTest {

    @Test
    fun aTickedColourIsReportedAndApplyHandsOnTheChoice() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val panel = MojoNoteFilterDropdownListView(activity)
        activity.setContentView(panel)
        val ticked = mutableListOf<Pair<String, Boolean>>()
        var applied = 0
        panel.setColorStateChangeListener { item, on -> ticked += item.title to on }
        panel.setOnApplyClickListener { applied++ }
        // Pink has a count of 0 and isEnable false, so it is the row that must not be ticked.
        panel.setItems(
            listOf(
                FilterItem(title = "Yellow", count = 2, type = FilterType.COLORS, isEnable = true),
                FilterItem(title = "Pink", count = 0, type = FilterType.COLORS, isEnable = false),
            )
        )
        val list = panel.findViewById<RecyclerView>(R.id.note_filter_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // The destructuring takes the first two children in adapter order, and each must be a
        // MojoNoteFilterByColorItemView or the cast fails.
        val (yellow, pink) = (0 until list.childCount).map { list.getChildAt(it) as MojoNoteFilterByColorItemView }
        assertEquals("Yellow", yellow.findViewById<TextView>(R.id.colors_title).text.toString())

        yellow.performClick()
        pink.performClick()
        // Yellow reports being ticked on. The click on the disabled Pink row reports nothing at
        // all.
        assertEquals(listOf("Yellow" to true), ticked)

        panel.findViewById<View>(R.id.applyButton).performClick()
        // One click on apply gives exactly one callback.
        assertEquals(1, applied)
    }
}
