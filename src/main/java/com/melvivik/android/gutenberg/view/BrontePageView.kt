package com.melvivik.android.gutenberg.view

import com.google.gson.Gson
import com.melvivik.android.gutenberg.model.BVSyleVikData
import com.melvivik.android.gutenberg.model.BVSDKAnnotation
import com.melvivik.android.gutenberg.model.Bookmark
import com.melvivik.android.gutenberg.model.MousePosition
import com.melvivik.android.gutenberg.model.SyleVikData
import com.melvivik.android.vegareader.model.Highlight

/**
 * formatting properties declared as Int extension, mapping a saved setting index to its formatting value
 */
internal val Int.fontScale: Float
    get() = arrayOf(13f, 13f, 13.5f, 14f, 14.5f, 15f, 16f, 18f,
        25f, 27f, 30f)[this]

/**
 * Only index 1 turns caps on. Any other index yields an empty string.
 */
internal val Int.fontCharCase: String
    get(){
        return if(this == 1){
            "caps"
        }else{
            ""
        }
    }

/**
 * Only 1 and 2 have names. Every other index, including 0 and out-of-range values, falls back to
 * "default".
 */
internal val Int.fontLineSpace: String
    get(){
        return when (this) {
            1 -> {
                "wide"
            }
            2 -> {
                "wider"
            }
            else -> {
                "default"
            }
        }
    }

/**
 * Index 0, index 1 and unknown values all fall back to "default". Only 2 to 5 name a typeface.
 */
internal val Int.fontFamilyName: String
    get() = when (this) {
        3 -> {
            "Arial"
        }
        4 -> {
            "Times New Roman"
        }
        2 -> {
            "Verdana"
        }
        5 -> {
            "Sassoon Sans"
        }
        else -> {
            "default"
        }
    }

/**
 * This pairs with parseThemeMode: "sepia" maps to 2 and back, "night" to 3. Anything else parses
 * to 1, which maps back to "main".
 */
internal val Int.themeName: String
    get(){
        return when (this) {
            2 -> {
                "sepia"
            }
            3 -> {
                "night"
            }
            else -> {
                "main"
            }
        }
    }

/**
 * An empty list serialises to "[]".
 */
private fun List<Highlight>.convertToBVModel(): String {
    val bvHighlightList = mutableListOf<BVSDKAnnotation>()
    this.iterator().forEach() {
        val user = BVSDKAnnotation()
        user.annotationId = it.id
        user.annotationType = it.annotationType
        user.color = it.color
        user.selectedText = it.highlightText
        user.screenId = it.pageId
        // Stored highlights carry no pointer position, so it is always zeroed and overlap is
        // always reported false.
        user.mousePosition = MousePosition(x = 0.0F,y = 0.0F)
        user.overlappedSelection = false
        // The element id comes from the end XPath, while the bookmark below carries the start
        // XPath.
        user.elementId = it.endOffsetXpath
        user.bookmark = Bookmark(start = it.startOffsetValue, end = it.endOffsetValue, scrollNeeded = false, it.startOffsetXpath)
        bvHighlightList.add(user)
    }
    val gson = Gson()
    return gson.toJson(bvHighlightList).toString()
}

private fun BVSyleVikData.covertToBvJson(syleVikData: SyleVikData): String {
    try{
        val marks: MutableList<com.melvivik.android.gutenberg.model.Mark> = mutableListOf()
        val mark = com.melvivik.android.gutenberg.model.Mark()

        // This strips the attribute-selector wrapping, e.g. [id="s12"] becomes s12.
        val id = syleVikData.selector.replace("[id=","").replace("\"","").replace("]","")
        mark.backgroundColor = "red"
        mark.startOffset = syleVikData.sentenceStartOffset.toInt()
        // Length is derived from the offsets, e.g. start 10 and end 25 give length 15.
        mark.length = syleVikData.sentenceEndOffset.toInt() - syleVikData.sentenceStartOffset.toInt()

        val wordMark = com.melvivik.android.gutenberg.model.Mark()
        wordMark.backgroundColor = "red"
        wordMark.startOffset = syleVikData.wordStartOffset.toInt()
        wordMark.length = syleVikData.wordEndOffset.toInt() - syleVikData.wordStartOffset.toInt()

        // The sentence mark is always added before the word mark.
        marks.add(mark)
        marks.add(wordMark)

        val bvSyleVikData = BVSyleVikData()

        bvSyleVikData.mark = marks
        bvSyleVikData.selector = id

        val gson = Gson()
        return gson.toJson(bvSyleVikData).toString()
    }catch (e:Exception){
        e.printStackTrace()
        val gson = Gson()
        return gson.toJson(BVSyleVikData()).toString()
    }

}

/**
 * Uses the same field mapping as the list version above, so the two must be kept in step.
 */
private fun Highlight.convertToBVModel(): String {
    val user = BVSDKAnnotation()
    user.annotationId = this.id
    user.annotationType = this.annotationType
    user.color = this.color
    user.selectedText = this.highlightText
    user.screenId = this.pageId
    user.mousePosition = MousePosition(x = 0.0F,y = 0.0F)
    user.overlappedSelection = false
    user.elementId = this.endOffsetXpath
    user.bookmark = Bookmark(start = this.startOffsetValue, end = this.endOffsetValue, scrollNeeded = false, this.startOffsetXpath)
    return Gson().toJson(user).toString()
}
