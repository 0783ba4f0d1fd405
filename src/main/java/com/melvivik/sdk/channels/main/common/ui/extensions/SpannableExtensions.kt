/*
 * Edits styled text: splices Spannables, toggles a style span over a selection, strips underlines,
 * normalises web addresses and turns address-like words into links. Link detection splits the text
 * into start/end index pairs per word, tests each word against PATTERN and swaps a match for an
 * HTML anchor whose href comes from checkSpanContains. Most functions return a new
 * SpannableStringBuilder, but clearUnderlineSpans and the toggle-off path of formatSelectedText
 * change the receiver.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan

import androidx.core.text.HtmlCompat

import com.melvivik.sdk.channels.main.common.ui.state.SelectionState

import java.util.regex.Pattern

fun Spannable.append(other: Spannable): Spannable {
    return SpannableStringBuilder(this).append(other)
}

fun Spannable.checkSpanContains(): Spannable {
    var spanCondition = SpannableStringBuilder(this)
    spanCondition = when {
        this.startsWith(WWW, true) and
                !(startsWith(HTTPS, true) || this.startsWith(HTTP, true))
        -> {
            SpannableStringBuilder(HTTPS).append(this)
        }
        !this.startsWith(WWW, true)
                and this.startsWith(HTTPS, true) && !this.startsWith(HTTPS + WWW, true)
        -> {
            SpannableStringBuilder(HTTPS + "www.").append(
                this.subSequence(
                    HTTPS.length,
                    this.length
                )
            )
        }
        !this.startsWith(WWW, true)
                and this.startsWith(HTTP, true) && !this.startsWith(HTTP + WWW, true)
        -> {
            SpannableStringBuilder(HTTPS + "www.").append(
                this.subSequence(
                    HTTP.length,
                    this.length
                )
            )
        }
        !this.startsWith(HTTPS + "www.", true)
                and !this.startsWith(HTTP + "www.", true)
        -> {
            SpannableStringBuilder(HTTPS + "www.").append(this)
        }
        else -> SpannableStringBuilder(this)
    }
    return spanCondition
}

/**
 * Removes the spans from the receiver in place and returns that same object.
 */
fun Spannable.clearUnderlineSpans(): Spannable {
    val spans = this.getSpans(
        0, this.length, UnderlineSpan::class.java
    )
    for (span in spans) {
        this.removeSpan(span)
    }
    return this
}

fun Spannable.formatSelectedText(
    selectionState: SelectionState,
    styleSpan: Any,
    clearFormatting: Boolean = true,
): Spannable {
    val spanBuilder = SpannableStringBuilder()
    val existingSpans = this.getSpans(
        selectionState.start,
        selectionState.end,
        styleSpan.javaClass
    )
    // A span of the same class overlapping the selection toggles the style off: only the first
    // such span is removed, and the receiver itself is returned.
    if (existingSpans.firstOrNull() != null) {
        this.removeSpan(existingSpans.first())
        return this
    }
    if (clearFormatting) {
        for (span in existingSpans) {
            this.removeSpan(span)
        }
    }
    // Rebuilds the text as prefix, selection and suffix so the new span covers exactly the
    // selection, e.g. 'hello world' with selection 6..11 styles 'world'. Inclusive-exclusive means
    // text typed at the span's start is styled, text typed after its end is not.
    spanBuilder.append(this.subSequence(0, selectionState.start))
    val styledTextStart = spanBuilder.length
    spanBuilder.append(
        this.subSequence(
            selectionState.start,
            selectionState.end
        )
    )
    spanBuilder.setSpan(
        styleSpan,
        styledTextStart,
        spanBuilder.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
    spanBuilder.append(this.subSequence(selectionState.end, this.length))
    return spanBuilder
}

private const val HTTP = "http://"
private const val HTTPS = "https://"
private const val WWW = "www."
private val PATTERN: Pattern =
    Pattern.compile("^((https?|http|HTTPS|HTTP)://|(www)\\.)?[a-zA-Z0-9]+(\\.[a-zA-Z0-9]+)+([/?].*)?$")

// Collects the start and end index of every word separated by spaces or line breaks.
private fun getSplitedSpanned(spannable: Spannable): MutableList<Int> {
    // Indices come as inclusive pairs, e.g. 'ab cd' gives [0, 1, 3, 4]; isNewOperator marks that
    // the next non-separator starts a word.
    val spaceAndEndLineIndex = mutableListOf<Int>()
    val spannableString = spannable.toString()
    var index = 0
    var isNewOperator = true
    while (index < spannableString.length) {
        if (spannableString[index] == ' '
            || spannableString[index] == '\n'
        ) {
            if (!isNewOperator) {
                spaceAndEndLineIndex.add(index - 1)
                isNewOperator = true
            }
        } else {
            if (index != spannableString.lastIndex) {
                if (isNewOperator) {
                    spaceAndEndLineIndex.add(index)
                    isNewOperator = false
                }
            } else {
                spaceAndEndLineIndex.add(index)
                isNewOperator = true
            }
        }
        index++
    }
    return spaceAndEndLineIndex
}

fun Spannable.replaceTextWithHyperLink(): Spannable {
    val forFactoryTools = SpannableStringBuilder(this)
    val spannedText = getSplitedSpanned(forFactoryTools)
    var i = 0
    // The anchor keeps the word as its visible text, so later stored indices stay aligned as long
    // as the HTML parse leaves the word's length unchanged.
    while (i < spannedText.lastIndex) {
        val compareAnnotation =
            forFactoryTools.subSequence(
                spannedText[i],
                spannedText[i + 1] + 1
            )
        PATTERN.matcher(compareAnnotation as Spannable).let {
            // PATTERN is anchored at both ends, so a word matches at most once.
            while (it.find()) {
                val urlValue = compareAnnotation.checkSpanContains()
                forFactoryTools.replace(
                    spannedText[i],
                    spannedText[i + 1] + 1,
                    HtmlCompat.fromHtml(
                        "<a href=\"" + urlValue + "\">" + compareAnnotation + "</a>",
                        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
                    ) as Spannable
                )
            }
        }
        i += 2
    }
    return forFactoryTools
}

fun Spannable.replaceTextWithLink(
    spannable: Spannable,
    selectionState: SelectionState
): Spannable {
    val forFactoryTools = SpannableStringBuilder(this)
    // Works on a copy; the receiver keeps its text and spans.
    forFactoryTools.replace(selectionState.start,selectionState.end,spannable)
    return forFactoryTools
}

/**
 * Rewrites <i> to <em>, <b> to <strong> and line-through span elements to <s>; the span match is
 * lazy and case-insensitive, and because MULTILINE doesn't let . cross line breaks, a span
 * containing a newline is left as is.
 */
fun String.toMicrosoftHTMLStandard(): String {
    return this.replace("<i>", "<em>").replace("</i>", "</em>").replace("<b>", "<strong>").replace("</b>", "</strong>")
            .replace("<span style=\"text-decoration:line-through;\">(.+?)</span>".toRegex(setOf(RegexOption.IGNORE_CASE, RegexOption.MULTILINE)), "<s>$1</s>")
}

fun Spannable.replaceTextWithLink(spannable: Spannable, start: Int, end: Int): Spannable {
    val forFactoryTools = SpannableStringBuilder(this)
    forFactoryTools.replace(start, end, spannable)
    return forFactoryTools
}
