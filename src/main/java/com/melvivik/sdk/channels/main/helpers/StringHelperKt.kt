/*
 * Small string helpers for locating substrings and rewriting simple HTML markup.
 */
@file:JvmName("StringHelperKt")

package com.melvivik.sdk.channels.main.helpers

/**
 * Returns the first match as a start index and an exclusive end: "world" in "hello world" gives
 * (6, 11), and no match gives (-1, -1).
 */
fun getStartAndEndOfSubstring(str: String, sub: String): Pair<Int, Int> {
    val index = str.indexOf(sub)
    if (index != -1) {
        val subLength = sub.length
        return index to index + subLength
    }
    return (-1 to -1)
}

fun convertToHtmlBold(original: String, channelName: String): String {
    return original.replaceFirst("%s", "<b>$channelName</b>")
}

fun String.removeNBSP() = this.replace("&nbsp;", "")

internal fun String.toMicrosoftHTMLStandard() =
    this.replace("<i>", "<em>")
        .replace("</i>", "</em>")
        .replace("<b>", "<strong>")
        .replace("</b>", "</strong>")
