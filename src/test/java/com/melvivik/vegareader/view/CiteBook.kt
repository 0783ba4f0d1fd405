package com.melvivik.vegareader.view

import androidx.core.view.descendants
import stubs.server.StubServer

/** The stand-in's scholar@example.com (user-1006), who owns the CITE book "Cell Structure" and the PXE book "Human Anatomy". */
val scholar = "scholar@example.com" to "Scholar123!"

/** "Cell Structure" as a CITE book's contents: two pages of text, its glossary and its footnotes. */
private val citeToc = """{"id": "book-601", "title": "Cell Structure", "children": [
    {"id": "urn:pearson:work:page-1", "uri": "membranes.xhtml", "type": "slate", "title": "Membranes"},
    {"id": "urn:pearson:work:page-2", "uri": "organelles.xhtml", "type": "slate", "title": "Organelles"},
    {"id": "urn:pearson:work:glossary", "uri": "glossary.json", "type": "glossary", "title": "Glossary"},
    {"id": "urn:pearson:work:notes", "uri": "notes.json", "type": "footnotes", "title": "Notes"}]}"""

private fun citePage(id: String, text: String) =
    "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p id=\"$id\" data-contentUrn=\"urn:$id\">$text</p></body></html>"

/** The book's files as the download keeps them: the reader's cite folder, a page by its id, the glossary by the book's. */
private val citeFiles = mapOf(
    "cite/book-601/page1" to citePage("p1", "A membrane surrounds the cell."),
    "cite/book-601/page2" to citePage("p2", "Organelles do the cell's work."),
    "cite/book-601/glossary_book601.json" to """{"items": [{"itemid": "urn:pearson:work:cytoplasm", "term": {"text": "Cytoplasm"},
        "definition": {"text": "The jelly that fills the cell."}}]}""",
    "cite/book-601/notes" to """{"items": [{"footnoteid": "fn1", "footeNoteIndex": "1",
        "footnotecontent": [{"id": "c1", "elementdata": {"text": "Robert Hooke named the cell in 1665."}}]}]}""")

/** Signs the scholar in and opens "Cell Structure" from the home in the reader ([files]: other or changed files of the book). */
fun openCiteBook(server: StubServer, files: Map<String, String> = emptyMap()): VegaReaderActivity =
    openReader(server, "Cell Structure", toc = citeToc, account = scholar, userId = "user-1006", files = citeFiles + files).first

/** The text view on the reader's screen that is shown and holds [text], else null. */
fun shownText(reader: VegaReaderActivity, text: String): android.widget.TextView? =
    (reader.window.decorView as android.view.ViewGroup).descendants
        .filterIsInstance<android.widget.TextView>().firstOrNull { it.isShown && it.text.toString().contains(text) }

/** What the reader shows, for a failing check: the page, the pages' fragments and the texts on screen. */
fun describeReader(reader: VegaReaderActivity): String =
    "page ${reader.vegaReaderViewModel.bookController.currentPageIndex} in a view of height ${reader.vrActivityBinding.readerView.height}; fragments " +
        reader.supportFragmentManager.fragments.joinToString { f ->
            "${f.javaClass.simpleName}(${f.tag}, resumed=${f.isResumed}, shown=${f.view?.isShown}, height=${f.view?.height}, lists " +
                (f.view as? android.view.ViewGroup)?.descendants?.filterIsInstance<androidx.recyclerview.widget.RecyclerView>()
                    ?.joinToString { "${it.height}/${it.adapter?.itemCount}/${it.childCount}" } + ")" } +
        "; texts " + (reader.window.decorView as android.view.ViewGroup).descendants.filterIsInstance<android.widget.TextView>()
            .filter { it.text.isNotEmpty() }.joinToString { "${it.text.take(30)}(${it.isShown})" }
