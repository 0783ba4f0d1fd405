/*
 * Pins down two String? extensions: parseHtmlByTag returns the inner HTML of the first paragraph
 * element, and removeHtmlTags strips one named tag's wrapper while keeping nested markup.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import org.junit.Assert.assertEquals
import org.junit.Test

class HtmlHelpersTest {

    @Test
    fun parseHtmlByTagGivesTheFirstParagraphContent() {
        assertEquals("Intro <b>one</b>", "<p>Intro <b>one</b></p><p>Two</p>".parseHtmlByTag())
        // Null input gives an empty string rather than null.
        assertEquals("", null.parseHtmlByTag())
    }

    @Test
    fun parseHtmlByTagGivesNothingForHtmlWithoutTheTag() {
        assertEquals("", "<div>Atoms and <b>ions</b></div>".parseHtmlByTag())
    }

    @Test
    fun removeHtmlTagsUnwrapsOnlyTheGivenTag() {
        assertEquals("Cells <i>divide</i>", "<h2>Cells <i>divide</i></h2>".removeHtmlTags("h2"))
        // Blank input with no tag argument also gives an empty string.
        assertEquals("", "  ".removeHtmlTags())
    }
}
