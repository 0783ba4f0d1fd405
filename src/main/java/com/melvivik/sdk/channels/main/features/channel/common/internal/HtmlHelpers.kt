/*
 * Jsoup helpers for HTML strings; null or blank input gives an empty string.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import org.jsoup.Jsoup

fun String?.parseHtmlByTag(tag: String = "p") : String {
    if (this.isNullOrBlank()) return ""

    val htmlDoc = Jsoup.parse(this)
    val pElements = htmlDoc.selectFirst(tag)
    return pElements?.html() ?: ""
}

fun String?.removeHtmlTags(tag:String = "p") : String {
    if (this.isNullOrBlank()) return ""

    val htmlDoc = Jsoup.parse(this)
    val pElements = htmlDoc.select(tag)
    // unwrap removes each matching element but keeps its children, so their content stays in the
    // body.
    pElements.unwrap()
    return htmlDoc.body().html()
}
