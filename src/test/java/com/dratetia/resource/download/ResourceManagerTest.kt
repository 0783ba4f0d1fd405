/*
 * Drives ResourceManager against a local StubServer and checks three outcomes: a download reaches
 * its final status, a partly written file is finished by a second request, and an unknown file
 * ends in failure. A second test gives ResourceExtractorService an archive whose entry data is
 * damaged, and checks that the service neither marks it extracted nor deletes it. The server is
 * started before each test and closed after it. The Resources rows are plain objects whose status
 * the manager updates on its own, which is why the first test polls.
 */
package com.dratetia.resource.download

import android.app.Application
import android.content.Intent
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.dratetia.resource.db.entities.Resources
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StubServer
import java.io.File
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A course resource downloads from the stand-in file host (stubs.server.ResourceFilesRoute) into the assets folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceManagerTest {
    private lateinit var server: StubServer
    private lateinit var app: Application
    /**
     * The text the host should serve, read from the test classpath at the matching resources/b1/r1
     * path, so the downloaded file can be compared as text.
     */
    private val expected = javaClass.classLoader!!.getResource("stubdata/resources/b1/r1/glossary.txt")!!.readText()

    @Before
    fun setUp() {
        server = StubServer().start()
        app = ApplicationProvider.getApplicationContext()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Every call builds a new row with id 7 and book b1, so all downloads in the first test land
     * on the same target file.
     */
    private fun resource(name: String) = Resources(id = 7, bookId = "b1", resourceId = "r1",
        remoteUrl = server.url() + "resources/b1/r1/" + name)

    /**
     * Polls every 20 ms for up to 10 s and returns silently on timeout, leaving the assertion that
     * follows to report whatever status it found.
     */
    private fun awaitStatus(res: Resources, vararg done: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (res.resourceDownloadStatus !in done && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    /**
     * Where the download should land: filesDir/readerplus/assets, then book b1 and resource id 7,
     * then the URL path after the server root.
     */
    private fun target() = File(app.filesDir, "readerplus/assets/b1/7/resources/b1/r1/glossary.txt")

    @Test
    fun downloadsResumesAndFails() {
        val manager = ResourceManager.getInstance(app)
        val res = resource("glossary.txt")
        manager.downloadResource(app, res)
        // Waits for 5, the status a good download is asserted to reach, or 6, so that a failure
        // ends the wait early instead of running out the 10 s.
        awaitStatus(res, 5, 6)
        assertEquals(5, res.resourceDownloadStatus)
        assertEquals("file://" + target().path, res.localUrl)
        assertEquals(expected, target().readText())

        // a partial file resumes from its length (a Range request) instead of starting over
        target().writeText(expected.substring(0, 40))
        // A fresh row for the same file; if the resumed request appended the whole file again, the
        // text would no longer equal expected.
        val again = resource("glossary.txt")
        manager.downloadResource(app, again)
        awaitStatus(again, 5, 6)
        assertEquals(expected, target().readText())

        // a file the host doesn't have: the one try fails and the resource ends in status 6
        val missing = resource("missing.txt")
        manager.downloadResource(app, missing)
        awaitStatus(missing, 6)
        assertEquals(6, missing.resourceDownloadStatus)
    }

    @Test
    fun aDamagedArchiveIsNotMarkedExtractedAndIsKept() {
        // Registers 1,000,000 total, free and available blocks for the external storage directory,
        // so a StatFs query on it during extraction gets fixed numbers.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
        val dir = File(app.filesDir, "readerplus/assets/b1/8").apply { mkdirs() }
        val zip = File(dir, "lab.zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("notes.txt")); it.write(expected.repeat(20).toByteArray()) }
        // the entry's compressed bytes damaged in transit; the archive's headers still read
        val bytes = zip.readBytes()
        // In a ZIP local file header, the entry data follows 30 fixed bytes plus the name length
        // (offset 26) and the extra-field length (offset 28). Only the low byte of each
        // little-endian length is read, which holds for short names. For notes.txt (9 bytes) and
        // an empty extra field: 30 + 9 + 0 = 39.
        val data = 30 + bytes[26] + bytes[28]
        // Flips 16 bytes of the compressed data in place; the headers and central directory stay
        // intact, so the archive still opens but its entry's data no longer matches.
        for (i in data until data + 16) bytes[i] = (bytes[i].toInt() xor 0x5a).toByte()
        zip.writeBytes(bytes)
        val res = Resources(id = 8, bookId = "b1", resourceId = "r8", downloadLink = server.url() + "resources/b1/r8/lab.zip",
            remoteUrl = server.url() + "resources/b1/r8/lab.zip", localUrl = zip.path)
        // Robolectric builds and creates the service. onHandleWork is then called directly with an
        // intent that carries the row under resource_info and the operation extract.
        val service = Robolectric.buildService(ResourceExtractorService::class.java).create().get()
        val work = Intent(app, ResourceExtractorService::class.java).putExtra("resource_info", res).putExtra("operation", "extract")
        // Runs the work on another thread and blocks on get(), which also rethrows anything the
        // work threw, so the checks below see its finished result.
        Executors.newSingleThreadExecutor().submit { service.onHandleWork(work) }.get()
        // A lab/r8.extracted marker in the book folder would mean extraction succeeded; it must be
        // absent while the archive itself stays.
        assertFalse(File(dir, "lab/r8.extracted").exists())
        assertTrue(zip.exists())
    }
}
