/*
 * Runs ActivityFileImporter's local-file path under Robolectric. A provider at the docs.test
 * authority serves one PDF. The importer, started with MediaSource.LocalFile, launches a chooser
 * around ACTION_OPEN_DOCUMENT, and the test returns a content URI as the picker's result. Once the
 * main looper runs, the document's text must be in the cache dir under its display name, and
 * MediaActivity must be the next activity started for result.
 */
package app.localfiles

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import androidx.test.core.app.ApplicationProvider
import app.source.MediaSource
import com.dratetia.assessment.mediashare.filepicker.baseController.view.activity.ActivityFileImporter
import com.dratetia.assessment.mediashare.view.MediaActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Local files: the file importer's picker hands a picked document on, copied into the cache, to the upload screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalFilesFragmentTest {
    /** A documents app's provider: one document, notes.pdf. */
    class Documents : ContentProvider() {
        /**
         * The file is created on first use with fixed text, which the cached copy is later
         * compared against.
         */
        private fun file() = File(context!!.filesDir, "notes.pdf").apply { if (!exists()) writeText("my notes") }
        override fun onCreate() = true
        /**
         * Every query returns one row holding only DISPLAY_NAME "notes.pdf", whatever the URI or
         * projection.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("notes.pdf")) }
        /**
         * Opens the same file read-only for any URI and mode.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "application/pdf"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aPickedDocumentIsCopiedToTheCacheAndHandedToTheUploadScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Robolectric.setupContentProvider(Documents::class.java, "docs.test")
        val importer = Robolectric.buildActivity(ActivityFileImporter::class.java,
            Intent(app, ActivityFileImporter::class.java).putExtra("selected_method", MediaSource.LocalFile)).setup().get()
        val picker = shadowOf(importer).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)
        // The chooser carries the actual open-document request in EXTRA_INTENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        shadowOf(importer).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://docs.test/notes.pdf")))
        // The copy and the next start happen in posted main-thread work, so the looper is idled
        // before checking either.
        ShadowLooper.idleMainLooper()
        assertEquals("my notes", File(app.cacheDir, "notes.pdf").readText())
        val upload = shadowOf(importer).nextStartedActivityForResult
        assertEquals(MediaActivity::class.java.name, upload.intent.component?.className)
    }
}
