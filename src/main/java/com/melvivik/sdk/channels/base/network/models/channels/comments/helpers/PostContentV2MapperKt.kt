@file:JvmName("PostContentV2MapperKt")

package com.melvivik.sdk.channels.base.network.models.channels.comments.helpers

/**
 * Returns the text before the first `char`, or the whole string when `char` is absent.
 */
internal fun String.trimAfter(char: Char): String {
    val ind = indexOf(char)
    return if (ind != -1)
        substring(0, ind)
    else this
}
