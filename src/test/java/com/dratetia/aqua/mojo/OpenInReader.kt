package com.dratetia.aqua.mojo

import android.app.Application
import android.content.Intent
import app.store.BookShelfRepository
import com.melvivik.vegareader.view.VegaReaderActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * From the signed-in home, marks the shelf's [title] downloaded (its file [fileName] holding [content]) and opens it as
 * the home does: the reader started with the home's intent.
 */
fun openInReader(app: Application, title: String, fileName: String, content: String): VegaReaderActivity {
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    waitFor { home.getBookshelfViewModel().cardItems.value?.size == 2 }
    val repository = BookShelfRepository(app)
    val book = repository.getUserBooks("user-1001").first { it.title == title }
    repository.updateDownloadState(book.bookId, book.id, true, File(app.filesDir, fileName).apply { writeText(content) }.path)
    home.getBookshelfViewModel().launchBook(book.id, false)
    return readerStartedBy(home)
}

/** The reader that [home] starts (its intent once the shelf has launched a book), built as the system would. */
fun readerStartedBy(home: HomeActivity): VegaReaderActivity {
    var started: Intent? = null
    waitFor {
        started = generateSequence { shadowOf(home).nextStartedActivityForResult }
            .firstOrNull { it.intent.component?.className == VegaReaderActivity::class.java.name }?.intent ?: started
        started != null
    }
    return Robolectric.buildActivity(VegaReaderActivity::class.java, started).setup().get()
}
