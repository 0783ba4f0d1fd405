/*
 * Checks the resource tab inside a bare FragmentActivity. It seeds the Resources table through
 * Room's open helper on a worker thread, sets the book and student scope on the activity's
 * ResourceListViewModel before adding the tab, then waits for the child ResourceFragment2 and its
 * list. The seeded rows make the filter visible: book b1 has roles 1, 2 and 3, book b2 has role 2,
 * and only b1's roles 2 and 3 are expected. A second test builds the filter screen and checks that
 * its toolbar serves as the support action bar.
 */
package app.resource.ui

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.content2.ResourceListViewModel
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.resource.R
import com.dratetia.resource.db.ResourceDatabase
import com.dratetia.resource.ui.ResourceCardView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import resourcedb.ResourceDatabase2
import java.util.concurrent.Executors

/** Course resources: a book's resource tab lists the student's resources of the book (rows of view_resources_cell). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceTabFragmentTest {
    /**
     * Builds one row: id 3, for example, gives resourceId "r3" and label "resource 3", and every
     * flag, status, size and progress column is set to 0.
     */
    private fun row(id: Int, book: String, role: Int, type: String) = ContentValues().apply {
        put("id", id); put("bookId", book); put("resourceId", "r$id"); put("resourceRole", role)
        put("contentType", type); put("label", "resource $id")
        for (column in listOf("downloadAllowed", "downloadProgress", "launchBrowser", "resourceDownloadStatus",
                "resourceExtractionStatus", "resourceUIStatus", "size", "userDownload")) put(column, 0)
    }

    private fun titles(list: RecyclerView): List<String> {
        // Children exist only after measure and layout, and without these childCount stays 0; 1000
        // by 2000 px leaves room for both rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.resource_title).text.toString() }
    }

    @Test
    fun theBookTabListsTheStudentsResourcesOfTheBook() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val db = ResourceDatabase.getDatabase(app).openHelper
        Executors.newSingleThreadExecutor().submit { // Room refuses the main thread
            // clearData runs first, so rows left in the shared database by other tests can't add
            // to the expected count.
            ResourceDatabase2.getInstance().clearData(app) // the database outlives other test classes in this JVM
            for (values in listOf(row(1, "b1", 2, "video"), row(2, "b1", 1, "document"), row(3, "b1", 3, "audio"), row(4, "b2", 2, "video")))
                // CONFLICT_REPLACE overwrites a row with the same id instead of failing the
                // insert.
                db.writableDatabase.insert("Resources", SQLiteDatabase.CONFLICT_REPLACE, values)
        }.get()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Set on the activity-scoped instance before the tab is added, so the tab can read book b1
        // and the student scope when it loads.
        ViewModelProvider(activity)[ResourceListViewModel::class.java].apply {
            bookId = "b1"; cardRole = ResourceCardView.UserScope.STUDENT
        }
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ResourceTabFragment().apply { arguments = bundleOf("tabType" to 1) }).commitNow()
        // The tab adds its child fragment some time after it is created; waitFor polls until it is
        // there.
        waitFor { activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.isNotEmpty() }
        val tab = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as ResourceFragment2
        val list = tab.requireView().findViewById<RecyclerView>(R.id.resList)

        // the student's roles (2 and 3) of book b1; the instructor's document and book b2 stay out
        waitFor { list.adapter!!.itemCount == 2 }
        // Sorting makes the check independent of list order: "resource 3" sorts before "resource
        // 1" in descending order.
        assertEquals(listOf("resource 3", "resource 1"), titles(list).sortedDescending())
    }

    /** The filter screen (ResourceFilterActivity; nothing in the app starts it, tested from its own start): its toolbar becomes the action bar. */
    @Test
    fun theFilterScreenShowsItsToolbarAsTheActionBar() {
        val screen = Robolectric.buildActivity(com.dratetia.resource.ui.ResourceFilterActivity::class.java).setup().get()
        // A title set through the action bar reaches this toolbar only if the toolbar was
        // installed as the support action bar.
        screen.supportActionBar!!.title = "Filter"
        assertEquals("Filter", screen.findViewById<androidx.appcompat.widget.Toolbar>(R.id.resourceToolbar).title)
    }
}
