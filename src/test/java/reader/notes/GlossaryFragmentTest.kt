/*
 * Writes a glossary file for a book, opens GlossaryFragment inside a real activity, and compares
 * the definitions shown in the laid-out list with those written. DataManager's data directory and
 * product id are set first. The file then goes under that directory, in a folder named by the
 * product id.
 */
package reader.notes

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.firebase.events.AnalyticsTracker
import com.dratetia.ada.glossary.R as GR
import com.melvivik.vegareader.auth.DataManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The glossary pop-up (GlossaryFragment) lists the book's glossary terms with their definitions, from the book's glossary file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GlossaryFragmentTest {

    @Test
    fun listsTheBooksGlossaryTerms() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AnalyticsTracker.init(activity.application) // as the app's start does
        // These two settings decide where the file below goes: filesDir/book-101.
        DataManager.citeDataDirectory = activity.filesDir.path
        DataManager.productId = "book-101"
        fun term(id: String, word: String, definition: String) =
            """{"itemid":"$id","term":{"text":"$word"},"definition":{"text":"$definition"}}"""
        // mkdirs creates the book-101 folder first, because writeText does not create missing
        // folders. The third entry, g-3, has a term but no definition.
        File(activity.filesDir, "book-101/glossary_book101.json").apply { parentFile!!.mkdirs() }.writeText(
            """{"items":[${term("g-1", "Osmosis", "Movement of water across a membrane.")},
               ${term("g-2", "Cell", "The smallest unit of life.")},{"itemid":"g-3","term":{"text":"No definition"}}]}"""
        )
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, GlossaryFragment()).commitNow()

        val list = activity.findViewById<RecyclerView>(GR.id.rvGlossaryList)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Rows without a glossaryContent view are skipped and blank texts are dropped. The set
        // comparison ignores order and duplicates.
        val shown = (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { it.findViewById<TextView>(GR.id.glossaryContent)?.text?.toString()?.trim() }.filter { it.isNotEmpty() }
        // the term without a definition is left out
        assertEquals(setOf("The smallest unit of life.", "Movement of water across a membrane."), shown.toSet())
    }
}
