/*
 * Checks ResourceProvider's queries against rows written straight into the Room database's
 * Resources table. It covers which rows a student or teacher query returns for a book, and how the
 * boolean flag, content types and label narrow them. It also checks that a UI-status update and a
 * full clear are seen by the next fetch. Each test body runs on a worker thread through
 * background, and every row comes from row, which sets the counters and flags to 0.
 */
package com.dratetia.resource.provider

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.dratetia.resource.db.ResourceDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import resourcedb.ResourceDatabase2
import java.util.concurrent.Executors

/** Course resources listed and filtered: ResourceProvider's queries run on the resource.db rows through ResourceDatabase2. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceProviderTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Inserts with CONFLICT_REPLACE, so writing an id that is already present overwrites that row
     * instead of failing.
     */
    private fun row(id: Int, book: String, role: Int, type: String, label: String, pageNo: String?) {
        val values = ContentValues().apply {
            put("id", id); put("bookId", book); put("resourceId", "r$id"); put("resourceRole", role)
            put("contentType", type); put("label", label); put("pageNo", pageNo)
            for (column in listOf("downloadAllowed", "downloadProgress", "launchBrowser", "resourceDownloadStatus",
                    "resourceExtractionStatus", "resourceUIStatus", "size", "userDownload")) put(column, 0)
        }
        ResourceDatabase.getDatabase(app).openHelper.writableDatabase.insert("Resources", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    /**
     * Sorting the ids makes the comparison independent of the order in which the query returns
     * rows.
     */
    private fun ids(query: resourcequery.ResourceQuery) =
        ResourceProvider.getInstance(app).fetchResources(query).map { it.id }.sorted()

    /** The provider's lookups run off the main thread (its LoadTask's doInBackground), as Room requires. */
    private fun background(block: () -> Unit) {
        // get() blocks until the block ends and rethrows a failed assertion wrapped in
        // ExecutionException, so JUnit still sees the test fail.
        Executors.newSingleThreadExecutor().submit(block).get()
    }

    @Test
    fun studentQueryFiltersByRoleTypeLabelAndPage(): Unit = background {
        ResourceDatabase2.getInstance().clearData(app) // the database outlives other test classes in this JVM
        row(1, "b1", 2, "video", "Cell division", "12")
        row(2, "b1", 1, "video", "Teacher key", "12")
        row(3, "b1", 3, "audio", "Cell song", "14")
        row(4, "b2", 2, "video", "Cell division", "12")
        row(5, "b1", 3, "video", "Children's cells", null)
        val provider = ResourceProvider.getInstance(app)

        // Student results for b1 are the role 2 and role 3 rows (1, 3 and 5); role 1 and book b2
        // are left out.
        assertEquals(listOf(1, 3, 5), ids(provider.buildQuery(false, "student", "b1")))
        // With true, row 5 drops out; it is the only one with a null pageNo.
        assertEquals(listOf(1, 3), ids(provider.buildQuery(true, "student", "b1")))
        // Teacher results cover roles 1 and 3. The type VIDEO matches rows stored as video, so
        // audio row 3 drops out.
        assertEquals(listOf(2, 5), ids(provider.buildQuery(false, "teacher_resources", "b1").apply {
            setContentTypes(arrayListOf("VIDEO"))
        }))
        // A label containing an apostrophe matches only row 5.
        assertEquals(listOf(5), ids(provider.buildQuery(false, "student", "b1").apply { label = "Children's" }))
    }

    @Test
    fun updateAndClearWriteThrough(): Unit = background {
        row(11, "b3", 2, "video", "Cell division", "12")
        val provider = ResourceProvider.getInstance(app)
        // single() fails unless exactly one row belongs to b3.
        val stored = provider.fetchResources(provider.buildQuery(false, "student", "b3")).single()
        provider.updateUIStatus(listOf(stored), 4)
        // A fresh fetch returns 4, so the update reached the store the provider reads from.
        assertEquals(4, provider.fetchResources(provider.buildQuery(false, "student", "b3")).single().resourceUIStatus)
        ResourceDatabase2.getInstance().clearData(app)
        assertEquals(emptyList<Int>(), ids(provider.buildQuery(false, "student", "b3")))
    }
}
