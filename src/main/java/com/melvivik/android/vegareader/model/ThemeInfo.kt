/*
 * Immutable value pairing a theme id with one variant's name and id.
 */
package com.melvivik.android.vegareader.model

data class ThemeInfo(
    val themeId: String,
    val variantName: String,
    val variantId: String
)
