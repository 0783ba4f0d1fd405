package com.melvivik.sdk.channels.network.api.interceptor

import d50.e_2
import java.io.EOFException

/**
 * Checks whether buffer probably contains UTF8 encoded text
 */
fun e_2.isProbablyUtf8(): Boolean =
    try {
        val prefix = e_2()
        // The sample is capped at 64, and at most 16 code points are checked; any ISO control
        // character that is not whitespace means not text.
        val byteCount = r1().coerceAtMost(64L)
        m(prefix, 0, byteCount)
        for (i in 0 until 16) {
            if (prefix.I0()) {
                break
            }
            val codePoint = prefix.G0()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        true
    } catch (e: EOFException) {
        false
    }
