/*
 * prepareFilterItems turns an AnnotationFilterResponse into the notebook's filter entries, each
 * with a title, count, FilterType and id. The tests fix the output order as total, chapters, then
 * colors in a set order. They also fix how color names map to titles and that an empty response
 * yields nothing.
 */
package com.melvivik.vegareader.model

import com.dratetia.ada.notebook.model.FilterType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Notebook: the filter entries built from the server's annotation counts. */
class AnnotationFilterExtTest {

    @Test
    fun entriesComeInTheFixedOrderWhateverTheResponseOrder() {
        val response = AnnotationFilterResponse(
            chapters = listOf(AnnotationFilterResponse.Chapter(3, "Chapter 1", "ch1")),
            colors = listOf(
                AnnotationFilterResponse.Color(1, "blue"),
                AnnotationFilterResponse.Color(2, "NOCOLOR"),
                AnnotationFilterResponse.Color(4, "Green"),
                AnnotationFilterResponse.Color(9, "green")
            ),
            Total = AnnotationFilterResponse.TotalAnnotations(7)
        )

        val items = response.prepareFilterItems()

        // Colors follow a fixed order, not the response's: Green, then NOCOLOR shown as "Blank",
        // then blue shown as "Blue-Instructor note".
        assertEquals(listOf("All Notes", "Chapter 1", "Green", "Blank", "Blue-Instructor note"), items.map { it.title })
        // Only one green entry appears, with "Green"'s count 4; the lower-case "green" with 9 is
        // not added to it.
        assertEquals(listOf(7, 3, 4, 2, 1), items.map { it.count })
        assertEquals(listOf(FilterType.ALL, FilterType.CHAPTERS, FilterType.COLORS, FilterType.COLORS, FilterType.COLORS), items.map { it.type })
        assertEquals("ch1", items[1].id)
    }

    @Test
    fun anEmptyResponseGivesNoEntries() {
        // An empty response gives no entries at all, not even "All Notes".
        assertTrue(AnnotationFilterResponse().prepareFilterItems().isEmpty())
    }
}
