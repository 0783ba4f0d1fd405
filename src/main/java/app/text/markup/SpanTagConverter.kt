/*
 * Turns the styling of Android Spanned text into markup strings. buildTags reads subscript,
 * superscript, StyleSpan, underline and strikethrough spans into opener and closer MarkupTag pairs
 * sorted by position, and can add one pair for a style that covers the whole view. insertTags
 * splices those tag strings into the plain text. tagsToHtml then swaps the placeholder delimiters
 * for angle brackets. The object holds no state, so each call depends only on its arguments.
 */
package app.text.markup

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan

 object SpanTagConverter {
    /**
     * tagList must be sorted by ascending position, as buildTags returns it, because each insert
     * index is shifted by the total length of the tags inserted before it. Example: with content
     * "abcd", an opener of length 7 at 1 and a closer at 3, the opener goes in at index 1 and the
     * closer at 3 + 7 = 10.
     */
    @JvmStatic
    fun insertTags(tagList: List<MarkupTag>, content: String): String {
        // Only the length of this running concatenation is used, as the offset for later inserts.
        var modifiedText = ""
        val strBuilder = StringBuilder(content)
        for (mTag in tagList) {
            // Tags past the end of the text are appended only when they close a tag opened inside it
            if (mTag.position > content.length && !mTag.startTag && mTag.startPosition < content.length) {
                // Appending keeps such closers after everything already placed, for example the
                // whole-text closer at length + 1.
                strBuilder.append(mTag.tag)
                continue
            } else if (mTag.position > content.length) {
                // Any other tag beyond the text, opener or closer, is dropped.
                continue
            }
            // Shift the position by the length of the tags already inserted
            strBuilder.insert(mTag.position + modifiedText.length, mTag.tag)
            modifiedText += mTag.tag
        }
        return strBuilder.toString()

    }

    /**
     * The cast to Spanned throws ClassCastException for text without spans. Each span gives an
     * opener at its start and a closer at its end, and the closer stores that start in
     * startPosition.
     */
    @JvmStatic
    fun buildTags(text: CharSequence, textViewStyle: Int): List<MarkupTag> {
        val tagList: MutableList<MarkupTag> = ArrayList()
        val spannedText = text as Spanned

        for (span in spannedText.getSpans(0, text.length, SubscriptSpan::class.java)) {
            val start = spannedText.getSpanStart(span)
            val end = spannedText.getSpanEnd(span)
            val subScriptOPenerTag =
                createTag("*citeCustomOpenerTag*sub*citeCustomCloseTag*", start, true, -1)
            val subScriptCLoseTag =
                createTag("*citeCustomOpenerTag*/sub*citeCustomCloseTag*", end, false, start)
            tagList.add(subScriptOPenerTag)
            tagList.add(subScriptCLoseTag)
        }

        for (span in spannedText.getSpans(0, text.length, SuperscriptSpan::class.java)) {
            val start = spannedText.getSpanStart(span)
            val end = spannedText.getSpanEnd(span)
            val openTag = createTag("*citeCustomOpenerTag*sup*citeCustomCloseTag*", start, true, -1)
            val closeTag = createTag("*citeCustomOpenerTag*/sup*citeCustomCloseTag*", end, false, start)
            tagList.add(openTag)
            tagList.add(closeTag)
        }

        // Only Typeface.BOLD (1), ITALIC (2) and BOLD_ITALIC (3) pick tags. Any other positive
        // value leaves both strings empty, so this pair inserts nothing.
        if (textViewStyle > 0) {
            val start = 0
            // One past the length sorts this closer after span closers that end at the text's end.
            // insertTags then appends it because it lies beyond the text.
            val end = text.length + 1
            var openTagStyle = ""
            var closeTagStyle = ""
            when (textViewStyle) {
                Typeface.BOLD -> {
                    openTagStyle = "*citeCustomOpenerTag*b*citeCustomCloseTag*"
                    closeTagStyle = "*citeCustomOpenerTag*/b*citeCustomCloseTag*"
                }
                Typeface.ITALIC -> {
                    openTagStyle = "*citeCustomOpenerTag*em*citeCustomCloseTag*"
                    closeTagStyle = "*citeCustomOpenerTag*/em*citeCustomCloseTag*"
                }
                Typeface.BOLD_ITALIC -> {
                    openTagStyle =
                        "*citeCustomOpenerTag*b*citeCustomCloseTag**citeCustomOpenerTag*i*citeCustomCloseTag*"
                    closeTagStyle =
                        "*citeCustomOpenerTag*/b*citeCustomCloseTag**citeCustomOpenerTag*/i*citeCustomCloseTag*"
                }
            }
            val openTag = createTag(openTagStyle, start, true, -1)
            val closeTag = createTag(closeTagStyle, end, false, start)
            tagList.add(openTag)
            tagList.add(closeTag)
        }


        // A StyleSpan with any other style, such as Typeface.NORMAL, still adds a pair of empty
        // tags.
        for (span in spannedText.getSpans(0, text.length, StyleSpan::class.java)) {
            val start = spannedText.getSpanStart(span)
            val end = spannedText.getSpanEnd(span)
            var openTagStyle = ""
            var closeTagStyle = ""
            if (span.style == Typeface.ITALIC) {
                openTagStyle = "*citeCustomOpenerTag*em*citeCustomCloseTag*"
                closeTagStyle = "*citeCustomOpenerTag*/em*citeCustomCloseTag*"
            } else if (span.style == Typeface.BOLD) {
                openTagStyle = "*citeCustomOpenerTag*b*citeCustomCloseTag*"
                closeTagStyle = "*citeCustomOpenerTag*/b*citeCustomCloseTag*"
            } else if (span.style == Typeface.BOLD_ITALIC) {
                openTagStyle =
                    "*citeCustomOpenerTag*b*citeCustomCloseTag**citeCustomOpenerTag*i*citeCustomCloseTag*"
                closeTagStyle =
                    "*citeCustomOpenerTag*/b*citeCustomCloseTag**citeCustomOpenerTag*/i*citeCustomCloseTag*"
            }
            val openTag = createTag(openTagStyle, start, true, -1)
            val closeTag = createTag(closeTagStyle, end, false, start)
            tagList.add(openTag)
            tagList.add(closeTag)
        }


        for (span in spannedText.getSpans(0, text.length, UnderlineSpan::class.java)) {
            val start = spannedText.getSpanStart(span)
            val end = spannedText.getSpanEnd(span)
            val openTag = createTag("*citeCustomOpenerTag*u*citeCustomCloseTag*", start, true, -1)
            val closeTag = createTag("*citeCustomOpenerTag*/u*citeCustomCloseTag*", end, false, start)
            tagList.add(openTag)
            tagList.add(closeTag)
        }

        for (span in spannedText.getSpans(0, text.length, StrikethroughSpan::class.java)) {
            val start = spannedText.getSpanStart(span)
            val end = spannedText.getSpanEnd(span)
            val openTag = createTag("*citeCustomOpenerTag*strike*citeCustomCloseTag*", start, true, -1)
            val closeTag = createTag("*citeCustomOpenerTag*/strike*citeCustomCloseTag*", end, false, start)
            tagList.add(openTag)
            tagList.add(closeTag)
        }
        // sortedWith is stable, so tags at the same position keep the order in which the loops
        // above added them. Example: a subscript closer and an underline opener both at 4 are
        // inserted with the subscript closer first.
        return tagList.sortedWith { o1, o2 -> compareValues(o1.position, o2.position) }
    }

    /**
     * startPosition is stored only for closers. Openers keep the default 0, and the -1 that
     * callers pass is never read.
     */
    private fun createTag(
        tagName: String,
        position: Int,
        isStartTag: Boolean,
        startPosition: Int
    ): MarkupTag {
        val exTag = MarkupTag()
        exTag.position = position
        exTag.startTag = isStartTag
        exTag.tag = tagName
        if (!isStartTag) {
            exTag.startPosition = startPosition
        }
        return exTag
    }

    /**
     * Turns each placeholder-wrapped name into an angle-bracket tag; for example, the sub opener
     * becomes <sub>.
     */
    @JvmStatic
    fun tagsToHtml(text: String): String {
        return text
            .replace("*citeCustomOpenerTag*", "<")
            .replace("*citeCustomCloseTag*", ">")
    }

    /**
     * The placeholders contain no angle brackets, so escaping text that already holds placeholder
     * tags leaves them for tagsToHtml.
     */
    @JvmStatic
    fun escapeHtml(text: String): String {
        return text
            .replace("<", "&lt;")
            .replace(">", "&gt;")
    }
}
