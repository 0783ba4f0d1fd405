/*
 * Saves a StudyMatchSummaryView's state after binding a chapter with the next-chapter option. The
 * state is sent through a Parcel as a process restart would, then restored into a fresh view bound
 * with no chapter. The chapter title and the visible next-chapter button can then only have come
 * from the restored state, and a click on that button must reach the host.
 */
package com.dratetia.study.ui.new_ui.widget

import android.app.Application
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dratetia.study.R
import com.dratetia.study.model.StudyChapterItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The summary at the end of a matching game: its chapter and next-chapter button survive a restore. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StudyMatchSummaryViewTest {

    /** Records what the summary reports to its host (MatchSummaryFragment in the app). */
    private class Host : StudyMatchSummaryView.StudyMatchSummaryListener {
        /**
         * Each callback appends one word; the test expects only next.
         */
        val events = mutableListOf<String>()
        override fun onPracticeAgain() { events += "again" }
        override fun onPracticeNextChapter() { events += "next" }
        override fun onClose() { events += "close" }
    }

    @Test
    fun theChapterAndItsNextChapterButtonComeBackFromTheParcelledStateIntoANewView() {
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext<Application>(), androidx.appcompat.R.style.Theme_AppCompat_Light
        )
        val host = Host()
        val view = StudyMatchSummaryView(context).apply { id = R.id.matchSummaryView }
        // Chapter Cells is bound with the second argument true; the button check after the restore
        // depends on it.
        view.bindChapter(StudyChapterItem("ch-2", "Cells", 2, 12), true, host)

        // the system saves the view's state, parcels it and, in a new process, restores it into a new view
        val states = SparseArray<Parcelable>()
        view.saveHierarchyState(states)
        // Saved under the id set above; a view without an id has no state stored in the array.
        val saved = states[view.id]
        val parcel = Parcel.obtain()
        saved.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The static CREATOR field rebuilds the state from the parcel, the way the system reads it
        // back.
        val creator = saved.javaClass.getField("CREATOR").apply { isAccessible = true }.get(null) as Parcelable.Creator<*>
        states.put(view.id, creator.createFromParcel(parcel) as Parcelable)
        parcel.recycle()
        val restored = StudyMatchSummaryView(context).apply { id = view.id }
        // Bound with null and false, so nothing from this call can show the title or the button.
        restored.bindChapter(null, false, host)
        restored.restoreHierarchyState(states)

        assertEquals("Cells", restored.findViewById<TextView>(R.id.viewAllViewTitle).text.toString())
        val next = restored.findViewById<View>(R.id.practiceNextChapter)
        assertEquals(View.VISIBLE, next.visibility)
        // The click reports next to the host that the new view was bound with.
        next.performClick()
        assertEquals(listOf("next"), host.events)
    }
}
