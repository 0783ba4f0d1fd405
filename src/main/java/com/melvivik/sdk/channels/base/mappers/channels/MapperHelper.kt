package com.melvivik.sdk.channels.base.mappers.channels

private const val ELEMENT_IN_ARRAY_NOT_FOUND = -1

/** Runs [block] only when none of [args] is null; otherwise returns null. */
fun <T> execIfAllNonNull(vararg args: Any?, block: () -> T): T? {
    // One null argument skips the block, while zero arguments always run it.
    return if (args.indexOfFirst { it == null } != ELEMENT_IN_ARRAY_NOT_FOUND) {
        null
    } else {
        block()
    }
}
