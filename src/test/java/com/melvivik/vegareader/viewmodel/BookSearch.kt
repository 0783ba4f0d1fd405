package com.melvivik.vegareader.viewmodel

import android.os.Looper
import app.annotation.sync.SearchManager
import app.sdk.providers.BookTokenManager
import com.dratetia.aqua.mojo.openInReader
import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import com.melvivik.vegareader.view.VegaReaderActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StubServer
import java.time.Duration

/* The in-book search tests' shared steps: the reader's search on a downloaded book, and the frames its results wait for. */

/** Signs in and opens the downloaded PDF "Principles of Economics" ([pdf]) in the reader, its services at the stand-in. */
internal fun openSearchReader(server: StubServer, pdf: String = "%PDF-1.4\n%%EOF\n"): VegaReaderActivity {
    val app = signInAsReader(server, ::waitFor)
    // the splash's signed-in start: the reader's session, on the services' base addresses
    BookTokenManager.initSync(app)
    ShadowChoreographer.setPaused(true)
    return openInReader(app, "Principles of Economics", "book-102.pdf", pdf)
}

/** The reader's search on the PDF, set up as the search screen does. */
internal fun openSearch(server: StubServer): SearchViewModelImpl {
    val reader = openSearchReader(server)
    return SearchViewModelImpl(reader.application, SearchManager.getInstance()).apply {
        setupSearch(reader, reader.bookData.bookId, reader.bookData.bookTitle, reader.bookData.bookType, arrayListOf("1", "2", "3"), "")
    }
}

/** The search view model's results come on the main thread's queue, which the reader's pending frame holds until the (paused) clock moves. */
internal fun runFrames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
