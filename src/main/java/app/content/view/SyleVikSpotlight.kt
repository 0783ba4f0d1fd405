/*
 * Maps MathML and inline-image markers in a read-along text onto offsets in the displayed text
 * field, and drives the spotlight colors, frame border and scrolling for highlights. buildMathml
 * swaps each <math> block in content for a "#math" marker and records a '#'-padded placeholder per
 * formula. applyMathData, or mapMathOffsets, then writes those placeholders back in order and
 * notes where each one starts. mapSentences splits both texts into sentences and whitespace
 * tokens, and stores a sentence range map, a word range map and an offset index map on the
 * Element. The scroll helpers share topInset, bottomInset and screenHeight, which callers set on
 * the companion, while applyTheme sets the color resources that applyFrameBorder later resolves.
 */
package app.content.view

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.MathParams
import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml
import com.dratetia.altair.sdk.model.sylevik.SentenceMathml
import com.dratetia.altair.sdk.model.sylevik.WordMathml
import com.dratetia.altair.sdk.util.RangeMap
import com.dratetia.altair.sdk.util.ViewUtils
import java.text.BreakIterator
import kotlin.math.abs
import sylevik.SyleVikParams

/**
 * The class has no instance state; everything lives in the companion, so all callers share one set
 * of insets, screen height and colors.
 */
class SyleVikSpotlight {
    companion object {
        var topInset = 0
        /**
         * A value of -1 makes the next scroll call fill this from CiteUtils.getScreenHeight. The
         * default 0 is never replaced that way, so the thresholds in scrollIfRoom and
         * scrollIfRoomCentered then subtract only the insets.
         */
        var screenHeight = 0
        var bottomInset = 0
        var themeColors: SyleVikParams? = null
            @JvmStatic get
        /**
         * These three hold color resource IDs, not resolved colors. applyTheme swaps them, and
         * applyFrameBorder resolves spotlightColor through Resources.getColor at the time of the
         * call.
         */
        var spotlightColor = R.color.spotlight_default
            @JvmStatic get
        var sentenceColor = R.color.spotlight_sentence_default
            @JvmStatic get
        var elementColor = R.color.spotlight_element_default
            @JvmStatic get
        private val mathRegex = Regex("<math>#+</math>\u00a0[.,]")

        /**
         * Scrolls so that the line holding sentenceEndOffset is in view. The line's top inside the
         * text view is combined with the view's on-screen y, and bottomInset is subtracted or
         * added. The result goes to scrollIfRoom, or to a direct upward scroll when the view's top
         * is above the screen.
         */
        private fun scheduleHighlightScroll(
            scrollViewContainer: RecyclerView,
            highlightedTextView: TextView,
            sentenceEndOffset: Int,
            recyclerViewOnTop: Boolean
        ) {
            // Posting defers the work until after pending layout, so the TextView's layout is
            // usually ready; if it is still null, nothing scrolls.
            highlightedTextView.post {
                val layout = highlightedTextView.layout ?: return@post
                val line = layout.getLineForOffset(sentenceEndOffset)
                val lineTop = layout.getLineTop(line)
                val location = IntArray(2)
                highlightedTextView.getLocationOnScreen(location)

                if (screenHeight == -1) {
                    screenHeight = CiteUtils.getScreenHeight(highlightedTextView.context)
                }

                // A non-negative y means the view's top edge is at or below the screen top, so the
                // target is view top plus line top, minus bottomInset.
                if (location[1] >= 0) {
                    scrollIfRoom(
                        scrollViewContainer,
                        location[1] - bottomInset + lineTop,
                        recyclerViewOnTop
                    )
                } else {
                    // Here the view's top is off screen by |y|. Example: y = -200 and bottomInset
                    // = 50 give hiddenHeight 250. With lineTop 100 the list scrolls by -150, which
                    // is upward. With lineTop 400, scrollIfRoom gets 150.
                    val hiddenHeight = abs(location[1]) + bottomInset
                    if (hiddenHeight > lineTop) {
                        scrollBy(scrollViewContainer, -(hiddenHeight - lineTop))
                    } else {
                        scrollIfRoom(scrollViewContainer, lineTop - hiddenHeight, recyclerViewOnTop)
                    }
                }
            }
        }

        /**
         * Uses a default-locale sentence BreakIterator. Joining the pieces rebuilds the paragraph
         * exactly, because trailing spaces stay with their sentence. An empty paragraph yields an
         * empty list, since next() returns DONE at once.
         */
        private fun splitSentences(paragraph: String): ArrayList<String> {
            val result = ArrayList<String>()
            val iterator = BreakIterator.getSentenceInstance()
            iterator.setText(paragraph)

            var start = iterator.first()
            var end = iterator.next()
            while (end != BreakIterator.DONE) {
                result.add(paragraph.substring(start, end))
                start = end
                end = iterator.next()
            }
            return result
        }

        private fun replaceMathPlaceholders(syleVikContent: String): String {
            var s = syleVikContent
            val r = mathRegex
            if (r.containsMatchIn(s)) {
                while (r.containsMatchIn(s)) {
                    val matchResult = r.find(s)

                    matchResult?.let {
                        val test = it.value
                        // Adding a Regex to a String concatenates its pattern text, so
                        // replaceFirst gets a plain string and matches it literally, dot included.
                        s = s.replaceRange(it.range, "\u00a0$test")
                            .replaceFirst("</math>\u00a0" + Regex("."), "</math>#.")
                            .replaceFirst("</math>\u00a0" + Regex(","), "</math>#,")
                    }
                }
            }
            return s
        }

        // A math placeholder stands for "mat" (or "mat," when followed by punctuation) in the word description
        private fun mathEndOffset(startOffset: Int, str: String): Int {
            // Worked numbers with startOffset 10: a token containing "#math#" gives 14, the exact
            // token "#math" gives 13, and any other token such as "word" gives 14 from its own
            // length.
            return if (str.contains("#math#")) {
                startOffset + 3 + 1
            } else if (str == "#math") {
                startOffset + 3
            } else {
                startOffset + str.length
            }
        }

        /**
         * Scrolls by the whole scrollY, not just by the excess, and only when recyclerViewOnTop is
         * set. Example: screenHeight 2000 with insets 100 and 100 gives a threshold of 1800, so
         * 1900 scrolls by 1900 and 1700 does nothing.
         */
        private fun scrollIfRoom(
            scrollViewContainer: RecyclerView,
            scrollY: Int,
            recyclerViewOnTop: Boolean
        ) {
            if (scrollY > screenHeight - (topInset + bottomInset) && recyclerViewOnTop) {
                scrollViewContainer.scrollBy(0, scrollY)
            }
        }

        /**
         * Same as scrollIfRoom but with a lower threshold, compared as a double: screenHeight 2000
         * with insets totaling 200 gives 2000 / 2.5 - 200 = 600.
         */
        private fun scrollIfRoomCentered(
            scrollViewContainer: RecyclerView,
            scrollY: Int,
            recyclerViewOnTop: Boolean
        ) {
            if (scrollY > screenHeight / 2.5 - (topInset + bottomInset) && recyclerViewOnTop) {
                scrollViewContainer.scrollBy(0, scrollY)
            }
        }

        /**
         * Vertical only; a negative value scrolls the list content upward.
         */
        private fun scrollBy(scrollViewContainer: RecyclerView, scrollY: Int) {
            scrollViewContainer.scrollBy(0, scrollY)
        }

        /**
         * Mode 2 picks the sepia resources, mode 3 the dark ones, and any other value the
         * defaults. elementColor is the same default in every case. Call this before
         * applyFrameBorder so the border uses the chosen color.
         */
        @JvmStatic
        fun applyTheme(themeMode: Int) {
            when (themeMode) {
                2 -> {
                    spotlightColor = R.color.spotlight_sepia
                    sentenceColor = R.color.spotlight_sentence_sepia
                    elementColor = R.color.spotlight_element_default

                }

                3 -> {
                    spotlightColor = R.color.spotlight_dark
                    sentenceColor = R.color.spotlight_sentence_dark
                    elementColor = R.color.spotlight_element_default

                }

                else -> {
                    spotlightColor = R.color.spotlight_default
                    sentenceColor = R.color.spotlight_sentence_default
                    elementColor = R.color.spotlight_element_default
                }
            }
        }

        @JvmStatic
        fun buildMathml(contents: String): SyleVikMathml {
            var contents1 = contents
            val mathml = SyleVikMathml()
            val mathList = ArrayList<SyleVikMathml>()
            while (contents1.contains("<math")) {
                val syleVikMathml = SyleVikMathml()
                val nextIndex = contents1.indexOf("<math")
                // The slice runs from the first "<math" to just past the "math>" of the first
                // closing tag after it.
                val end = contents1.indexOf("math>", contents1.indexOf("</math", nextIndex))
                try {
                    // The substring ends at end + 5, which keeps the whole "math>" of the closing
                    // tag.
                    var mathml1 = contents1.substring(nextIndex, end + 5)

                    ViewUtils.extractTagNames(mathml1).forEach {
                        mathml1 = if (it == "math") {
                            ViewUtils.removeSingleTagClosing(mathml1, "math")
                        } else {
                            ViewUtils.removeSingleTagClosing(mathml1, it)
                        }
                    }

                    // Html.fromHtml drops the markup, so the placeholder length equals the
                    // rendered character count. Example: a formula rendering as "x+1" yields
                    // "<math>###</math>".
                    val mathSubstring =
                        Html.fromHtml(
                            mathml1,
                            Html.FROM_HTML_MODE_LEGACY,
                            null,
                            SpanTagHandler()
                        ).toString()
                    val stringBuilder = StringBuilder("<math>")
                    for (i in mathSubstring.indices) {
                        stringBuilder.append("#")
                    }
                    stringBuilder.append("</math>")
                    syleVikMathml.mathmlText = stringBuilder.toString()
                    mathList.add(syleVikMathml)

                    contents1 =
                        contents1.substring(0, nextIndex) + "\u00a0#math\u00a0" + contents1.substring(end + 5, contents1.length)
                } catch (e: Exception) {
                    // Any failure in slicing or parsing stops the loop, and the formulas collected
                    // before it are still returned.
                    CiteLogger.logThrowable("SyleVikUtils", "Exception", e)
                    break
                }
            }
            mathml.syleVikMathmlList = mathList
            return mathml
        }

        /**
         * Only the size of mathDataList matters here; its items are not read. Each step finds the
         * first remaining "#math" in the builder, records that offset on the index-th placeholder,
         * and replaces the five marker characters with the placeholder text. Earlier markers are
         * already expanded, so each offset is a position in the final text. Example: "a #math b"
         * with "<math>##</math>" gives startOffset 2 and "a <math>##</math> b".
         */
        @JvmStatic
        fun applyMathData(
            syleVikMathml: SyleVikMathml?,
            content: String,
            mathDataList: ArrayList<MathParams>?
        ) {
            var index = 0
            val mutable = SpannableStringBuilder(content)
            if (content.contains("#math") && mathDataList != null) {
                mathDataList.forEach {
                    val newContent = mutable.toString()
                    val startIndex: Int = newContent.indexOf("#math")

                    if (startIndex >= 0) {
                        syleVikMathml?.syleVikMathmlList?.get(index)?.startOffset = startIndex
                        val endIndex: Int = startIndex + 5

                        val text = syleVikMathml?.syleVikMathmlList?.get(index)?.mathmlText
                        mutable.replace(startIndex, endIndex, text)
                    }
                    // index advances even when no marker is found, which keeps the list position
                    // matched to the mathDataList position.
                    index++
                }
            }
            // Written even when nothing was replaced, so mathmlText then equals content.
            syleVikMathml?.mathmlText = mutable.toString()
        }

        /** The form the list, worked-example and poetry views call: [applyMathData]. */
        @JvmStatic
        fun mapMathOffsets(syleVikMathml: SyleVikMathml?, content: String, mathDataList: ArrayList<MathParams>?) =
            applyMathData(syleVikMathml, content, mathDataList)

        /**
         * The stroke width is the progress_dialog_thickness dimension truncated to whole pixels,
         * and its color is whatever spotlightColor holds at call time.
         */
        @JvmStatic
        fun applyFrameBorder(viewGroup: ViewGroup, resources: Resources) {
            // The cast requires sylevik_frame_border to be a shape (GradientDrawable) drawable.
            val border = ResourcesCompat.getDrawable(
                resources,
                R.drawable.sylevik_frame_border, null
            ) as GradientDrawable

            val strokeWidth = resources.getDimension(R.dimen.progress_dialog_thickness).toInt()
            val strokeColor = resources.getColor(spotlightColor, null)
            border.setStroke(strokeWidth, strokeColor)
            viewGroup.background = border
        }

        /**
         * Builds three maps on element: startRange maps read-along sentence spans to
         * SentenceMathml, endRange maps read-along word spans to WordMathml, and indexMap maps
         * each text-field word offset to its read-along word offset. Any early return skips the
         * assignments at the end, so element keeps whatever maps it had before.
         */
        @JvmStatic
        fun mapSentences(
            textFieldContent: String,
            syleVikContent: String,
            element: Element
        ) {
            // txtFieldContent
            val updatedTextFieldContent = textFieldContent
                .replace("#math\u00a0" + Regex("."), "\u00a0#math#.")
                .replace("#math\u00a0" + Regex(","), "\u00a0#math#,")
            // Leading whitespace is stripped so the split does not start with an empty token. Each
            // single whitespace character is a separator, so "x  y" gives ["x", "", "y"]; the word
            // loop handles those empty tokens.
            val trimmedTextFieldContent = updatedTextFieldContent.replace("^\\s*".toRegex(), "")
            val textFieldTrimmed = trimmedTextFieldContent.split("\\s".toRegex()).toTypedArray()

            // syleVikContent
            var updatedSylevikContent = syleVikContent
            // The read-along tokens get the same "#"-before-punctuation form that the text-field
            // tokens got from the replacements above.
            updatedSylevikContent = replaceMathPlaceholders(updatedSylevikContent)
            updatedSylevikContent = updatedSylevikContent.replace("^\\s*".toRegex(), "")
            val sylevikTrimmed = updatedSylevikContent.split("\\s".toRegex()).toTypedArray()

            // Split sentences
            val sylevikTextSentences =
                splitSentences(updatedSylevikContent.replace("^\\s*".toRegex(), ""))
            // Built from the unmodified textFieldContent. Sentences from the two texts are paired
            // purely by position.
            val txtFieldSentences =
                splitSentences(textFieldContent.replace("^\\s*".toRegex(), ""))

            // Load sentences in skip range
            val sentenceMap = RangeMap()
            val sbDescription = StringBuilder()
            val sbSylevikDescription = StringBuilder()
            // When the read-along text has fewer sentences, the method returns here and no map
            // reaches element.
            for ((skipOffset, sentence) in txtFieldSentences.withIndex()) {
                if (skipOffset >= sylevikTextSentences.size)
                    return
                // This branch handles only the first sentence. It matches the else branch except
                // that it writes 0 for both start offsets, which equal the empty builders' lengths
                // anyway.
                if (sbDescription.isEmpty()) {
                    val sentenceMathml = SentenceMathml()
                    val mathmlText: String
                    if (sentence.contains("#math")) {
                        // Each "#math" becomes a single space, so text-field sentence offsets
                        // count a formula as one character.
                        mathmlText = sentence.replace("#math", " ")
                        sentenceMathml.isSentenceHasMathml = true
                    } else {
                        mathmlText = sentence
                    }
                    var mathmlReplace = mathmlText
                    if (sentence.contains("#inlineimg")) {
                        // When an inline image marker is present, the text is rebuilt from the raw
                        // sentence with only "#inlineimg" replaced.
                        mathmlReplace = txtFieldSentences[skipOffset].replace("#inlineimg", " ")
                    }

                    // Removes the no-break-spaced image marker, every "◳" and the math tags, so
                    // the read-along offsets count only visible characters.
                    val sylevikTextTrimmed =
                        sylevikTextSentences[skipOffset].replace(
                            "\u00a0#inlineimg" + Regex("\u00a0"),
                            ""
                        ).replace("◳".toRegex(), "").replace("</math>","").replace("<math>","")

                    sentenceMathml.sentenceStartOffset = 0
                    sentenceMathml.mathmlText = mathmlReplace
                    sentenceMathml.syleVikText = sylevikTextTrimmed.trim()
                    sentenceMathml.sentenceEndOffset = mathmlReplace.length + sentenceMathml.sentenceStartOffset
                    sentenceMathml.syleVikSentenceOffset = 0
                    // The key starts at the length of the untrimmed read-along text built so far,
                    // but it spans only the trimmed sentence. Example: after a first sentence "Hi
                    // there. " of 10 characters, the next one is keyed from 10.
                    sentenceMap.addRange(
                        sentenceMathml.syleVikSentenceOffset,
                        sentenceMathml.syleVikSentenceOffset + sentenceMathml.syleVikText!!.length,
                        sentenceMathml
                    )
                    sbDescription.append(mathmlReplace)
                    sbSylevikDescription.append(sylevikTextTrimmed)
                } else {
                    val sentenceMathml = SentenceMathml()

                    val mathmlText: String = if (sentence.contains("#math")) {
                        sentenceMathml.isSentenceHasMathml = true
                        sentence.replace("#math", " ")
                    } else {
                        sentence
                    }
                    var mathmlReplace = mathmlText
                    if (sentence.contains("#inlineimg")) {
                        mathmlReplace = txtFieldSentences[skipOffset].replace("#inlineimg", " ")
                    }

                    val sylevikTextTrimmed =
                        sylevikTextSentences[skipOffset].replace(
                            "\u00a0#inlineimg" + Regex("\u00a0"),
                            ""
                        ).replace("◳".toRegex(), "").replace("</math>","").replace("<math>","")

                    // Offsets continue from the text already appended, so every sentence's span is
                    // relative to the start of the whole text field.
                    sentenceMathml.sentenceStartOffset = sbDescription.length
                    sentenceMathml.mathmlText = mathmlReplace
                    sentenceMathml.sentenceEndOffset =
                        mathmlReplace.length + sentenceMathml.sentenceStartOffset
                    sentenceMathml.syleVikText = sylevikTextTrimmed.trim()
                    sentenceMathml.syleVikSentenceOffset = sbSylevikDescription.length
                    sentenceMap.addRange(
                        sentenceMathml.syleVikSentenceOffset,
                        sentenceMathml.syleVikSentenceOffset + sentenceMathml.syleVikText!!.length,
                        sentenceMathml
                    )
                    sbDescription.append(mathmlReplace)
                    sbSylevikDescription.append(sylevikTextTrimmed)
                }
            }

            // Load words to skips
            var skipTotal = 0
            // wordSkips maps a text-field token index to its start in sbWordDesc. That rebuilt
            // string writes math tokens as "mat" or "mat,", images as "##", and other words as
            // they stand. indexSkips is filled later, from those offsets to read-along offsets.
            val wordSkips = HashMap<Int, Int>()
            val indexSkips = HashMap<Int, Int>()
            val sbWordDesc = StringBuilder()
            val sbWordsDescSylevik = StringBuilder()
            // lastText records what was appended last, so the next token knows whether to add a
            // separator. Example: ["x", "", "y"] gives wordSkips {0: 0, 1: 2, 2: 2} and "x y",
            // because the empty token's space also serves "y".
            var lastText = ""
            for ((index, retainedWord) in textFieldTrimmed.withIndex()) {
                if (index == 0 && retainedWord.contains("#math#")) {
                    wordSkips[index] = 0
                    sbWordDesc.append("mat,")
                    lastText = "mat"
                } else if (index == 0 && retainedWord.contains("#math")) {
                    wordSkips[index] = 0
                    sbWordDesc.append("mat")
                    lastText = "mat"
                } else if (index == 0 && retainedWord.contains("#inlineimg")) {
                    wordSkips[index] = 0
                    sbWordDesc.append("##")
                    lastText = "##"
                } else if (index == 0) {
                    wordSkips[index] = sbWordDesc.length
                    sbWordDesc.append(retainedWord)
                    lastText = retainedWord
                } else if (retainedWord.contains("#math#")) {
                    sbWordDesc.append(" ")
                    wordSkips[index] = sbWordDesc.length
                    sbWordDesc.append("mat,")
                    lastText = "mat"
                } else if (retainedWord.contains("#math")) {
                    if (lastText != " ") {
                        sbWordDesc.append(" ")
                    }
                    wordSkips[index] = sbWordDesc.length
                    sbWordDesc.append("mat")
                    lastText = "mat"
                } else if (retainedWord.contains("#inlineimg")) {
                    if (lastText != " ") {
                        sbWordDesc.append(" ")
                    }
                    wordSkips[index] = sbWordDesc.length
                    sbWordDesc.append("##")
                    lastText = "##"
                } else if (retainedWord == "") {
                    if (lastText == "##") {
                        sbWordDesc.append("  ")
                    } else {
                        sbWordDesc.append(" ")
                    }
                    wordSkips[index] = sbWordDesc.length
                    lastText = " "
                } else {
                    if (lastText != " " && lastText != "mat") {
                        sbWordDesc.append(" ")
                    }
                    wordSkips[index] = sbWordDesc.length
                    sbWordDesc.append(retainedWord)
                    lastText = retainedWord
                }

                // Copies a text-field token holding "◳" into the same read-along position, so the
                // word loop below sees and skips the marker.
                if (retainedWord.contains("◳") && index <= sylevikTrimmed.size - 1) {
                    sylevikTrimmed[index] = retainedWord
                }
            }

            // Map the read-along words onto their offsets in the text field
            val wordMap = RangeMap()
            // skipTotal is the shared cursor into sylevikTrimmed, textFieldTrimmed and
            // wordSkips. Image tokens advance it an extra step, so they get no word entry.
            for ((index, word) in sylevikTrimmed.withIndex()) {
                // The check reads the token at index, while the lookup below reads the token at
                // skipTotal.
                if (word.contains("#inlineimg") || word == "◳") {
                    skipTotal++
                }

                // Stops pairing once every text-field token has been used. Running past the
                // read-along tokens returns at once, before element is updated.
                if (skipTotal < wordSkips.size) {
                    if (skipTotal >= sylevikTrimmed.size)
                        return
                    val imgFiltered = sylevikTrimmed[skipTotal]
                    // When the token at skipTotal is itself an image marker, nothing is recorded
                    // and skipTotal does not move in this pass.
                    if (!imgFiltered.contains("#inlineimg") && imgFiltered != "◳") {
                        val wordMathml = WordMathml()
                        // The first read-along word starts at read-along offset 0 and at
                        // text-field offset 0, or 3 when the word carries "#inlineimg". Its
                        // wordMap range covers the whole first word.
                        if (index == 0) {
                            if (imgFiltered.contains("◳")) {
                                sbWordsDescSylevik.append(imgFiltered.replace("◳","").replace("</math>", "").replace("<math>", ""))
                            } else {
                                sbWordsDescSylevik.append(sylevikTrimmed[skipTotal].replace("</math>", "").replace("<math>", ""))
                            }

                            wordMathml.wordStartOffset =
                                if (word.contains("#inlineimg")) 3 else 0
                            wordMathml.wordEndOffset = mathEndOffset(wordMathml.wordStartOffset, textFieldTrimmed[skipTotal])
                            wordMathml.syleVikWordOffset = 0
                            wordMathml.mathmlText = imgFiltered
                            wordMathml.wordHasMathml = imgFiltered.contains("</math>#") || imgFiltered.contains("</math>")
                            if (wordSkips[skipTotal] != null) {
                                indexSkips[wordSkips[skipTotal]!!] = 0
                            }

                            // For a math word, the word is attached to the sentence whose range
                            // covers its read-along offset. A later math word in the same sentence
                            // overwrites mathmlStartOffset and mathmlEndOffset, while mathmlList
                            // keeps every one. The range is re-added with the same bounds and the
                            // updated object.
                            if (wordMathml.wordHasMathml && sentenceMap.getValueFor(wordMathml.syleVikWordOffset) != null) {
                                val wordSentenceMathml =
                                    sentenceMap.getValueFor(wordMathml.syleVikWordOffset) as SentenceMathml
                                wordSentenceMathml.mathmlStartOffset = wordMathml.wordStartOffset
                                wordSentenceMathml.mathmlEndOffset = wordMathml.wordEndOffset
                                wordSentenceMathml.isSentenceHasMathml = true
                                if (wordSentenceMathml.mathmlList == null) {
                                    wordSentenceMathml.mathmlList = ArrayList()
                                }
                                wordSentenceMathml.mathmlList?.add(wordMathml)
                                sentenceMap.addRange(
                                    wordSentenceMathml.syleVikSentenceOffset,
                                    wordSentenceMathml.syleVikSentenceOffset + wordSentenceMathml.syleVikText!!.length,
                                    wordSentenceMathml
                                )
                            }
                            wordMap.addRange(
                                0,
                                sbWordsDescSylevik.length,
                                wordMathml
                            )
                        } else if (imgFiltered.contains("</math>")) {
                            val newText = imgFiltered.replace("</math>", "").replace("<math>","")
                            sbWordsDescSylevik.append(" ")
                            wordMathml.wordStartOffset = wordSkips[skipTotal]!!
                            wordMathml.syleVikWordOffset = sbWordsDescSylevik.length
                            if (wordSkips[skipTotal] != null) {
                                indexSkips[wordSkips[skipTotal]!!] = sbWordsDescSylevik.length
                            }
                            sbWordsDescSylevik.append(newText)
                            wordMathml.mathmlText = newText
                            wordMathml.wordHasMathml = true
                            wordMathml.wordEndOffset = mathEndOffset(wordMathml.wordStartOffset, textFieldTrimmed[skipTotal])

                            if (sentenceMap.getValueFor(wordMathml.syleVikWordOffset) != null) {
                                val wordSentenceMathml =
                                    sentenceMap.getValueFor(wordMathml.syleVikWordOffset) as SentenceMathml
                                wordSentenceMathml.mathmlStartOffset = wordMathml.wordStartOffset
                                wordSentenceMathml.mathmlEndOffset = wordMathml.wordEndOffset
                                wordSentenceMathml.isSentenceHasMathml = true

                                if (wordSentenceMathml.mathmlList == null) {
                                    wordSentenceMathml.mathmlList = ArrayList()
                                }
                                wordSentenceMathml.mathmlList?.add(wordMathml)
                                sentenceMap.addRange(
                                    wordSentenceMathml.syleVikSentenceOffset,
                                    wordSentenceMathml.syleVikSentenceOffset + wordSentenceMathml.syleVikText!!.length,
                                    wordSentenceMathml
                                )
                            }
                            wordMap.addRange(
                                wordMathml.syleVikWordOffset,
                                sbWordsDescSylevik.length,
                                wordMathml
                            )
                            // A second range, starting one character earlier, maps the separating
                            // space to this word too. Example: syleVikWordOffset 6 gives ranges
                            // starting at 6 and at 5.
                            wordMap.addRange(
                                wordMathml.syleVikWordOffset - 1,
                                sbWordsDescSylevik.length,
                                wordMathml
                            )
                        } else if (imgFiltered != "") {
                            sbWordsDescSylevik.append(" ")
                            wordMathml.wordStartOffset = wordSkips[skipTotal]!!
                            wordMathml.syleVikWordOffset = sbWordsDescSylevik.length
                            if (wordSkips[skipTotal] != null) {
                                indexSkips[wordSkips[skipTotal]!!] = sbWordsDescSylevik.length
                            }
                            // Only the appended read-along text drops "◳" or "#inlineimg";
                            // mathmlText keeps the raw token.
                            if (imgFiltered.contains("◳")) {
                                sbWordsDescSylevik.append(imgFiltered.replace("◳",""))
                            } else if (imgFiltered.contains("#inlineimg")) {
                                sbWordsDescSylevik.append(imgFiltered.replace("#inlineimg",""))
                            } else {
                                sbWordsDescSylevik.append(imgFiltered)
                            }
                            wordMathml.mathmlText = imgFiltered
                            wordMathml.wordEndOffset = mathEndOffset(wordMathml.wordStartOffset, textFieldTrimmed[skipTotal])
                            wordMap.addRange(
                                wordMathml.syleVikWordOffset,
                                sbWordsDescSylevik.length,
                                wordMathml
                            )
                        }
                        // Advances once for each token consumed here, keeping the read-along,
                        // text-field and wordSkips positions in step.
                        skipTotal++
                    }
                }
            }

            // Reached only when both loops finish without returning early.
            element.startRange = sentenceMap
            element.indexMap = indexSkips
            element.endRange = wordMap
        }



        /**
         * Scrolls [recyclerView] so that [view] comes into sight.
         */
        @JvmStatic
        fun scrollToView(
            recyclerView: RecyclerView,
            view: View,
            canScrollTop: Boolean
        ) {
            // After layout, a view whose top is on screen is passed to scrollIfRoomCentered with
            // its y minus bottomInset. One above the screen is scrolled up by its hidden height
            // plus bottomInset. Example: y = -120 and bottomInset 40 give scrollBy -160.
            view.post {
                val location = IntArray(2)
                view.getLocationOnScreen(location)

                if (screenHeight == -1) {
                    screenHeight = CiteUtils.getScreenHeight(view.context)
                }

                if (location[1] >= 0) {
                    scrollIfRoomCentered(
                        recyclerView,
                        location[1] - bottomInset,
                        canScrollTop
                    )
                } else {
                    scrollBy(recyclerView, -(abs(location[1]) + bottomInset))
                }
            }
        }

        /**
         * Public entry point; all of the work happens in scheduleHighlightScroll.
         */
        @JvmStatic
        fun scrollToHighlight(
            recyclerView: RecyclerView,
            highlightedTextView: TextView,
            endOffSet: Int,
            canScrollTop: Boolean
        ) {
            scheduleHighlightScroll(
                recyclerView,
                highlightedTextView,
                endOffSet,
                canScrollTop
            )
        }

        /**
         * Zeroes the padding on all sides and removes any background, including a border set by
         * applyFrameBorder.
         */
        @JvmStatic
        fun clearBackground(viewGroup: ViewGroup) {
            viewGroup.setPadding(0, 0, 0, 0)
            viewGroup.background = null
        }

    }
}
