/*
 * String extensions for URL encoding and decoding in a chosen charset, regex replacement, and
 * swapping spaces for non-breaking ones.
 */
package com.melvivik.sdk.channels.base.utils.extensions

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.regex.Pattern

import kotlin.text.Charsets

fun String.decode(charset: Charset = Charsets.UTF_8): String = URLDecoder.decode(this, charset.name())

fun String.encode(charset: Charset = Charsets.UTF_8): String = URLEncoder.encode(this, charset.name())

fun String.replaceUsingRegex(params: Pair<String, String>): String {
    // params.first is the pattern and params.second the replacement. MULTILINE lets ^ and $ match
    // at every line, and with no match the receiver is returned unchanged.
    val pattern = Pattern.compile(params.first, Pattern.MULTILINE)
    var matcher = pattern.matcher(this)
    return if (matcher.find()) {
        matcher.replaceAll(params.second)
    } else {
        this
    }
}

fun String?.useNonBreakingSpace(): String {
    // A null receiver yields an empty string.
    return (this ?: "").replace(Constants.REGULAR_SPACE_CHARACTER, Constants.NON_BREAKABLE_SPACE_UNICODE)
}
