/*
 * Exercises TranscriptAdapter's search over plain and marked-up rows. search returns the match
 * count, and nextMatch and previousMatch return the row of the next or previous match. Binding a
 * row shows its parsed text. Each test gets a fresh adapter from the field.
 */
package transcript.ui

import android.app.Application
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.binding2.NvpVideoTranscriptItemBinding
import com.dratetia.aquila.media.audio.data.TranscriptItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TranscriptAdapterTest {

    private val adapter = TranscriptAdapter(object : TranscriptAdapter.ItemClickListener {
        override fun onItemClick(transcriptItem: TranscriptItem) {}
    }, ApplicationProvider.getApplicationContext(), false, true)

    /**
     * Row i spans i * 1000 to i * 1000 + 999, so row 2 spans 2000 to 2999.
     */
    private fun items(vararg texts: String) = texts.mapIndexed { i, t -> TranscriptItem(i * 1000L, i * 1000L + 999, t) }

    @Test
    fun searchCountsMatchesAndNavigationWalksThemInOrder() {
        adapter.setItems(items("Intro", "The Fox and the fox", "nothing here", "a FOX again"))

        // Matching ignores case: row 1 has Fox and fox, and row 3 has FOX, giving 3. The first
        // matching row, 1, is highlighted.
        assertEquals(3, adapter.search("fox"))
        assertEquals(1, adapter.getHighlightedIndex())
        // two matches in row 1, then row 3, then past the end
        assertEquals(1, adapter.nextMatch())
        assertEquals(3, adapter.nextMatch())
        // Past the last match nextMatch gives -1, and previousMatch then returns the last match's
        // row, 3.
        assertEquals(-1, adapter.nextMatch())
        assertEquals(3, adapter.previousMatch())
    }

    @Test
    fun emptySearchTextMatchesNothingAndAnEmptyListKeepsTheItems() {
        adapter.setItems(items("one", "two"))
        // An empty list leaves the two earlier rows in place.
        adapter.setItems(emptyList())

        assertEquals(2, adapter.itemCount)
        assertEquals(0, adapter.search(""))
    }

    @Test
    fun searchInAMarkedUpRowShowsAndCountsTheParsedText() {
        adapter.setItems(items("The <b>big</b> fox"))

        // only the "b" of "big": the tags are not text
        assertEquals(1, adapter.search("b"))
        // The search text is set before binding, so row 0 is drawn with the search applied. The
        // text shown is the parsed one, without tags.
        adapter.setSearchText("b")
        val holder = adapter.onCreateViewHolder(FrameLayout(ApplicationProvider.getApplicationContext()), 0)
        adapter.onBindViewHolder(holder, 0)

        assertEquals("The big fox", NvpVideoTranscriptItemBinding.bind(holder.itemView).transcriptText.text.toString())
    }
}
