/*
 * Converts a nested BookToc into expandable items and looks titles up by id through the nesting.
 * The test checks how type strings map to ViewType, which nodes carry their uri over as urn, and
 * that the hierarchy survives the conversion.
 */
package toc.util

import com.dratetia.aqua.toc.model.ViewType
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TocBuilderTest {

    /**
     * Children are set only when kids are given, so a leaf keeps the field's default.
     */
    private fun node(id: String, title: String?, type: String?, uri: String?, vararg kids: Children) =
        Children().apply {
            this.id = id; this.title = title; this.type = type; this.uri = uri
            if (kids.isNotEmpty()) children = kids.toList()
        }

    @Test
    fun bookTocBecomesExpandableItemsWithTypesAndBorrowedUris() {
        val toc = BookToc().apply {
            children = listOf(
                node("ch1", "Chapter 1", "chapter", null,
                    node("m1", "Module 1", "MODULE", "m1.xhtml",
                        node("s1", "Slate 1", "slate", "s1.xhtml")),
                    // a leaf without a uri and without children keeps no urn
                    node("p1", "Part 1", "part", null),
                    node("x1", "Unknown", "video", "x1.xhtml")),
            )
        }
        val items = TocBuilder.fromBookToc(toc)

        assertEquals(1, items.size)
        val chapter = items[0]
        // Trace of the type strings: chapter, MODULE and part map to their ViewType in either
        // case, and video maps to no type at all.
        assertEquals(ViewType.CHAPTER, chapter.type)
        // The chapter has no uri of its own and gets no urn, while the module keeps m1.xhtml.
        assertNull(chapter.urn)
        val sub = chapter.expandableSubItemList!!
        assertEquals(listOf("m1", "p1", "x1"), sub.map { it.id })
        assertEquals(ViewType.MODULE, sub[0].type)
        assertEquals("m1.xhtml", sub[0].urn)
        assertEquals(ViewType.PART, sub[1].type)
        assertNull(sub[1].urn)
        assertNull(sub[2].type)
        assertEquals(listOf("s1"), sub[0].expandableSubItemList!!.map { it.id })

        // s1 sits two levels down, under Module 1, and is still found; an unknown id gives null.
        assertEquals("Slate 1", TocBuilder.findTitleById(items, "s1"))
        assertNull(TocBuilder.findTitleById(items, "nope"))
    }
}
