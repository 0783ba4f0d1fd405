package com.melvivik.sdk.channels.main.features.channel.common.internal

import b60.b_2

fun String?.parseHtmlByTag(tag: String = "p") : String {
    // Null or blank input returns an empty string without parsing.
    if (this.isNullOrBlank()) return ""

    val htmlDoc = b_2.c(this)
    val pElements = htmlDoc.Y0(tag)
    return pElements?.e1().toString()
}

fun String?.removeHtmlTags(tag:String = "p") : String {
    // Null or blank input returns an empty string without parsing.
    if (this.isNullOrBlank()) return ""

    val htmlDoc = b_2.c(this)
    val pElements = htmlDoc.X0(tag)
    pElements.H()
    return htmlDoc.e1()
}
