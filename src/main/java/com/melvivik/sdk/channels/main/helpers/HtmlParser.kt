/*
 * Converts an HTML string into an Android Spannable in stages: mention ids become bold user names,
 * each formula and youtube element collapses to one marker character, each anchor becomes its
 * visible text, and every remaining tag is stripped, with blockquote and br left as line breaks.
 * Each stage records what it removed as Tag entries in shared lists. Later stages shift the
 * earlier entries so their positions match the shrunken text. The markup methods then attach spans
 * at those positions, and each list is cleared by its own extraction step, so hasFormulas reflects
 * the latest fromHtml call.
 */
package com.melvivik.sdk.channels.main.helpers

import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.QuoteSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.Log
import com.melvivik.sdk.channels.base.network.models.channels.comments.Mention
import com.melvivik.sdk.channels.main.utils.extensions.dpToPx
import units.dimension
import java.util.regex.Pattern

object HtmlParser {

    private var colorN: Int = 0
    /**
     * Width in pixels passed to each FormulaSpan: the system display width minus dimension(68)
     * converted through dpToPx.
     */
    private val maxWidth = Resources.getSystem().displayMetrics.widthPixels - dimension(68).dpToPx.toInt()

    /**
     * Each list holds the Tag entries from one extraction stage; position is an index into the
     * text, and for links parameter holds the length of the visible text.
     */
    private val formulas = ArrayList<Tag>()
    private val youtubes = ArrayList<Tag>()
    private val links = ArrayList<Tag>()
    private val tagsList = ArrayList<Tag>()

    private val colors = listOf(
            0xFFFFFF99.toInt(),
            0xFF99FFFF.toInt(),
            0xFFFF99FF.toInt(),
            0xFFFF9999.toInt(),
            0xFF99FF99.toInt(),
            0xFF9999FF.toInt()
    )

    /**
     * Repeatedly finds the first annotation element and replaces it with the single charHash
     * character of its inner text, with nested tags stripped. It records that text together with
     * the marker's index. The pattern is rerun from the start after each replacement, so each
     * recorded position is already valid in the returned text.
     */
    private fun extractFormulas(atext: String): String {
        formulas.clear()
        var text: String = atext
        while (true) {
            val m = Pattern.compile(FORMULA_REGEX, Pattern.MULTILINE).matcher(text)
            if (m.find()) {
                val tagStr = m.group(0)
                val paramCode = m.group(1)
                val param = paramCode?.replace("<(.*?)>".toRegex(), "")
                if (tagStr != null && param != null) {
                    val pos = m.start()
                    text = text.replaceRange(pos, pos + tagStr.length, charHash(param).toString())
                    formulas.add(Tag(param, pos, tagStr.length, null))
                }
            } else {
                break
            }
        }
        return text
    }

    /**
     * Same single-character collapse as extractFormulas, applied to youtube elements; the
     * tag-stripped inner text becomes the Tag's inner value.
     */
    private fun extractYoutube(atext: String): String {
        youtubes.clear()
        var text: String = atext
        while (true) {
            val m = Pattern.compile(YOUTUBE_REGEX, Pattern.MULTILINE).matcher(text)
            if (m.find()) {
                val tagStr = m.group(0)
                val paramCode = m.group(1)
                val param = paramCode?.replace("<(.*?)>".toRegex(), "")
                val pos = m.start()
                if (tagStr != null && param != null) {
                    val newText = text.replaceRange(pos, pos + tagStr.length, "" + charHash(param))
                    text = newText
                    youtubes.add(Tag(param, pos, tagStr.length, null))
                }
            } else {
                break
            }
        }
        return text
    }

    private fun extractMentions(atext: String, mentions: List<Mention>?): String {
        if (mentions.isNullOrEmpty()) {
            return atext
        } else {
            val mappedMentions = LinkedHashMap<String?, String?>()
            mentions.forEach {
                mappedMentions[it.userId] = it.userName
            }
            // DOT_MATCHES_ALL lets a user element span line breaks; the return inside apply exits
            // the whole method with the rebuilt string.
            Regex("$USER_REGEX",RegexOption.DOT_MATCHES_ALL).apply {
                val sb = StringBuilder()
                var lastPos = 0
                findAll(atext).forEach {
                    sb.append(atext, lastPos, it.range.first)
                    var userTag = it.groupValues[1]
                    val userId = userTag.replace("<.*?>".toRegex(), "").trim()
                    val userName = mappedMentions[userId]
                    if (userName != null) {
                        userTag = userTag.replace(userId, "<strong>@$userName</strong>")
                    }
                    sb.append(userTag)
                    // range.last is inclusive, so copying resumes just past the match.
                    lastPos = it.range.last + 1
                }
                return sb.append(atext, lastPos, atext.length).toString()
            }
        }


    }


    /**
     * Replaces each anchor with its visible text, inner tags stripped, and records the href as
     * inner, the start index as position and the visible length as parameter, which later sets the
     * URLSpan's extent. For example, <a href="x">hi</a> at index 3 gives Tag(x, 3, 18, 2).
     */
    private fun extractLinks(atext: String): String {
        links.clear()
        var text: String = atext
        while (true) {
            val m = Pattern.compile(LINKS_REGEX, Pattern.MULTILINE).matcher(text)
            if (m.find()) {
                val tagStr = m.group(0)
                val paramCode = m.group(1)
                val param = m.group(2)
                val htmlParam = param?.replace("<(.*?)>".toRegex(), "")
                val pos = m.start()
                if (tagStr != null && paramCode != null && htmlParam != null) {
                    text = text.replaceRange(pos, pos + tagStr.length, htmlParam)
                    links.add(Tag(paramCode, pos, tagStr.length, htmlParam.length))
                }
            } else {
                break
            }
        }

        return text
    }


    /**
     * Strips every remaining tag and puts a newline in place of blockquote, /blockquote, br and br
     * /. tagLength stores the net number of characters removed, so <br> gives 4 - 1 = 3 and
     * shifting other markups by it matches the text change. A final /all Tag at the end of the
     * text closes the last run in markupTags.
     */
    private fun extractTags(intext: String): String {
        tagsList.clear()
        var text = intext

        while (true) {
            val m = Pattern.compile(TAGS_REGEX, Pattern.MULTILINE).matcher(text)
            if (m.find()) {
                val tag = m.group(1)
                if (tag != null) {
                    var sourceTag: String? = m.group(0)
                    if (sourceTag == null) {
                        sourceTag = ""
                    }
                    val pos = m.start()
                    var addChar = ""
                    if (tag == "blockquote" || tag == "/blockquote") {
                        addChar = "\n"
                    }
                    if (tag == "br /" || tag == "br") {
                        addChar = "\n"
                    }

                    tagsList.add(Tag(tag, pos, sourceTag.length - addChar.length, null))
                    text = text.replaceRange(pos, pos + sourceTag.length, addChar)
                }
            } else {
                break
            }
        }
        tagsList.add(Tag("/all", text.length, 0, null))

        return text
    }


    /**
     * Uses the colour-only QuoteSpan constructor up to Android P; above that it also sets stripe
     * width and gap from QUOTE_STRAP_WIDTH and QUOTE_MARGIN converted via dpToPx.
     */
    private fun makeQuoteSpan(): QuoteSpan =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                QuoteSpan(QUOTE_COLOR)
            } else {
                val stripeWidth = dimension(QUOTE_STRAP_WIDTH).dpToPx.toInt()
                val gapWidth = dimension(QUOTE_MARGIN).dpToPx.toInt()
                QuoteSpan(
                        QUOTE_COLOR,
                        stripeWidth,
                        gapWidth
                )
            }

    /**
     * Cycles through colors starting from the second entry: colorN goes 1 to 5 and then wraps to
     * 0, so the first call returns colors[1].
     */
    private fun markColor(): Int {
        colorN++
        if (colorN >= colors.size) {
            colorN = 0
        }
        return colors[colorN]
    }


    /**
     * Each formula covers exactly its one marker character; if creating or setting the span
     * throws, the stack trace is printed and that formula is skipped.
     */
    private fun markupFormulas(builder: SpannableString, textSizePx: Float?) {
        formulas.forEach {

            val f = it.inner
            val p = it.position
            try {
                builder.setSpan(FormulaSpan(f, maxWidth, textSizePx), p, p + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Spans run over the visible link text; a range outside the string is logged instead of set.
     */
    private fun markupLinks(builder: SpannableString) {
        links.forEach {

            val link = it.inner
            val p = it.position
            val ss = URLSpan(link)
            if (p >= 0 && (p + it.parameter!!) <= builder.length) {
                builder.setSpan(ss, p, p + it.parameter, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                Log.e(TAG_HTML_PARSER, "ERROR setSpan($p:${p + it.parameter!!})")
            }
        }
    }

    /**
     * Both a StaticURLSpan and a StaticClickableSpan go on the single marker character of each
     * youtube element.
     */
    private fun markupYoutubes(builder: SpannableString) {
        youtubes.forEach {

            val link = it.inner
            val p = it.position
            val ss = StaticURLSpan(link, link)
            builder.setSpan(ss, p, p + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(StaticClickableSpan(link), p, p + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Walks consecutive Tag pairs and treats each pair as a run from the current tag to the next.
     * curFlags is updated by the current tag: opening tags add MarkupFlags.fromTag and closing
     * tags remove it. Every non-empty run gets a StyleSpan, plus underline or strikethrough when
     * flagged, so Tags at 0 and 5 with the /all sentinel at 10 yield runs [0,5) and [5,10).
     */
    private fun markupTags(builder: SpannableString) {
        var curFlags = setOf<MarkupFlags>()
        for (j in 0..(tagsList.size - 2)) {
            val curTag = tagsList[j]
            var nextTag: Tag? = null
            // A blockquote run extends to its matching /blockquote instead of to the next tag, so
            // the quote stripe covers everything inside.
            if (curTag.inner == "blockquote") {
                for (i in (j + 1)..(tagsList.size - 2)) {
                    if (tagsList[i].inner == "/" + curTag.inner) {
                        nextTag = tagsList[i]
                        break
                    }
                }
            }
            if (nextTag == null) {
                nextTag = tagsList[j + 1]
            }
            val nextTagPosition = nextTag.position
            if (curTag.inner.startsWith('/')) {
                val stream = curTag.inner.substring(1)
                curFlags = curFlags - MarkupFlags.fromTag(stream)
            } else {
                curFlags = curFlags + MarkupFlags.fromTag(curTag.inner)
            }
            if (curTag.position < nextTagPosition) {
                if (MarkupFlags.MarkupUnderline in curFlags) {
                    builder.setSpan(UnderlineSpan(), curTag.position, nextTagPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (MarkupFlags.MarkupStrike in curFlags) {
                    builder.setSpan(StrikethroughSpan(), curTag.position, nextTagPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (MarkupFlags.MarkupQuote in curFlags) {
                    val quoteSpan = makeQuoteSpan()
                    var pos = curTag.position
                    // Skips the newline that extractTags put in place of the blockquote tag, so
                    // the stripe starts on the quoted text.
                    if (builder[pos] == '\n') {
                        pos++
                    }
                    if (pos < nextTagPosition) {
                        builder.setSpan(quoteSpan, pos, nextTagPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    // The quote flag is dropped right after use because the whole quote has
                    // already been spanned at once.
                    curFlags = curFlags - MarkupFlags.MarkupQuote
                }
                builder.setSpan(
                        when {
                            curFlags.containsAll(listOf(MarkupFlags.MarkupBold, MarkupFlags.MarkupItalic)) -> StyleSpan(Typeface.BOLD_ITALIC)
                            MarkupFlags.MarkupBold in curFlags -> StyleSpan(Typeface.BOLD)
                            MarkupFlags.MarkupItalic in curFlags -> StyleSpan(Typeface.ITALIC)
                            else -> StyleSpan(Typeface.NORMAL)
                        },
                        curTag.position,
                        nextTagPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (j == tagsList.size - 2) {
                break
            }
        }
    }

    /**
     * Moves every Tag whose position is at or after from by the given amount, in place, replacing
     * each entry with a new Tag; returns the same list.
     */
    private fun shiftMarkups(array: MutableList<Tag>, from: Int, by: Int): MutableList<Tag> {
        for (i in array.indices) {
            val tag = array[i]
            array[i] = Tag(tag.inner, tag.position + if (tag.position >= from) by else 0, tag.tagLength, tag.parameter)
        }
        return array
    }


    /**
     * Runs the stages in a fixed order, because each later stage's removals must be applied to
     * positions recorded by earlier ones. A null html yields an empty SpannableString.
     */
    fun fromHtml(html: String?, mentions: List<Mention>? = null, textSizePx: Float?): Spannable {
        Log.d(TAG_HTML_PARSER, "FromHTML:$html")
        if (html == null) {
            return SpannableString("")
        }
        var text = html
                .toMicrosoftHTMLStandard()
                .removeNBSP()
        text = extractMentions(text, mentions)
        text = extractFormulas(text)
        text = extractYoutube(text)

        // Each youtube element shrank to one character, so formulas after it move left by
        // tagLength - 1.
        youtubes.forEach {
            shiftMarkups(formulas, it.position, -(it.tagLength - 1))
        }


        text = extractLinks(text)
        // An anchor shrank from tagLength to its visible text length, so later formulas and
        // youtubes move left by the difference.
        links.forEach {
            shiftMarkups(formulas, it.position, -(it.tagLength - it.parameter!!))
            shiftMarkups(youtubes, it.position, -(it.tagLength - it.parameter))
        }

        text = extractTags(text)
        // Positions from extractTags already refer to the stripped text, so every marker at or
        // after each tag moves left by that tag's net removed length.
        tagsList.forEach {
            val tag = it
            shiftMarkups(formulas, tag.position, -tag.tagLength)
            shiftMarkups(youtubes, tag.position, -tag.tagLength)
            shiftMarkups(links, tag.position, -tag.tagLength)
        }



        var lastTag: Tag? = null
        // a "<p>" directly after a "</p>" gets a line break between them
        tagsList.forEach {
            val tag = it
            if (tag.inner == "p" && lastTag != null && lastTag?.position == tag.position && lastTag?.inner == "/p") {
                // The inserted newline pushes every marker at that index one place to the right,
                // including the current p Tag and the Tags after it in tagsList.
                text = text.replaceRange(tag.position, tag.position, "\n")
                shiftMarkups(formulas, tag.position, 1)
                shiftMarkups(youtubes, tag.position, 1)
                shiftMarkups(links, tag.position, 1)
                shiftMarkups(tagsList, tag.position, 1)
            }
            lastTag = tag.copy()
        }

        if (formulas.isNotEmpty()) {
            text = "$text\n"
        }

        val res = SpannableString(text)

        // Spans are set only after all text edits, because every recorded position refers to the
        // final string.
        markupFormulas(res, textSizePx)
        markupLinks(res)
        markupYoutubes(res)
        markupTags(res)

        return res
    }

    /**
     * Reports on the formulas list left by the most recent fromHtml call.
     */
    fun hasFormulas() = formulas.isNotEmpty()
}
