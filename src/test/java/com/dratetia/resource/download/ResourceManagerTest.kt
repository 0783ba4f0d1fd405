package com.dratetia.resource.download

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dratetia.resource.db.entities.Resources
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer
import java.io.File

/** A course resource downloads from the stand-in file host (stubs.server.ResourceFilesRoute) into the assets folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceManagerTest {
    private lateinit var server: StubServer
    private lateinit var app: Application
    private val expected = javaClass.classLoader!!.getResource("stubdata/resources/b1/r1/glossary.txt")!!.readText()

    @Before
    fun setUp() {
        server = StubServer().start()
        app = ApplicationProvider.getApplicationContext()
    }

    @After
    fun tearDown() = server.close()

    private fun resource(name: String) = Resources(id = 7, bookId = "b1", resourceId = "r1",
        remoteUrl = server.url() + "resources/b1/r1/" + name)

    private fun awaitStatus(res: Resources, vararg done: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (res.resourceDownloadStatus !in done && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    private fun target() = File(app.filesDir, "readerplus/assets/b1/7/resources/b1/r1/glossary.txt")

    @Test
    fun downloadsResumesAndFails() {
        val manager = ResourceManager.getInstance(app)
        val res = resource("glossary.txt")
        manager.downloadResource(app, res)
        awaitStatus(res, 5, 6)
        assertEquals(5, res.resourceDownloadStatus)
        assertEquals("file://" + target().path, res.localUrl)
        assertEquals(expected, target().readText())

        // a partial file resumes from its length (a Range request) instead of starting over
        target().writeText(expected.substring(0, 40))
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
}
