package app.resource

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dratetia.resource.db.ResourceDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

/** Course resources: the "unknown" filter stands for the book's content types outside the known ones. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceRepositoryTest {

    @Test
    fun unknownFilterBecomesTheBooksUnlistedContentTypes() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val repository = ResourceRepository.getInstance(context)
        val db = ResourceDatabase.getDatabase(context).openHelper.writableDatabase
        // book b1: a video, a role-1 "widget" and a role-3 "sketch"; book b2: another unlisted type
        for ((book, type, role) in listOf(Triple("b1", "video", 3), Triple("b1", "widget", 1),
                Triple("b1", "sketch", 3), Triple("b2", "model", 3))) {
            db.execSQL("INSERT INTO Resources (bookId, contentType, resourceRole, downloadAllowed, downloadProgress, " +
                    "launchBrowser, resourceDownloadStatus, resourceExtractionStatus, resourceUIStatus, size, userDownload) " +
                    "VALUES (?, ?, ?, 0, 0, 0, 1, 0, 0, 0, 0)", arrayOf(book, type, role))
        }
        // Room refuses queries on the main thread
        val resolved = Executors.newSingleThreadExecutor().submit<List<String>> {
            repository.resolveUnknownFilter("b1", repository.getResourceRolesForUser(null), mutableListOf("unknown", "video"))
        }.get()

        assertEquals(listOf("video", "sketch"), resolved)
    }
}
