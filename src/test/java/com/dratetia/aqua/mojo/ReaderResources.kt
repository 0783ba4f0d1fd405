package com.dratetia.aqua.mojo

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.content2.ResourceListViewModel
import app.resource.ui.ResourceFragment
import app.resource.ui.ResourceFragment2
import app.resource.ui.ResourceTabFragment
import app.sdk.providers.BookTokenManager
import com.dratetia.resource.R as ResR
import com.dratetia.resource.db.ResourceDatabase
import com.melvivik.vegareader.view.VegaReaderActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import resourcedb.ResourceDatabase2
import stubs.server.StubServer

// The reader's course resources as the app-start tests open them (HomeActivityTest, ReaderResourcesFilterTest).

/** Runs the main looper with the clock (frames run: the reader's panels lay out), in real time for the app's threads. */
fun waitFrames(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** Signs in, opens "Foundations of Biology" from the home and stores its course resources (no part of the app fetches the list: rows of resource.db; with [audio], an audio one too); their files are on the stand-in file host. */
fun openBookWithResources(server: StubServer, audio: Boolean = false): Pair<VegaReaderActivity, String> {
    val app = signInAsReader(server, ::waitFor)
    BookTokenManager.initSync(app)
    ShadowChoreographer.setPaused(true)
    val reader = openInReader(app, "Foundations of Biology", "book-101.epub", "epub")
    val base = "http://127.0.0.1:${server.server().port}/resources/book-101/"
    fun row(id: Int, label: String, type: String, file: String, download: Boolean = false, dir: String = "r$id") = android.content.ContentValues().apply {
        put("id", id); put("bookId", reader.bookData.bookId); put("resourceId", "r$id"); put("resourceRole", 2)
        put("label", label); put("contentType", type); put("fileType", type); put("remoteUrl", "$base$dir/$file")
        if (download) put("downloadLink", base + "r$id/" + file)
        put("userDownload", if (download) 1 else -1); put("resourceDownloadStatus", 1); put("resourceExtractionStatus", -11)
        for (column in listOf("downloadAllowed", "resourceUIStatus", "size")) put(column, 0)
        for (column in listOf("downloadProgress", "launchBrowser")) put(column, -1)
    }
    java.util.concurrent.Executors.newSingleThreadExecutor().submit { // Room refuses the main thread
        ResourceDatabase2.getInstance().clearData(app)
        for (values in listOf(row(1, "Cell structure", "document", "cells.html"), row(2, "Mitosis", "video", "mitosis.mp4"),
                row(3, "Microscope lab", "interactive", "lab.zip", download = true)) +
                if (audio) listOf(row(4, "The cell, an introduction", "audio", "cells-intro.mp3", dir = "media")) else emptyList())
            ResourceDatabase.getDatabase(app).openHelper.writableDatabase.insert("Resources", android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE, values)
    }.get()
    return reader to base
}

/** The reader's resources tool (VegaReaderActivity.showToolPanel(RESOURCE)): the panel and its tab's list once it holds [count] rows. */
fun openResources(reader: VegaReaderActivity, count: Int): Pair<ResourceFragment, RecyclerView> {
    reader.showToolPanel(com.melvivik.vegareader.view.ToolLayoutView.ToolOption.RESOURCE)
    val panel = reader.supportFragmentManager.findFragmentByTag(ResourceFragment::class.java.name) as ResourceFragment
    var list: RecyclerView? = null
    waitFrames {
        list = panel.childFragmentManager.fragments.filterIsInstance<ResourceTabFragment>().firstOrNull()?.childFragmentManager
            ?.fragments?.filterIsInstance<ResourceFragment2>()?.firstOrNull()?.view?.findViewById(ResR.id.resList)
        list?.adapter?.itemCount == count
    }
    val vm = ViewModelProvider(reader)[ResourceListViewModel::class.java]
    assertEquals("book ${vm.bookId}, role ${vm.roleName}, granularity ${vm.granularity}", count, list!!.adapter!!.itemCount)
    return panel to list!!
}

/** The reader's resources panel on the book's resources, as [withResourcesPanel] opens it. */
class ResourcesPanel(val reader: VegaReaderActivity, val base: String, val panel: ResourceFragment, val list: RecyclerView)

/** Opens the book's resources ([openBookWithResources], with [audio]) in the reader's resources panel ([openResources]) for [test]. */
fun withResourcesPanel(audio: Boolean = false, test: ResourcesPanel.() -> Unit) = StubServer().start().use { server ->
    val (reader, base) = openBookWithResources(server, audio)
    val (panel, list) = openResources(reader, if (audio) 4 else 3)
    ResourcesPanel(reader, base, panel, list).test()
}

/** Taps the list's row of [title]; the screen the reader starts for it. */
fun openRow(reader: VegaReaderActivity, list: RecyclerView, title: String): Intent {
    list.measure(0, 0); list.layout(0, 0, 1000, 2000)
    (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(ResR.id.resource_title).text.toString() == title }.performClick()
    ShadowLooper.idleMainLooper()
    return shadowOf(reader).nextStartedActivity
}
