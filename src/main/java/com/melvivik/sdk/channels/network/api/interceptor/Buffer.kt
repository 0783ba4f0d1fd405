/*
 * Heuristically tells text from binary by sampling a copy, leaving the receiver's bytes unread.
 */
package com.melvivik.sdk.channels.network.api.interceptor

import okio.Buffer
import java.io.EOFException

/**
 * Checks whether buffer probably contains UTF8 encoded text
 */
fun Buffer.isProbablyUtf8(): Boolean {
    return try {
        val prefix = Buffer()
        // Samples at most 64 bytes and 16 code points; a non-whitespace control character means
        // binary, and a multibyte sequence cut off at the limit throws EOFException and also
        // returns false.
        val byteCount = size.coerceAtMost(64L)
        copyTo(prefix, 0, byteCount)
        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        true
    } catch (e: EOFException) {
        false
    }
}
