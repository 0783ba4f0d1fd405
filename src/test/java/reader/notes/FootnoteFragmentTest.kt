/*
 * Writes a footnote file in part layout, opens FootnoteFragment on it inside a real activity and
 * reads the rendered rows back from the footnote view's list. The parts' footnotes follow one
 * another in one list. The third row, the first of Part 2, carries that part's title, and the
 * numbering restarts in each part.
 */
package reader.notes

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.footnoteview.widget.AdaFootnoteView
import com.melvivik.vegareader.R
import com.dratetia.ada.footnoteview.R as FR
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** A page's footnotes pop-up (FootnoteFragment) lists the footnotes of the page's footnote file, numbered per part. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FootnoteFragmentTest {

    @Test
    fun showsThePagesFootnotesNumberedWithinTheirParts() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Builds one footnote as JSON: its id and a single content element holding the text. The
        // text is inserted raw, so it must not contain quotes.
        fun note(id: String, text: String) =
            """{"footnoteid":"$id","footnotecontent":[{"id":"c-$id","elementdata":{"text":"$text"}}]}"""
        // The top-level items list is empty, so all three footnotes come from the two containers.
        val file = File(activity.filesDir, "footnotes-p12.json").apply {
            writeText(
                """{"footnotecontainerdisplay":"part","items":[],"containers":[
                   {"title":{"text":"Part 1"},"items":[${note("fn-1", "See chapter 2.")},${note("fn-2", "Adapted from Smith.")}]},
                   {"title":{"text":"Part 2"},"items":[${note("fn-3", "Data from 2020.")}]}]}"""
            )
        }
        val fragment = FootnoteFragment.newInstance(file.path, false)
        // commitNow runs the transaction before returning, so the fragment's views can be looked
        // up on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val footnotes = activity.findViewById<AdaFootnoteView>(R.id.adaFootnoteView)
        val list = footnotes.getChildAt(0) as RecyclerView
        // A MeasureSpec of 0 means unspecified with size 0. The explicit layout at 1080 by 1920
        // then makes the list create its rows, which getChildAt reads.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(3, list.adapter!!.itemCount)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        fun text(row: android.view.View, id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("See chapter 2.", "Adapted from Smith.", "Data from 2020."), rows.map { text(it, FR.id.tvFootnote) })
        // Trace: fn-1 and fn-2 are numbered 1 and 2 in Part 1, and fn-3 starts again at 1 in Part
        // 2.
        assertEquals(listOf("1", "2", "1"), rows.map { text(it, FR.id.tvIndexing) })
        assertEquals("Part 2", text(rows[2], FR.id.partTitle))
        // The first row's footnote id is reported as the first visible one.
        assertEquals("fn-1", footnotes.getFirstVisibleItemUrn())
    }
}
