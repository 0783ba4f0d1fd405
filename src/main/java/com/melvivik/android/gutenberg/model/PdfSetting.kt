/*
 * Pairs a SettingsType with an on/off state that defaults to false.
 */
package com.melvivik.android.gutenberg.model

data class PdfSetting(
    var settings: SettingsType,
    var state: Boolean = false,
)
