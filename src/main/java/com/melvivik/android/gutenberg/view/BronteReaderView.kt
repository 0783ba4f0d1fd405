package com.melvivik.android.gutenberg.view

/**
 * The inverse of themeName. Unrecognised names, including "main", give 1.
 */
internal fun String.parseThemeMode(): Int {
    return when {
        this == "sepia" -> {
            2
        }
        this == "night" -> {
            3
        }
        else -> {
            1
        }
    }
}

internal fun String.updateLocalURL(): String {
    return if (this.contains("/data/")) {
        "file://$this"
    } else {
        this
    }
}
