/*
 * Drives the reader end to end: each test starts its own StubServer, opens a book through
 * openReader (sign-in, the home's shelf, the launched VegaReaderActivity) and then works the
 * reader's screens, pop-ups and panels as a user would. PDF tests pass the two-page [pdf], EPUB
 * tests go through openEpub, which also runs the queued extraction, and the default book is opened
 * as it was downloaded. Work that finishes on the main looper is waited for with waitFor, which in
 * most loops also advances the looper by 20 ms per try so posted and delayed work can run.
 * DataManager's static fields and the content repository outlive a single activity within a test,
 * so tests that reopen the reader reset those fields first. Started screens (go-to page, contents,
 * translation) are built from the intents the reader recorded, and their results are handed back
 * with receiveResult.
 */
package com.melvivik.vegareader.view

import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.mojo.awaitRequest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.auth.viewmodel.LoginViewModel
import app.config.AppConfig
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import app.sdk.providers.BookTokenManager
import app.store.BookShelfRepository
import com.dratetia.aqua.mojo.HomeActivity
import com.melvivik.plus.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import contentselector.FeedbackPopup
import com.melvivik.android.gutenberg.view.PDFReaderView
import com.melvivik.vegareader.R
import com.melvivik.vegareader.utils.AppUtil
import org.junit.Test
import com.melvivik.vegareader.utils.ServiceModule
import com.dratetia.brisabex.core.BrisaBexEnv
import com.melvivik.vegareader.sync.SyncConfig
import brisabex.chat.fragment.BrisaBexFragment
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.vegareader.expandablelistview.widget.TocItemView
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer
import java.io.File
import com.melvivik.sdk.channels.main.features.channel.content.external.BookConfig
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import java.time.Duration
import android.widget.TextView
import androidx.core.view.descendants
import androidx.viewpager2.widget.ViewPager2
import app.bookmarks.BookmarkItemView
import com.melvivik.vegareader.translations.VegaTranslationMobActivity
import com.melvivik.vegareader.utils.NetworkMonitor
import adapter.RecentViewAdapter
import androidx.test.platform.app.InstrumentationRegistry
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.android.gutenberg.view.PageLayout
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig

/** The signed-in home opens a downloaded book in the reader (AudioBookManager.launchReader -> VegaReaderActivity). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class VegaReaderActivityTest {
    /**
     * Checks that the launched reader got the picked book's record: its title in the action bar,
     * its type and the path of the file openReader wrote.
     */
    @Test
    fun homeOpensADownloadedBookInTheReader() {
        // use closes the server when the block ends, including when an assertion throws, so no
        // test leaves a server running.
        StubServer().start().use { server ->
            val (reader, file) = openReader(server)
            // The action bar's title comes from the book the shelf launched, not from the file's
            // contents, which here are only the default bytes.
            assertEquals("Foundations of Biology", reader.supportActionBar?.title)
            assertEquals(10, reader.bookData.bookType)
            // The same path openReader recorded with updateDownloadState, so the reader reads the
            // book from its download record.
            assertEquals(file.path, reader.bookData.filePath)
        }
    }

    /**
     * A selection handed to the view model opens the selection pop-up, and the page view's
     * dismissPopup closes it again.
     */
    @Test
    fun aTextSelectionOpensTheSelectionPopUp() {
        // Here the pop-up is opened directly through the view model rather than by a touch on a
        // page.
        StubServer().start().use { server ->
            val reader = openReader(server).first
            // a page engine hands the selected text to the reader's highlight handler, the view model
            reader.vegaReaderViewModel.showContentSelectorDialog(null, "Plants make sugar", false, false)
            // latestPopupWindow is the last pop-up window the application showed, which is the
            // selection pop-up opened on the line above.
            val popup = shadowOf(reader.application).latestPopupWindow
            assertTrue(popup.isShowing && popup.contentView is FeedbackPopup)
            // The pop-up is dismissed through the book view, so this also checks that the view and
            // the view model share the same pop-up.
            reader.bookView!!.dismissPopup()
            assertFalse(popup.isShowing)
        }
    }

    /**
     * The AI study tool on the selection pop-up closes the pop-up, opens the tutor panel with the
     * selection and the book, and makes the tutor call the server.
     */
    @Test
    fun thePopUpsAiStudyToolOpensTheTutorOnTheSelection() {
        // The tutor's environment and base URL are set before openReader, so the tutor that the
        // reader creates already points at this server.
        StubServer().start().use { server ->
            // the tutor's environment, as initSync picks it, on the stand-in server (as AiTutorStartTest sets it)
            val sync = SyncConfig.Environment.entries.firstOrNull { it.tag.equals(AppConfig.getEnvironment(), true) } ?: SyncConfig.Environment.STG
            // The tutor's environment is the one with the same name as that SyncConfig entry, and
            // PROD when no entry has that name.
            BrisaBexEnv.environment = BrisaBexEnv.Environment.values().firstOrNull { it.name == sync.name } ?: BrisaBexEnv.Environment.PROD
            // All the tutor's requests go to this server's URL, which is what awaitRequest below
            // waits on.
            BrisaBexEnv.BASE_URL = server.url()
            val reader = openReader(server).first
            // The same selection call as in the pop-up test; the pop-up must be open before its AI
            // study tool can be tapped.
            reader.vegaReaderViewModel.showContentSelectorDialog(null, "Plants make sugar", false, false)
            val popup = shadowOf(reader.application).latestPopupWindow
            // The tap goes to the whole tool row found by its id in the pop-up's content view.
            popup.contentView.findViewById<View>(com.dratetia.contentselector.R.id.layoutAIStudyTool).performClick()

            // The pop-up closes before the tutor opens, so the tutor's panel is not covered by it.
            assertFalse(popup.isShowing)
            // The tutor fragment is found by its class name as tag; the cast fails if a fragment
            // of another type holds that tag.
            val tutor = reader.supportFragmentManager.findFragmentByTag(BrisaBexFragment::class.java.name) as BrisaBexFragment
            assertEquals("Plants make sugar", tutor.dataManager!!.selectedText)
            // book-101 is the id of the default book, "Foundations of Biology", as openEpub's
            // BookInfo also uses it.
            assertEquals("book-101", tutor.dataManager!!.bookId)
            // The tool bar marks the tutor as its current option, so the side panel and the bar
            // agree.
            assertEquals(ToolLayoutView.ToolOption.AI_TUTOR, reader.vrActivityBinding.toolLayoutView!!.currentOption)
            // the tutor asks the AI tutor service about the selected text
            awaitRequest(server, "/api/2.0/generate/topic")
        }
    }

    /** A two-page PDF, the bookshelf's "Principles of Economics". */
    private val pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n" +
        "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n" +
        "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n" +
        "trailer << /Root 1 0 R >>\n%%EOF\n"

    /**
     * A downloaded PDF opens in PDFReaderView with both of its pages, and the next-page button
     * turns one page.
     */
    @Test
    fun aDownloadedPdfOpensInItsPageEngineAndTheNextPageButtonTurnsIt() {
        // The PDF text is written as the book's file, so the page engine parses these bytes as
        // they are.
        StubServer().start().use { server ->
            val reader = openReader(server, "Principles of Economics", pdf.toByteArray()).first
            val controller = reader.vegaReaderViewModel.bookController
            // Both pages are counted, matching the /Count 2 of the PDF's page tree and its two
            // /Page objects.
            assertEquals(2, controller.pageCount)
            assertTrue(reader.vrActivityBinding.readerView.getChildAt(0) is PDFReaderView)
            // Page indexes start at 0, so a freshly opened book is on its first page.
            assertEquals(0, controller.currentPageIndex)

            // A single tap of the next-page button advances the controller by one, from index 0 to
            // 1.
            reader.vrActivityBinding.readerViewNextPageButton!!.performClick()
            assertEquals(1, controller.currentPageIndex)
        }
    }

    /**
     * The bookmark button stores the page on screen, and the bookmark listed in the contents
     * panel's bookmarks tab turns the reader back to it.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun theBookmarkButtonBookmarksThePageOnScreenAndTheBookmarkInTheContentsPanelOpensIt() {
        // The tablet qualifiers on this test make the contents panel a side panel of the reader
        // instead of a screen of its own.
        StubServer().start().use { server ->
            val reader = openReader(server, "Principles of Economics", pdf.toByteArray()).first
            // The page is turned first, so the bookmark is taken on the second page and differs
            // from the page the book opens on.
            reader.vrActivityBinding.readerViewNextPageButton!!.performClick()
            // The content repository is the store that bookmarks and highlights go to, and it is
            // what the assertions read back.
            val annotations = ServiceModule.provideContentRepository(reader)
            // The bookmark icon is tapped while the PDF's page at index 1 is on screen.
            reader.vrActivityBinding.vrImgBookmark.performClick()
            // the PDF's second page, stored by its page number
            val bookmark = annotations.getAllAnnotations().single { it.productId == reader.bookData.bookId }
            // The page is stored by its label: index 1 is kept as "2", one more than the index.
            assertEquals(listOf("Active", "PDF", "2", "bookmark"), listOf(bookmark.status, bookmark.bookType, bookmark.pageId, bookmark.annotationType))

            // back to the first page; on a tablet the contents panel is the reader's side panel, its second tab the bookmarks
            reader.vrActivityBinding.readerViewPreviousPageButton!!.performClick()
            // Back on index 0, so a turn to index 1 after the row's tap can only come from the
            // bookmark.
            assertEquals(0, reader.vegaReaderViewModel.bookController.currentPageIndex)
            // Opening the contents through the tool panel adds TableOfContentsFragment, which is
            // then looked up by its class name.
            reader.showToolPanel(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
            val panel = reader.supportFragmentManager.findFragmentByTag(TableOfContentsFragment::class.java.name)!!.requireView() as ViewGroup
            // Index 1 of the panel's first ViewPager2 is the bookmarks tab.
            panel.descendants.filterIsInstance<ViewPager2>().first().currentItem = 1
            var row: View? = null
            // The bookmark rows are bound asynchronously, so the main looper is advanced until one
            // of them is shown.
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                // Only a shown BookmarkItemView counts, so rows of hidden tabs are not picked up.
                row = panel.descendants.firstOrNull { it is BookmarkItemView && it.isShown }
                row != null
            }
            // the bookmark hands on the page's label ("2"), the reader turns to that page
            row!!.performClick()
            // The label "2" is turned back into index 1, which is where the bookmark was taken.
            assertEquals(1, reader.vegaReaderViewModel.bookController.currentPageIndex)
        }
    }

    /**
     * Each page shown is recorded in the book's recent pages, and a row in the recents tab of the
     * contents panel opens its page.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun thePagesReadListInTheContentsPanelsRecentTabAndARecentPageOpens() {
        // The recents tab is checked here on the tablet layout, where the contents stay inside the
        // reader.
        StubServer().start().use { server ->
            val reader = openReader(server, "Principles of Economics", pdf.toByteArray()).first
            // Index 1 is shown first so that both of the PDF's pages get their own recent entry.
            reader.vrActivityBinding.readerViewNextPageButton!!.performClick()
            // a PDF's page is kept in the recent pages a second after it shows
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // The first page is shown last, so page "1" has the latest access time of the two.
            reader.vrActivityBinding.readerViewPreviousPageButton!!.performClick()
            assertEquals(0, reader.vegaReaderViewModel.bookController.currentPageIndex)
            // Two seconds pass again, longer than the second after which a shown page is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // both pages are kept, by their labels
            val recents = ServiceModule.provideContentRepository(reader).getRecentHistoryByProduct(reader.bookData.bookId)
            // Compared as a set, so the order in which the entries are stored does not matter.
            assertEquals(setOf("1", "2"), recents?.map { it.pageId }?.toSet())

            // the contents panel's third tab: the recent pages
            reader.showToolPanel(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
            // The same panel lookup as in the bookmarks test, this time moving to the third tab.
            val panel = reader.supportFragmentManager.findFragmentByTag(TableOfContentsFragment::class.java.name)!!.requireView() as ViewGroup
            // setCurrentItem with false moves to the recents tab at once, without a smooth scroll
            // that would need more frames.
            panel.descendants.filterIsInstance<ViewPager2>().first().setCurrentItem(2, false)
            // the latest first: the second page is the row under the first
            val second = recents!!.sortedByDescending { it.lastAccessTime }.indexOfFirst { it.pageId == "2" }
            // Holds the recents list once it has found one; it stays null while no list qualifies.
            var rows: androidx.recyclerview.widget.RecyclerView? = null
            // The wait only ends when the list's adapter is RecentViewAdapter, both rows are laid
            // out and the row at that position has a view holder.
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                rows = panel.descendants.filterIsInstance<androidx.recyclerview.widget.RecyclerView>()
                    .firstOrNull { it.adapter is RecentViewAdapter && it.childCount == 2 && it.findViewHolderForAdapterPosition(second) != null }
                rows != null
            }
            // The failure message lists each RecyclerView's adapter, child count, size and
            // visibility, showing what the panel had when no list matched.
            assertNotNull(panel.descendants.filterIsInstance<androidx.recyclerview.widget.RecyclerView>()
                .map { "${it.adapter?.javaClass?.simpleName} ${it.childCount} ${it.width}x${it.height} ${it.isShown}" }.toList().toString(), rows)
            // Tapping the row of page "2" hands its label to the reader, which turns to that page.
            rows!!.findViewHolderForAdapterPosition(second)!!.itemView.performClick()
            // Page "2" is index 1, so the reader left index 0.
            assertEquals(1, reader.vegaReaderViewModel.bookController.currentPageIndex)
        }
    }

    /**
     * Leaving the reader sends the page read to the server as the book's last location and keeps
     * it in the book's history, and reopening the book goes back there.
     */
    @Test
    fun thePageReadIsKeptAsTheBooksLastLocationAndTheBookReopensThere() {
        // The PDF is used so that a single button tap changes the page that gets saved.
        StubServer().start().use { server ->
            val (reader, _) = openReader(server, "Principles of Economics", pdf.toByteArray())
            // The page on screen is index 1 when the reader is paused.
            reader.vrActivityBinding.readerViewNextPageButton!!.performClick()

            // leaving the reader keeps the page on screen as the book's last location, sent to the user services
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader)
            // Waits for the location request the pause sent and reads its body as UTF-8 text.
            val sent = awaitRequest(server, "/api/v4/user/location").body.readUtf8()
            // The body must name the book and "read" as its activity; when it does not, the
            // message shows the body that was sent.
            assertTrue(sent, sent.contains(reader.bookData.bookId) && sent.contains("\"activity\":\"read\""))
            // The history is updated after the server replies, so the main looper is advanced
            // until the history holds the location id "location-1".
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                reader.vegaReaderViewModel.getBookHistory(reader.bookData.bookId, "")?.userLastLocationId == "location-1"
            }
            // The history keeps the page as chapterIndex "1", the index of the page read, stored
            // as a string.
            assertEquals("1", reader.vegaReaderViewModel.getBookHistory(reader.bookData.bookId, "")?.chapterIndex)

            // the book opens again at that page
            val again = Robolectric.buildActivity(VegaReaderActivity::class.java, reader.intent).setup().get()
            // The reopened reader starts at index 1, the page that was saved, rather than at 0.
            assertEquals(1, again.vegaReaderViewModel.bookController.currentPageIndex)
        }
    }

    /**
     * The book's study guide and its media file are fetched next to the book and the guide's tool
     * is shown; a book whose index has none hides that tool.
     */
    @Test
    fun theBooksStudyGuideIsFetchedBesideTheBookAndItsToolShows() {
        // The default book is "Foundations of Biology", book-101, whose study guide files are
        // awaited below.
        StubServer().start().use { server ->
            val reader = openReader(server).first
            // Both files are located by AppUtil from the book id and the reader's context, and
            // they only exist once the download has finished.
            val guide = File(AppUtil.getLannoZaPath("book-101", reader))
            val media = File(AppUtil.getLannoZaMediaPath("book-101", reader))
            // Waits until both files exist; this loop does not advance the main looper.
            waitFor { guide.exists() && media.exists() }
            // The guide must mention "osmosis" and the media file the urn of the first chapter;
            // when they do not, the guide's text is the failure message.
            assertTrue(guide.readText(), guide.readText().contains("osmosis") && media.readText().contains("urn:index-101:ch1"))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // After a looper step the side panel's study guide entry in the feature bar is
            // visible.
            assertEquals(View.VISIBLE, reader.vrActivityBinding.featureBar!!.findViewById<View>(R.id.lytSidePanelLannoZa).visibility)

            // a book whose index has no study guide: its study guide tool is hidden
            val other = Robolectric.buildActivity(VegaReaderActivity::class.java, Intent(reader, VegaReaderActivity::class.java).putExtra("book_data",
                BookData().apply { bookId = "book-102"; bookType = 10; indexId = "index-102"; bookTitle = "Principles of Economics" })).setup().get()
            // The tool is the same study guide entry in the second reader's feature bar.
            val tool = other.vrActivityBinding.featureBar!!.findViewById<View>(R.id.lytSidePanelLannoZa)
            // The tool starts out shown and is hidden once the check for index-102 finds no guide,
            // so the test waits for GONE.
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                tool.visibility == View.GONE
            }
            assertEquals(View.GONE, tool.visibility)

            // the book's glossary came with it; a glossary term tapped in a page of the book shows its meaning
            waitFor { File(AppUtil.getGlossaryPath("book-101", reader)).exists() }
            // A page of the book written to the files folder, in which a glossary term can be
            // tapped.
            val page = File(reader.filesDir, "cells.xhtml").apply { writeText("<html><body><p>Water moves by osmosis.</p></body></html>") }
            // The web reader is started with the book's title and id and the page's file URL, so
            // it can find the book's glossary by book id.
            VegaReaderWebActivity.launch(reader, "Foundations of Biology", "book-101", "", "file://${page.path}", 13, "Cells", "")
            // Built from the intent the reader recorded as started, the web reader is created with
            // the same extras.
            val web = Robolectric.buildActivity(VegaReaderWebActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
            // The WebView's JavaScript bridge is registered as "HtmlViewer", which is the name a
            // page's script calls it by.
            val bridge = shadowOf(web.findViewById<android.webkit.WebView>(R.id.vegaWebView)).getJavascriptInterface("HtmlViewer")
            // The bridge's showGlossary method is called by reflection as the page's script would
            // call it, with the tapped term.
            bridge.javaClass.getMethod("showGlossary", String::class.java).apply { isAccessible = true }.invoke(bridge, "osmosis")
            // The glossary pop-up is shown by work posted to the main looper, so the looper runs
            // it before the pop-up is read.
            shadowOf(Looper.getMainLooper()).idle()
            // The pop-up belongs to the application, so it is read from the reader's application
            // and not from the web reader.
            val popup = shadowOf(reader.application).latestPopupWindow.contentView
            // The glossary's title is shown capitalised, "Osmosis", although the tapped term was
            // "osmosis".
            assertEquals("Osmosis", popup.findViewById<TextView>(com.dratetia.ada.glossary.R.id.title).text.toString())
            // The definition is read from the book's glossary file that came with the book.
            assertEquals("The movement of water through a membrane from the weaker to the stronger solution.",
                popup.findViewById<TextView>(com.dratetia.ada.glossary.R.id.definition).text.toString())
        }
    }

    /**
     * The display settings panel sets the dark theme, the font size and the page layout on the
     * open PDF, and the reader keeps them with the book's history so that a reopened book gets
     * them back.
     */
    @Test
    fun theDisplaySettingsChangeThePagesThemeAndFontSizeAndAreKeptWithTheBook() {
        // The settings panel is opened through the reader's tool bar, as a user opens it.
        StubServer().start().use { server ->
            val reader = openReader(server, "Principles of Economics", pdf.toByteArray()).first
            // FONT_SETTINGS adds DisplaySettingsFragment, which is looked up below by its class
            // name.
            reader.showToolPanel(ToolLayoutView.ToolOption.FONT_SETTINGS)
            val panel = reader.supportFragmentManager.findFragmentByTag(DisplaySettingsFragment::class.java.name)!!.requireView()
            // The dark mode control is tapped on the panel's own view, as the user would tap it.
            panel.findViewById<View>(app.dratetia.com.readingpreferenceview.R.id.colorModeDark).performClick()
            // One step up of the text size, which on a PDF becomes a zoom.
            panel.findViewById<View>(app.dratetia.com.readingpreferenceview.R.id.textMore).performClick()
            // the dark theme is the reader's; a step of the font size zooms the PDF's page
            assertEquals(3, DataManager.currentTheme)
            // One step up zooms the PDF's page to 2.
            assertEquals(2f, (reader.vrActivityBinding.readerView.getChildAt(0) as PDFReaderView).zoom)
            // double page, then scroll: the PDF's pages go two by two, then scroll on
            val controller = reader.vegaReaderViewModel.bookController
            // Double page makes the controller's layout DOUBLE_PAGE_FIXED.
            panel.findViewById<View>(app.dratetia.com.readingpreferenceview.R.id.doublePage).performClick()
            assertEquals(PageLayout.DOUBLE_PAGE_FIXED, controller.pageLayout)
            // Scroll mode makes the PDF view continuous, while the double-page layout stays set.
            panel.findViewById<View>(app.dratetia.com.readingpreferenceview.R.id.scrollPage).performClick()
            assertTrue((reader.vrActivityBinding.readerView.getChildAt(0) as PDFReaderView).isContinuous)
            // a phone's panel closes by handing its settings back
            panel.findViewById<View>(app.dratetia.com.readingpreferenceview.R.id.close).performClick()

            // leaving the reader keeps them with the book's history
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader)
            // getBookHistory with an empty second argument reads the history saved when the reader
            // was paused.
            val history = reader.vegaReaderViewModel.getBookHistory(reader.bookData.bookId, "")!!
            // The history keeps theme 3 and font scale 1, the values as the reader stores them.
            assertEquals(listOf(3, 1), listOf(history.currentTheme, history.fontScale))

            // the book reopened (the app started afresh) comes back with them
            DataManager.currentTheme = 0; DataManager.fontScale = 5; DataManager.preferenceConfig = PreferenceConfig()
            // The reopened reader is built from the same intent, so it loads the same book and its
            // history.
            val again = Robolectric.buildActivity(VegaReaderActivity::class.java, reader.intent).setup().get()
            val page = again.vrActivityBinding.readerView.getChildAt(0) as PDFReaderView
            assertEquals(3, DataManager.currentTheme)
            // The zoom, the layout and the continuous mode all come back from the history, not
            // from the reset defaults.
            assertEquals(2f, page.zoom)
            assertEquals(PageLayout.DOUBLE_PAGE_FIXED, again.vegaReaderViewModel.bookController.pageLayout)
            assertTrue(page.isContinuous)
        }
    }

    /** Read-aloud: the player plays the book's pages one after another through the audio service (RemotePlaybackController's session), its notification shows the page playing, and the mini player's pause pauses it and its play resumes it. */
    @Test
    @Config(shadows = [app.audio.player.PacedAudioTrack::class, app.audio.player.MediaSessionRouting.Sessions::class,
        app.audio.player.MediaSessionRouting.Controls::class, app.audio.player.MediaSessionRouting.Controllers::class,
        app.audio.player.MediaSessionRouting.Browsers::class])
    /**
     * The reader's audio panel starts read-aloud; each page's audio comes from the contents passed
     * as toc.
     */
    fun readAloudPlaysTheBooksPagesOneAfterAnotherThroughTheAudioService() {
        // Read-aloud runs under the shadows in @Config, which route the audio track and the media
        // sessions in the test.
        StubServer().start().use { server ->
            val toc = """{"id": "book-102", "title": "Principles of Economics", "children": [], "slates": [
                {"id": "p1", "title": "Markets", "uri": "1", "audio": ["${app.audio.player.pageAudio("markets", 2)}"]},
                {"id": "p2", "title": "Prices", "uri": "2", "audio": ["${app.audio.player.pageAudio("prices", 30)}"]}]}"""
            // The toc is saved as the book's contents path, where read-aloud finds each page's
            // audio.
            val reader = openReader(server, "Principles of Economics", pdf.toByteArray(), toc).first
            // Opening the AUDIO tool starts the player on the first page of the contents.
            reader.showToolPanel(ToolLayoutView.ToolOption.AUDIO)

            // the audio service's notification shows the page that plays: page 1, then page 2 once page 1 ends
            val notifications = shadowOf(reader.getSystemService(android.app.NotificationManager::class.java))
            // Reads one text extra of notification 432 as a string; it gives null while no such
            // notification or extra exists.
            fun shown(what: String) = notifications.getNotification(432)?.extras?.getCharSequence(what)?.toString()
            // The sub text compared is the app's own "now playing" string, so the check does not
            // depend on the language.
            val playing = reader.getString(com.melvivik.audiobook.R.string.audiobook_notification_now_playing)
            // Page 1's title with the playing text shows that playback has started on the first
            // page.
            app.audio.player.awaitPlayer("page 1 playing") { shown(android.app.Notification.EXTRA_TITLE) == "Markets" && shown(android.app.Notification.EXTRA_SUB_TEXT) == playing }
            // Page 2's title shows that the player went on to the next page once page 1 ended.
            app.audio.player.awaitPlayer("page 2 playing") { shown(android.app.Notification.EXTRA_TITLE) == "Prices" && shown(android.app.Notification.EXTRA_SUB_TEXT) == playing }

            // the mini player in the tool panel's sheet pauses it
            val sheet = reader.supportFragmentManager.findFragmentByTag(AudioPlayerFragment::class.java.name)!!.requireView()
            // The play/pause button is searched inside the mini player, so a button with the same
            // id elsewhere on the sheet is not picked.
            val playPause = sheet.findViewById<View>(com.melvivik.audiobook.R.id.miniPlayer).findViewById<View>(com.melvivik.audiobook.R.id.playPauseButton)
            // While playing, the first tap pauses.
            playPause.performClick()
            // A paused player shows the paused text in the notification.
            app.audio.player.awaitPlayer("paused") { shown(android.app.Notification.EXTRA_SUB_TEXT) == reader.getString(com.melvivik.audiobook.R.string.audiobook_notification_paused) }
            // and its play button resumes page 2
            playPause.performClick()
            // The second tap resumes, and page 2 is still the page playing.
            app.audio.player.awaitPlayer("page 2 playing again") { shown(android.app.Notification.EXTRA_TITLE) == "Prices" && shown(android.app.Notification.EXTRA_SUB_TEXT) == playing }
            // The player that AudioBookManager's instance holds is released here, so it does not
            // keep playing after the test.
            app.audiobook.AudioBookManager.getInstance().releaseRemotePlayer()
        }
    }

    /**
     * The go-to-page screen takes a page label and its result moves the reader to that page.
     */
    @Test
    fun goToPageTakesTheReaderToThePageEntered() {
        // The reader starts on index 1 so that going to page "1" is a change that can be seen.
        StubServer().start().use { server ->
            val reader = openReader(server, "Principles of Economics", pdf.toByteArray()).first
            // Index 1 is on screen before the go-to screen is opened.
            reader.vrActivityBinding.readerViewNextPageButton!!.performClick()

            // The footer's go-to control starts GotoPageActivity for a result.
            reader.vrActivityBinding.footerGotoControl.performClick()
            // The intent the reader started for a result is the one GotoPageActivity is built from
            // below.
            val started = shadowOf(reader).nextStartedActivityForResult
            val goTo = Robolectric.buildActivity(GotoPageActivity::class.java, started.intent).setup().get()
            // The page is entered as its label "1".
            goTo.findViewById<GoToEditText>(R.id.goto_page_edittext).setText("1")
            // The go button finishes the go-to screen with its result code and the entered page.
            goTo.findViewById<android.view.View>(R.id.goto_button).performClick()
            // The result is handed back to the reader as the system would deliver it, under the
            // request the reader started.
            shadowOf(reader).receiveResult(started.intent, shadowOf(goTo).resultCode, shadowOf(goTo).resultIntent)

            // Label "1" is index 0.
            assertEquals(0, reader.vegaReaderViewModel.bookController.currentPageIndex)
        }
    }

    /**
     * The footer's channels button opens the book's channel with the book.
     */
    @Test
    fun theChannelsIconOpensTheBooksChannelAtThePageRead() {
        // The PDF book is "Principles of Economics", book-102, whose channel is checked below.
        StubServer().start().use { server ->
            val reader = openReader(server, "Principles of Economics", pdf.toByteArray()).first
            // The tap's launch of the channel is posted, so the looper is run before the started
            // activity is read.
            reader.vrActivityBinding.footerChannelsButton!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // the host's launcher (BookLauncher) opens the channel of the book's shelf record, with the book
            val started = shadowOf(reader).nextStartedActivity
            // The activity started is ChannelContentActivity.
            assertEquals(ChannelContentActivity::class.java.name, started.component?.className)
            // The channel id comes from the book's record on the shelf.
            assertEquals("economics", started.getStringExtra("EXTRA_CHANNEL_ID"))
            // The book's config goes along as a parcelable extra, and its bookId names the book
            // open in the reader.
            assertEquals("book-102", started.getParcelableExtra<BookConfig>("BOOK_CONFIG_EXTRAS")!!.bookId)
        }
    }

    /** "Foundations of Biology" as an EPUB: two chapters, its contents in the nav document. */
    private val epub = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            mapOf(
                "META-INF/container.xml" to """<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                    <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
                "OEBPS/content.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="3.0">
                    <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>Foundations of Biology</dc:title></metadata>
                    <manifest>
                      <item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
                      <item id="c1" href="cells.xhtml" media-type="application/xhtml+xml"/>
                      <item id="c2" href="genetics.xhtml" media-type="application/xhtml+xml"/>
                    </manifest>
                    <spine><itemref idref="c1"/><itemref idref="c2"/></spine></package>""",
                "OEBPS/nav.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><body>
                    <nav epub:type="toc" id="toc"><ol><li><a href="cells.xhtml">Cells</a></li><li><a href="genetics.xhtml">Genetics</a></li></ol></nav>
                    </body></html>""",
                "OEBPS/cells.xhtml" to "<html><body><p>Cells divide.</p></body></html>",
                "OEBPS/genetics.xhtml" to "<html><body><p>Genes code proteins.</p></body></html>"
            ).forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
        }
    }.toByteArray()

    /** Opens the [epub] in the reader and extracts it as the system runs the reader's queued work. */
    private fun openEpub(server: StubServer): VegaReaderActivity {
        // a reader an earlier test opened left its extraction listener on the service's shared list
        Device.prepare()
        // Creating and destroying the service once runs its teardown before the reader opens.
        Robolectric.buildService(EpubExtractorService::class.java).create().destroy()
        // The data directory is given 262144 blocks in all, all of them free and available, for
        // StatFs queries about it.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
        // The [epub] bytes are written as the default book's file; the title stays "Foundations of
        // Biology".
        val reader = openReader(server, content = epub).first
        // The BookInfo points at the file the reader recorded, so the service extracts the same
        // file the reader opened.
        val info = BookInfo().apply { bookId = "book-101"; bookFile = File(reader.bookData.filePath); bookTitle = "Foundations of Biology" }
        // onHandleWork is not public, so it is called by reflection on a service set up by
        // Robolectric, with the book and the "extract" operation.
        EpubExtractorService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(Robolectric.setupService(EpubExtractorService::class.java), Intent().putExtra("book_info", info).putExtra("operation", "extract"))
        // the parsed book comes back on the main thread (AsyncTask), behind the reader's first frame
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); reader.isBookLoaded }
        // Returned only after isBookLoaded, so callers can read the page count and the contents at
        // once.
        return reader
    }

    /**
     * The EPUB's two spine chapters are its pages, its nav titles are saved for the contents
     * panel, and a chapter picked there opens it.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun aDownloadedEpubOpensWithItsContentsAndAChapterPickedInTheContentsPanelOpensIt() {
        // The tablet qualifiers keep the contents panel inside the reader.
        StubServer().start().use { server ->
            val reader = openEpub(server)
            // One page per itemref in the spine: cells and genetics; the nav document is not a
            // page.
            assertEquals(2, reader.vegaReaderViewModel.bookController.pageCount)
            // the book's contents, saved for the contents panel (TocFragment reads them back)
            assertEquals(listOf("Cells", "Genetics"), AppUtil.loadBookItems("book-101", false)!!.map { it.title })

            // on a tablet the contents panel is the reader's side panel: its first tab lists the chapters
            reader.showToolPanel(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
            // The panel's first tab, the chapters, is shown without moving the pager.
            val panel = reader.supportFragmentManager.findFragmentByTag(TableOfContentsFragment::class.java.name)!!.requireView() as ViewGroup
            // Holds the row for "Genetics" once it is found.
            var chapter: View? = null
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                // A row matches when it is a shown TocItemView and one of its TextViews reads
                // "Genetics".
                chapter = panel.descendants.firstOrNull { row ->
                    row is TocItemView && row.isShown && row.descendants.any { it is TextView && it.text.toString() == "Genetics" } }
                chapter != null
            }
            // Tapping the row hands its chapter to the reader.
            chapter!!.performClick()
            // "Genetics" is the second spine item, index 1.
            assertEquals(1, reader.vegaReaderViewModel.bookController.currentPageIndex)
        }
    }

    /**
     * One step up of the font size in the display settings reaches every page of the EPUB that is
     * laid out, as JavaScript setting the body's font size.
     */
    @Test
    fun aStepOfTheFontSizeInTheDisplaySettingsScalesTheEpubsPages() {
        // The EPUB is extracted and loaded before its pages are looked up.
        StubServer().start().use { server ->
            val reader = openEpub(server)
            // the EPUB's pages, once the reader has laid them out
            val pages = { reader.vrActivityBinding.readerView.descendants.filterIsInstance<com.melvivik.android.gutenberg.view.BookPageView>().toList() }
            // The pages are laid out after the book has loaded, so the looper is advanced until at
            // least one BookPageView exists.
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); pages().isNotEmpty() }
            // the settings at the default font size (5, the book's 100 %)
            DataManager.preferenceConfig = PreferenceConfig().apply { lineSpacing = 5 }
            // The display settings panel opens over the EPUB.
            reader.showToolPanel(ToolLayoutView.ToolOption.FONT_SETTINGS)
            val panel = reader.supportFragmentManager.findFragmentByTag(DisplaySettingsFragment::class.java.name)!!.requireView()
            // textMore is tapped once, a single step up.
            panel.findViewById<View>(app.dratetia.com.readingpreferenceview.R.id.textMore).performClick()
            // Running the looper for 100 ms lets the pages receive the new size.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // a step up is 107.5 % of the book's font: the EPUB's pages take it
            assertTrue("no page of the EPUB shown", pages().isNotEmpty())
            // Each page's last JavaScript must start by setting the body's font size to 1.075;
            // that JavaScript is the failure message when it does not.
            pages().forEach { assertTrue(shadowOf(it).lastEvaluatedJavascript, shadowOf(it).lastEvaluatedJavascript?.startsWith("document.body.style.fontSize = '1.075") == true) }
        }
    }

    /**
     * On a phone the contents open as TableOfContentsActivity for a result, and a bookmark or a
     * chapter picked there moves the reader without closing it.
     */
    @Test
    fun onAPhoneABookmarkOrAChapterPickedInTheContentsOpensItAndTheReaderStaysOpen() {
        // Both a PDF reader and an EPUB reader are opened within this one server.
        StubServer().start().use { server ->
            // on a phone the contents (tabs contents, bookmarks, recent pages) open on a screen of their own, started for
            // result; a row picked in a tab finishes it with the page, which the reader is handed back
            val pick = { reader: VegaReaderActivity, tab: Int, isRow: (View) -> Boolean ->
                reader.showToolPanel(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
                val started = shadowOf(reader).nextStartedActivityForResult
                val contents = Robolectric.buildActivity(TableOfContentsActivity::class.java, started.intent).setup().get()
                val panel = contents.supportFragmentManager.findFragmentByTag(TableOfContentsFragment::class.java.name)!!.requireView() as ViewGroup
                panel.descendants.filterIsInstance<ViewPager2>().first().setCurrentItem(tab, false)
                var row: View? = null
                waitFor {
                    // Each try runs the looper for 20 ms so that the tab's rows can be bound.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                    // The first shown view that the caller's isRow matches is taken.
                    row = panel.descendants.firstOrNull { it.isShown && isRow(it) }
                    // The wait ends once such a row exists.
                    row != null
                }
                row!!.performClick()
                assertTrue(contents.isFinishing)
                shadowOf(reader).receiveResult(started.intent, shadowOf(contents).resultCode, shadowOf(contents).resultIntent)
            }
            // the PDF's second page bookmarked; from the first page, the bookmarks tab's bookmark
            val pdfReader = openReader(server, "Principles of Economics", pdf.toByteArray()).first
            // Index 1 is bookmarked and the reader then goes back to index 0.
            pdfReader.vrActivityBinding.readerViewNextPageButton!!.performClick()
            // The bookmark is stored by page label "2".
            pdfReader.vrActivityBinding.vrImgBookmark.performClick()
            // Back on the first page, so the bookmark's tap has a change to make.
            pdfReader.vrActivityBinding.readerViewPreviousPageButton!!.performClick()
            // The reader is on index 0 before the contents are opened.
            assertEquals(0, pdfReader.vegaReaderViewModel.bookController.currentPageIndex)
            // Tab 1 is the bookmarks tab.
            pick(pdfReader, 1) { it is BookmarkItemView }
            // The bookmark of label "2" brings the reader to index 1.
            assertEquals(1, pdfReader.vegaReaderViewModel.bookController.currentPageIndex)
            // The contents screen finished; the reader itself stays open.
            assertFalse(pdfReader.isFinishing)

            // the EPUB's second chapter, from the contents tab
            val epubReader = openEpub(server)
            // Tab 0 lists the chapters; the row matched is the one that shows "Genetics".
            pick(epubReader, 0) { row -> row is TocItemView && row.descendants.any { it is TextView && it.text.toString() == "Genetics" } }
            // "Genetics" is the second chapter, index 1.
            assertEquals(1, epubReader.vegaReaderViewModel.bookController.currentPageIndex)
            // The EPUB reader also stays open after the contents hand their pick back.
            assertFalse(epubReader.isFinishing)
        }
    }

    /**
     * The selection's translate button opens the translation screen, which lists the translation
     * service's languages and shows the selection in the language picked.
     */
    @Test
    fun theSelectionsTranslateButtonTranslatesItThroughTheTranslationService() {
        // The PDF book is opened because its selection only needs the view model, not a laid-out
        // page.
        StubServer().start().use { server ->
            val reader = openReader(server, "Principles of Economics", pdf.toByteArray()).first
            // the network the reader asked for (NetworkMonitor) comes up
            val cm = reader.getSystemService(ConnectivityManager::class.java)
            // Only callbacks whose enclosing class is NetworkMonitor are kept, so callbacks others
            // registered on the ConnectivityManager are not called.
            val requests = shadowOf(cm).networkCallbacks.filter { it.javaClass.enclosingClass == NetworkMonitor::class.java }
            // Exactly one such callback is registered.
            assertEquals(1, requests.size)
            // Calling onAvailable with the active network tells the monitor that the network is
            // up.
            requests.forEach { it.onAvailable(cm.activeNetwork!!) }

            // The selected text is handed to the view model, which opens the pop-up with it.
            reader.vegaReaderViewModel.showContentSelectorDialog(null, "The cell is a unit of life.", false, false)
            // The translate row is found in the pop-up's content view and tapped.
            shadowOf(reader.application).latestPopupWindow.contentView
                .findViewById<View>(com.dratetia.contentselector.R.id.layoutTranslate).performClick()
            // The translation screen is started for a result.
            val started = shadowOf(reader).nextStartedActivityForResult
            assertEquals(VegaTranslationMobActivity::class.java.name, started.intent.component?.className)
            // Built from the recorded intent, the translation screen gets the selection with its
            // extras.
            val translation = Robolectric.buildActivity(VegaTranslationMobActivity::class.java, started.intent).setup().get()
            // The screen's rows are searched from its window's decor view.
            val root = translation.window.decorView as ViewGroup
            // the service's languages listed; Spanish picked
            var spanish: View? = null
            // The language list comes from the server, so the looper is advanced until "Spanish -
            // " is shown.
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                // The text must match "Spanish - " exactly, trailing dash and space included.
                spanish = root.descendants.firstOrNull { it is TextView && it.text.toString() == "Spanish - " && it.isShown }
                spanish != null
            }
            (spanish!!.parent as View).performClick()
            // The converted text view starts out empty until the translation has been received.
            val text = root.findViewById<TextView>(R.id.tvConvertedContent)
            // The wait ends once the translation has been shown.
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); text.text.isNotEmpty() }
            // The translation is the server's answer for the selected text.
            assertEquals("El célula es una unidad de vida.", text.text.toString())
        }
    }

    /**
     * Leaving the translation screen and coming back keeps the same translation panel with its
     * translation, rather than building a new one.
     */
    @Test
    fun aTranslationShownIsStillThereWhenTheUserComesBackToIt() {
        // The setup is the same as in the translate test: a PDF reader, the network up, the
        // selection pop-up, the translate row.
        StubServer().start().use { server ->
            val reader = openReader(server, "Principles of Economics", pdf.toByteArray()).first
            // The monitor's callback is told that the network is up before the pop-up opens.
            val cm = reader.getSystemService(ConnectivityManager::class.java)
            shadowOf(cm).networkCallbacks.filter { it.javaClass.enclosingClass == NetworkMonitor::class.java }
                .forEach { it.onAvailable(cm.activeNetwork!!) }
            // The selection that is translated.
            reader.vegaReaderViewModel.showContentSelectorDialog(null, "The cell is a unit of life.", false, false)
            shadowOf(reader.application).latestPopupWindow.contentView
                .findViewById<View>(com.dratetia.contentselector.R.id.layoutTranslate).performClick()
            // The translation screen is started for a result.
            val started = shadowOf(reader).nextStartedActivityForResult
            // Keeping the controller allows the screen's lifecycle to be driven below.
            val screen = Robolectric.buildActivity(VegaTranslationMobActivity::class.java, started.intent).setup()
            // The decor view stays the same view after the lifecycle calls below.
            val root = screen.get().window.decorView as ViewGroup
            // Holds the Spanish row once it is found.
            var spanish: View? = null
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                // Matches the shown TextView whose text is exactly "Spanish - ".
                spanish = root.descendants.firstOrNull { it is TextView && it.text.toString() == "Spanish - " && it.isShown }
                spanish != null
            }
            (spanish!!.parent as View).performClick()
            // Waits until a translation is shown.
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); root.findViewById<TextView>(R.id.tvConvertedContent).text.isNotEmpty() }
            // The fragment in the translation container, kept to be compared after coming back.
            val panel = screen.get().supportFragmentManager.findFragmentById(R.id.activity_translation_container)

            // the user leaves the app and comes back to the translation: the same panel, with its translation, not a new one
            screen.pause().stop().restart().start().resume()
            // The looper runs for 100 ms so any rebuild would have taken place before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // === checks that it is the same fragment object, not only an equal one.
            assertTrue("the translation panel was built again", panel === screen.get().supportFragmentManager.findFragmentById(R.id.activity_translation_container))
            // The translation shown before leaving is still in the text view.
            assertEquals("El célula es una unidad de vida.", root.findViewById<TextView>(R.id.tvConvertedContent).text.toString())
        }
    }

    /**
     * On a tablet, a colour picked on the selection pop-up with no highlight selected takes a new
     * highlight of that colour.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun aColourPickedOnTheSelectionPopUpsHighlighterTakesANewHighlightOfThatColour() {
        // The EPUB is loaded, so the book controller has a book to take the highlight in.
        StubServer().start().use { server ->
            val reader = openEpub(server)
            // a page engine hands the selected text to the reader's highlight handler, the view model
            reader.vegaReaderViewModel.showContentSelectorDialog(null, "Cells divide", false, false)
            // The selection pop-up shown for "Cells divide".
            val popup = shadowOf(reader.application).latestPopupWindow
            popup.contentView.findViewById<com.dratetia.contentselector.widget.HighlighterView>(com.dratetia.contentselector.R.id.highlighter_view)
                .rdGreen.performClick()
            // The highlighter's handling is posted to the main looper, which is run before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle()
            // HighlightColorSelectionHandler -> applyHighlightColor: no highlight was picked, so a new one is taken
            // (bookController.createHighlight("green")) and the pop-up stays open
            assertEquals(app.contentselector2.HighlightColor.GREEN, reader.highlightColor)
            // bookmarkLiveData2 is false after the colour is picked.
            assertEquals(false, reader.vegaReaderViewModel.bookmarkLiveData2.value)
            // The pop-up is not dismissed, so more tools on it can still be used on the same
            // selection.
            assertTrue(popup.isShowing)
        }
    }
}
