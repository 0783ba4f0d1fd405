/*
 * Exercises UserLocationRepository on the application context with Robolectric. setUp clears every
 * stored location first, so each test counts only the rows it inserts itself. One test checks that
 * each update method changes only the named book and only the columns it takes. The other checks
 * which row getLastLocation chooses by time.
 */
package app.store

import androidx.test.core.app.ApplicationProvider
import com.dratetia.aqua.bookShelf.model.UserLocationEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Reading locations kept in the app's Room database (ETextDatabase) through the repository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UserLocationRepositoryTest {

    private lateinit var repo: UserLocationRepository

    @Before
    fun setUp() {
        repo = UserLocationRepository(ApplicationProvider.getApplicationContext())
        repo.clearUserLocations()
    }

    @Test
    fun storesLocationsPerBookAndUpdatesThem() {
        repo.insertUserLocations(listOf(
            UserLocationEntity("1", "read", "book-a", 100L, "p1"),
            UserLocationEntity("2", "read", "book-b", 200L, "p7")
        ))
        // Changes both the activity and the locations, and only for book-a.
        repo.updateLocations("listen", "p9", "book-a")
        val a = repo.getLocationForBook("book-a")!!
        assertEquals("listen", a.lastActivity)
        assertEquals("p9", a.locations)

        // Changes only the activity, so book-b keeps its inserted locations value "p7".
        repo.updateLastActivity("study", "book-b")
        val b = repo.getLocationForBook("book-b")!!
        assertEquals("study", b.lastActivity)
        assertEquals("p7", b.locations)
    }

    @Test
    fun lastLocationIsTheNewestWithATime() {
        // An empty table yields null here rather than an exception.
        assertNull(repo.getLastLocation())
        repo.insertUserLocations(listOf(
            UserLocationEntity("1", "read", "book-a", 100L, "p1"),
            UserLocationEntity("2", "read", "book-b", 300L, "p2"),
            UserLocationEntity("3", "read", "book-c", null, "p3")
        ))
        // Of the times 100, 300 and null, the row at 300 wins. book-c is inserted last but has no
        // time, so it is not chosen.
        assertEquals("book-b", repo.getLastLocation()!!.bookId)
        repo.clearUserLocations()
        assertEquals(0, repo.getUserLocations().size)
    }
}
