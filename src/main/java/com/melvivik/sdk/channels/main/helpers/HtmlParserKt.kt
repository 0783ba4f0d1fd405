/*
 * Holds the regular expressions, tag names and quote styling constants for the HTML parsing, plus
 * charHash, which turns a formula or youtube text into the single marker character that replaces
 * the element.
 */
@file:JvmName("HtmlParserKt")

package com.melvivik.sdk.channels.main.helpers

import android.graphics.Color

internal const val IMAGE_REGEX = "<img[^>]*?src=\"(.*?)\""
internal const val TAGS_REGEX = "<(.*?)>"
internal const val FORMULA_REGEX = "<annotation.*?>(.*?)</annotation>"
internal const val YOUTUBE_REGEX = "<youtube.*?>(.*?)</youtube>"
internal const val TAG_HTML_PARSER = "+++"
internal const val FORMULA_TAG = "annotation"
internal const val YOUTUBE_TAG = "youtube"
internal const val YOUTUBE_BEGIN = "youtube class=\"ql-video\""
internal const val USER_REGEX = "<user>(.*?)</user>"

internal const val LINKS_REGEX = """<a.*?href="(.*?)".*?>(.*?)</a>"""
internal const val LINK_TAG_BEGIN = "a href=\"%s\""
internal const val LINK_TAG_END = "/a"
internal const val QUOTE_COLOR = Color.GRAY
internal const val QUOTE_STRAP_WIDTH = 3
internal const val QUOTE_MARGIN = 10
internal const val YOUTUBE_URL = "https://www.youtube.com/watch?v="

/**
 * Sums the character codes, adds one and keeps the low 16 bits via toChar, so "ab" gives 97 + 98 +
 * 1 = 196; different texts can map to the same character.
 */
fun charHash(formula: CharSequence): Char {
    var res = 0
    formula.forEach { res += it.toInt() }
    return (res + 1).toChar()
}
