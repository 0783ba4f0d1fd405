/*
 * Runs block only on a non-null receiver containing non-whitespace characters.
 */
package com.melvivik.sdk.channels.main.utils

inline fun <T : CharSequence?> T.ifNotBlank(block: (T) -> Unit) {
    if (this != null && !isBlank()) {
        block(this)
    }
}
