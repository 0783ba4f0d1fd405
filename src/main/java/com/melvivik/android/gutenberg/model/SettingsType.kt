package com.melvivik.android.gutenberg.model

/**
 * Which PDF page setting a PdfSetting switches on or off.
 */
enum class SettingsType {
    HIGHLIGHT
}
