package com.melvivik.vegareader.view

import app.sdk.providers.BookTokenManager
import app.store.BookShelfRepository
import com.dratetia.aqua.mojo.HomeActivity
import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StubServer
import java.io.File

/**
 * The reader tests' start: signs [account] (user name, password; its user [userId]) in, opens a downloaded book (by default
 * "Foundations of Biology") from the home and returns the reader with the book's file (named by the book's type unless an
 * [extension] is given), its contents [toc] and other [files] beside it.
 */
fun openReader(server: StubServer, title: String = "Foundations of Biology", content: ByteArray = "epub".toByteArray(), toc: String? = null,
               account: Pair<String, String> = "reader@example.com" to "Reader123!", userId: String = "user-1001",
               extension: String? = null, files: Map<String, String> = emptyMap()): Pair<VegaReaderActivity, File> {
    val app = signInAsReader(server, ::waitFor, account)
    // the splash's signed-in start: the reader's session begins (and registers the reader)
    BookTokenManager.initSync(app)

    ShadowChoreographer.setPaused(true)
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    val shelf = home.getBookshelfViewModel()
    waitFor { shelf.cardItems.value?.size == 2 }
    // the book's download has finished (as DownloadBooksJob records it)
    val repository = BookShelfRepository(app)
    val book = repository.getUserBooks(userId).first { it.title == title }
    val file = File(app.filesDir, "${book.bookId}.${extension ?: book.courseType?.lowercase()}").apply { writeBytes(content) }
    repository.updateDownloadState(book.bookId, book.id, true, file.path)
    // the book's contents as the download keeps them
    toc?.let { repository.updateTocPath(book.id, File(app.filesDir, "toc-${book.bookId}.json").apply { writeText(it) }.path) }
    // and the book's other files the reader reads (by their paths in the app's files folder)
    files.forEach { (path, text) -> File(app.filesDir, path).apply { parentFile?.mkdirs() }.writeText(text) }

    shelf.launchBook(book.id, false)
    // the home starts other screens for a result too (e.g. the app update check): find the reader's
    var started: ShadowActivity.IntentForResult? = null
    waitFor {
        generateSequence { shadowOf(home).nextStartedActivityForResult }
            .firstOrNull { it.intent.component?.className == VegaReaderActivity::class.java.name }
            ?.let { started = it }
        started != null
    }
    assertEquals(333, started!!.requestCode)

    return Robolectric.buildActivity(VegaReaderActivity::class.java, started!!.intent).setup().get() to file
}
