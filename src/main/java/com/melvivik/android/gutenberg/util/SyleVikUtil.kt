package com.melvivik.android.gutenberg.util

import com.melvivik.android.gutenberg.model.SyleVikData
import com.melvivik.android.gutenberg.model.SyleVikInfo
import com.melvivik.android.gutenberg.model.SyleVikSelectorElement
import com.melvivik.android.gutenberg.model.SyleVikSelectorSentence
import com.melvivik.android.gutenberg.model.SyleVikSelectorWord
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.CITElement

object SyleVikUtil {

    /**
     * Shared state, overwritten by getWordElement and the seven-parameter
     * getAudioOffsetForSelection; the most recent call wins.
     */
    var isHighlightInserted = false
        get() {
            return field
        }

    fun isInserted(): Boolean {
        return isHighlightInserted
    }

    /**
     * @param syleVikInfo
     * @param selectorElementId selector id of the selected element
     * @param selectorStartOffset from user selection
     * @param citeHighlight highlight whose elements are used when no word is matched directly
     *
     * @return audio start offset for the user selection
     */
    fun getAudioOffsetForSelection(
        syleVikInfo: SyleVikInfo,
        selectorElementId: String,
        selectorStartOffset: Int,
        citeHighlight: CITHighlight?
    ): Long {

        val selectorElements = syleVikInfo.selectorElements
        // A null or empty list returns 0 before the highlight is consulted.
        if (selectorElements.isNullOrEmpty())
            return 0

        // Current page elements
        var elementList: List<SyleVikSelectorElement> = selectorElements.filter {
            // Prefix match that ignores case, so an id "p1" also matches selector "p10".
            it.selector.startsWith(selectorElementId, true)
        }

        // If Title and/or table title
        if (elementList.isNotEmpty()) {

            // Sentences of title and/or table title
            val sentences: List<SyleVikSelectorSentence> =
                elementList.first().sentences

            // Sentence
            val sentence: List<SyleVikSelectorSentence> = sentences.filter {
                // Picks sentences whose end, textOffset + textLength, is at or after the
                // selection; a selection at 12 matches a sentence at 0 with length 12.
                selectorStartOffset <= (it.textOffset + it.textLength)
            }

            // If sentence found
            if (sentence.isNotEmpty()) {

                // Words of sentence
                val words: List<SyleVikSelectorWord> = sentence.first().words

                // Word
                // Just get the first word
                val word: List<SyleVikSelectorWord> = words.filter {
                    selectorStartOffset <= (it.textOffset + it.textLength)
                }

                // If words found
                if (word.isNotEmpty())
                    // Returns the word's audio startOffset, not its text offset.
                    return word[0].startOffset
            }
        }

        // No word matched: resolve the selection through the highlight's elements

        // Element list
        var highlightElement: List<CITElement>? = null

        // If highlights array list is not empty
        if (!citeHighlight?.element.isNullOrEmpty()) {

            // Highlight elements
            citeHighlight?.let { h ->
                h.element?.let { e ->
                    highlightElement = ArrayList()
                    e.forEach {

                        // If we have an image resource id
                        val condition =
                            if (!it.imgResourceId.isNullOrEmpty())
                                // An image resource id takes precedence; resourceid is checked
                                // only when imgResourceId is null or empty.
                                it.imgResourceId.startsWith(selectorElementId, true)

                            // Else fallback to the resource id
                            else
                                it.resourceid.startsWith(selectorElementId, true)

                        // If match found
                        if (condition)
                            (highlightElement as ArrayList<CITElement>).add(it)
                    }
                }
            }
        }

        // If found element
        if (highlightElement.isNullOrEmpty().not()) {

            // Selector id
            val selectorId: String? = highlightElement?.get(0)?.parentResourceId

            // The first matching highlight element's parent id becomes the new selector prefix.
            if (!selectorId.isNullOrEmpty()) {

                // Current page elements
                elementList = selectorElements.filter {
                    it.selector.startsWith(selectorId, true)
                }

                // If Title and/or table title
                if (elementList.isNotEmpty()) {

                    // Sentences of title and/or table title
                    val sentences: List<SyleVikSelectorSentence> =
                        elementList.first().sentences

                    // Sentence
                    var sentence: List<SyleVikSelectorSentence> = sentences.filter {
                        selectorStartOffset <= (it.textOffset + it.textLength)
                    }

                    // Just get the first sentence
                    if (sentence.isEmpty())
                        // If no sentence ends at or after the selection, all sentences are kept
                        // and the first one is used.
                        sentence = elementList[0].sentences

                    // If sentence found
                    if (sentence.isNotEmpty()) {

                        // Words of sentence
                        val words: List<SyleVikSelectorWord> = sentence.first().words

                        // Word
                        var word: List<SyleVikSelectorWord> = words.filter {
                            selectorStartOffset <= (it.textOffset + it.textLength)
                        }

                        // If no words matched, fall back to all words of the sentence
                        if (word.isEmpty()) {
                            word = sentence[0].words
                        }
                        // If words found
                        if (word.isNotEmpty()) {
                            return word.first().startOffset
                        }
                    }
                }
            }
        }

        // Every miss returns 0, so callers cannot tell a miss from an audio offset of 0.
        return 0
    }

    /**
     * @param syleVikInfo
     * @param currentTime current audio position
     * @param isPrevious true for previous, false for next
     *
     * @return audio start offset for previous or next paragraph
     */
    fun getPreviousOrNextParagraphOffset(
        syleVikInfo: SyleVikInfo?,
        currentTime: Long,
        isPrevious: Boolean
    ): Long {

        if (syleVikInfo == null)
            return 0

        val selectorElements = syleVikInfo.selectorElements
        if (selectorElements.isNullOrEmpty())
            return 0

        // Find current element
        val element = selectorElements.filter {
            // The first element whose endOffset is at or after currentTime is taken as current,
            // which relies on the elements being in playback order.
            currentTime <= it.endOffset
        }

        // If passage or table title found
        if (element.isNotEmpty()) {

            // To get access to sequential elements
            val index = selectorElements.indexOf(element[0])

            // If first paragraph asked for and we are at first paragraph
            if (index == 0 && isPrevious)
                // At the first paragraph, "previous" restarts it instead of indexing -1.
                return selectorElements[index].startOffset

            // If last paragraph asked for and we are at last paragraph
            if (index == (selectorElements.size - 1) && !isPrevious)
                // At the last paragraph, "next" jumps to its end instead of indexing past the
                // list.
                return selectorElements[index].endOffset

            // Whether we have to move back to previous or forward to next
            val newOffset = if (isPrevious)
                // Both neighbours are in range here, because the two checks above cover index 0
                // and the last index.
                selectorElements[index - 1].startOffset
            else
                selectorElements[index + 1].startOffset

            // Start 1 ms after the target paragraph's start offset
            return (newOffset + 1)
        }

        // Reached when currentTime is past every element's endOffset.
        return 0
    }

    /**
     * Get html selector data and text offset
     * @param syleVikInfo
     * @param currentTime current audio position
     *
     * @return SyleVikData object
     */
    fun getWordElement(
        syleVikInfo: SyleVikInfo,
        currentTime: Long,
        currentPageId :String?
    ): SyleVikData {
        val selectorElements = syleVikInfo.selectorElements
        if (selectorElements.isNullOrEmpty())
            // An empty selector with zero offsets means there is nothing to highlight.
            return SyleVikData("", 0, 0, 0, 0)

        // Find current element
        val element = selectorElements.filter {
            // The end is inclusive: a word ending at 500 is still current at 500.
            currentTime <= it.endOffset
        }

        // Track whether the current element is inserted or the page was swiped
        SyleVikUtil.isHighlightInserted =
            element.isNotEmpty() && (element[0].inserted || isSwipeDetected(currentPageId,syleVikInfo.source))

        // If passage or table title found
        if (element.isNotEmpty()) {

            // Sentences of title and/or table title
            val sentences: List<SyleVikSelectorSentence> = element[0].sentences

            // Sentence
            val sentence: List<SyleVikSelectorSentence> = sentences.filter {
                currentTime <= it.endOffset
            }

            // If sentence found
            if (sentence.isNotEmpty()) {

                // Words of sentence
                val words: List<SyleVikSelectorWord> = sentence[0].words

                // Word
                val word: List<SyleVikSelectorWord> = words.filter {
                    currentTime <= it.endOffset
                }

                // If words found
                if (word.isNotEmpty()) {

                    // Returns text offsets for highlighting, whereas the selection methods return
                    // audio offsets.
                    return SyleVikData(
                        element[0].selector,
                        sentence[0].textOffset,
                        sentence[0].textLength,
                        word[0].textOffset,
                        word[0].textLength
                    )
                }
            }
        }

        return SyleVikData("", 0, 0, 0, 0)
    }



    /**
     * @param syleVikInfo
     * @param selectorElementId selector id of the selected element
     * @param selectorStartOffset from user selection
     *
     * @return audio start offset for the user selection
     */
    fun getAudioOffsetForSelection(
        syleVikInfo: SyleVikInfo,
        selectorElementId: String,
        selectorStartOffset: Int,
        userselectedText : String = "",
        userselectedSentence  : String = "",
        isFromBV: Boolean = false,
        currentPageId: String?
    ): Long {

        val selectorElements = syleVikInfo.selectorElements
        if (selectorElements.isNullOrEmpty())
            return 0

        // Current page elements
        val elementList: List<SyleVikSelectorElement> = selectorElements.filter {
            // Selectors of the form [id="x"] are compared by the quoted id only, and only when
            // isFromBV is set; [id=" p3 "] matches "p3" after trim. This overload uses exact,
            // case-insensitive matching, not a prefix.
            if(it.selector.startsWith("[id=\"") && isFromBV)
              selectorElementId.equals(
                  it.selector.substringAfter("[id=\"").substringBefore("\"]").trim(),
                  ignoreCase = true)
            else
                selectorElementId.equals(it.selector, true)

        }

        // Track whether the current element is inserted or the page was swiped
        SyleVikUtil.isHighlightInserted =
            elementList.isNotEmpty() && (elementList[0].inserted || isSwipeDetected(currentPageId,syleVikInfo.source))

        // If Title and/or table title
        if (elementList.isNotEmpty()) {

            // Sentences of title and/or table title
            val sentences: List<SyleVikSelectorSentence> =
                elementList.first().sentences

            // Sentence
            val sentence: List<SyleVikSelectorSentence> = sentences.filter {
                selectorStartOffset <= (it.textOffset + it.textLength)
            }

            // If sentence found
            if (sentence.isNotEmpty()) {

                // Words of sentence
                val words: List<SyleVikSelectorWord> = sentence.first().words

                // Word
                // Just get the first word
                val word: List<SyleVikSelectorWord> = words.filter {
                    selectorStartOffset <= (it.textOffset + it.textLength)
                }

                // If words found
                return if (word.isNotEmpty()) {
                    word[0].startOffset

                    // Or get passage offset
                } else {
                    // If no word ends at or after the selection, the sentence's audio start is
                    // used.
                    sentence[0].startOffset
                }
            }

            // Fall back to matching the selected sentence and word text
            return elementList[0].sentences.firstOrNull() { it.text.startsWith(userselectedSentence) }?.words?.firstOrNull { it.text.startsWith(userselectedText) }?.startOffset?:elementList[0].sentences.firstOrNull() { it.text.startsWith(userselectedSentence) }?.startOffset?:elementList[0].startOffset
        }

        // Also returned when no selector matches, which is the same value as an audio offset of 0.
        return 0
    }

    /**
     * Returns true when the read-along source, without ".mp3", does not match the current page id
     */
    fun isSwipeDetected(currentPageId : String?, syleVikSelector: String?): Boolean {
        // A null or empty page id never counts as a swipe. A null source does count once a page id
        // is set. Every ".mp3" is removed, so "ch1.mp3" on page "ch1" gives false.
        return !currentPageId.isNullOrEmpty() && !syleVikSelector?.replace(
            ".mp3",
            ""
        ).equals(currentPageId)
    }

}
