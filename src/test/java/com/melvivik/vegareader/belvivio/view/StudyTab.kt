package com.melvivik.vegareader.belvivio.view

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.practice.ApiEnvironment
import app.sdk.providers.BookTokenManager
import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.study.model.viewmodels.StudyViewModelInternal
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.view.ToolLayoutView
import com.melvivik.vegareader.view.VegaReaderActivity
import app.flashcards.callbacks.StatusReporter
import com.dratetia.study.StudyCreateFlashcardActivity
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.melvivik.vegareader.db.entities.Annotations
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File

/* The study tests' shared steps: the reader's study tab on a chapter, the chapter's cards at the study prep service, and the card editor. */

/** The reader's study tab on "Foundations of Biology", whose downloaded table of contents holds the chapter "Cells". */
internal fun openStudyTab(server: StubServer): VegaReaderActivity {
    val app = signInAsReader(server, ::waitFor)
    BookTokenManager.initSync(app)
    ApiEnvironment.PRODUCTION.baseUrl = server.url() + "aggregation/"
    ApiEnvironment.PRODUCTION.feedbackUrl = server.url() + "ber-api/"
    File(app.filesDir, "cite/book101/exp_items.json").apply { parentFile!!.mkdirs() }.writeText("""[{"id": "ch-1", "title": "Cells"}]""")
    val book = BookData().apply { bookId = "book-101"; bookType = 10; bookTitle = "Foundations of Biology" }
    val reader = Robolectric.buildActivity(
        VegaReaderActivity::class.java, Intent(app, VegaReaderActivity::class.java).putExtra("book_data", book)
    ).setup().get()
    reader.showToolPanel(ToolLayoutView.ToolOption.STUDY_GUIDE)
    // the launch view picks the chapter once the study prep service has counted its cards
    val launch = ViewModelProvider(reader)[StudyViewModelInternal::class.java]
    waitFor { launch.currentChapter?.cardCount?.let { it > 0 } == true }
    assertEquals("ch-1 Cells 3", launch.currentChapter!!.let { "${it.chapterId} ${it.chapterTitle} ${it.cardCount}" })
    return reader
}

/** The practice questions of the chapter "Cells" as the study prep service answers them. */
internal fun questionsOfCells(server: StubServer): List<org.json.JSONObject> = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder()
    .url(server.url() + "aggregation/flashcards/v2/api/books/book-101/chapters/ch-1/practice_questions")
    .header("x-tenantId", "t").header("x-tenantKey", "k").build()).execute().body!!.string()
    .let { org.json.JSONObject(it).getJSONArray("questions") }.let { q -> (0 until q.length()).map { q.getJSONObject(it) } }

/** A card screen's status reporter that shows nothing. */
internal val reporter = object : StatusReporter {
    override fun showStatus(message: String) {}
    override fun showError(errorTitle: String, errorMessage: String, errorCode: Int) {}
    override fun showHint(message: String) {}
    override fun showAlert(message: String) {}
}

/** The card editor as a selection's flashcard button opens it (the view model's saveAnnotation hands it to the reader). */
internal fun openCardEditor(server: StubServer): StudyCreateFlashcardActivity {
    val app = signInAsReader(server, ::waitFor)
    ApiEnvironment.STAGING.baseUrl = server.url() + "aggregation/"
    val book = BookData().apply { bookId = "book-101"; bookType = 10; bookTitle = "Foundations of Biology" }
    val reader = Robolectric.buildActivity(
        VegaReaderActivity::class.java, Intent(app, VegaReaderActivity::class.java).putExtra("book_data", book)
    ).setup().get()
    reader.vegaReaderViewModel.brisaBex.showHighlightNote("Osmosis moves water",
        StudyUserInfo("user-1001", productId = "book-101", bookOrProductId = "book-101", tenantId = "t-1", tenantKey = "k-1"),
        StudyHighlightLocation(LocationReference(type = "ONE_READER", pageId = "p-3", selectedText = "Osmosis moves water")),
        Annotations(chapterid = "ch-1", mainChapterName = "Cells"))
    val started = shadowOf(reader).nextStartedActivity
    assertEquals(StudyCreateFlashcardActivity::class.java.name, started.component?.className)
    return Robolectric.buildActivity(StudyCreateFlashcardActivity::class.java, started).setup().get()
}
