/*
 * Tests PrismAudioBookData.prismToAudioPlayList, which turns a BookToc's children into an audio
 * playlist of chapters, modules and items. DataManager.bookType is global, so each test sets it
 * and an @After hook puts back the value saved at construction. The second test shows that
 * bookType 14 lets a child without audio take the audio of the slate with the same uri.
 */
package com.melvivik.vegareader.model

import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.vegareader.auth.DataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Read-aloud: the audiobook playlist built from the book's TOC. */
class PrismAudioBookDataTest {

    /**
     * Captured when the test instance is built, before any test changes the shared value.
     */
    private val savedBookType = DataManager.bookType

    @After
    fun restore() {
        DataManager.bookType = savedBookType
    }

    /**
     * Builds a TOC node titled "T-" plus its id; no children leaves children null rather than an
     * empty list.
     */
    private fun node(id: String, uri: String?, audio: List<String>?, vararg children: Children) =
        Children().apply {
            this.id = id; title = "T-$id"; this.uri = uri; this.audio = audio
            this.children = if (children.isEmpty()) null else children.toList()
        }

    @Test
    fun chaptersModulesAndTracksComeFromTheTocChildren() {
        DataManager.bookType = 12
        val toc = BookToc().apply {
            children = listOf(
                node("c1", "ch1.xhtml", listOf("c1.mp3"),
                    node("s1", "ch2.xhtml#a", listOf("s1.mp3")),
                    node("s2", "ch1.xhtml#b", null, node("l1", "ch1.xhtml#c", listOf("l1.mp3")))),
                node("c2", "ch3.xhtml", listOf("c2.mp3")),
                node("c3", "ch4.xhtml", null))
        }

        // The playlist takes the first child's title. c3, with no audio and no children, yields no
        // chapter.
        val playlist = PrismAudioBookData.prismToAudioPlayList(toc, 12, "idx")

        assertEquals("T-c1", playlist.title)
        val chapters = playlist.chapters!!
        assertEquals(listOf("c1", "c2"), chapters.map { it.id })
        // The chapter's own audio leads because its first child points into another file.
        val modules = chapters[0].modules!!
        // c1's own audio becomes the first module, ahead of s1 and s2.
        assertEquals(listOf("c1", "s1", "s2"), modules.map { it.id })
        assertEquals(listOf("c1.mp3"), modules[0].urls)
        assertEquals(listOf("s1.mp3"), modules[1].urls)
        // s2 has no audio, so its child l1 appears among its items instead of it getting urls.
        assertEquals(listOf("l1"), modules[2].items!!.map { it.id })
        assertEquals(listOf("c2.mp3"), chapters[1].urls)
        // A chapter without children carries its audio directly and has no module list.
        assertNull(chapters[1].modules)
    }

    @Test
    fun aSlateBookChildWithoutAudioBorrowsTheSlateOfItsUri() {
        DataManager.bookType = 14
        val toc = BookToc().apply {
            children = listOf(node("c1", "ch1.xhtml", null, node("p1", "p1.xhtml", null)))
            slates = listOf(node("slate", "p1.xhtml", listOf("p1.mp3")))
        }

        val modules = PrismAudioBookData.prismToAudioPlayList(toc, 14, "idx").chapters!![0].modules!!

        // p1 has no audio of its own; the slate whose uri is also "p1.xhtml" supplies "p1.mp3".
        assertEquals(listOf("p1"), modules.map { it.id })
        assertEquals(listOf("p1.mp3"), modules[0].urls)
    }
}
