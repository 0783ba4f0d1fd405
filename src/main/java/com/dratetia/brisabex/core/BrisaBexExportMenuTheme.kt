package com.dratetia.brisabex.core

/**
 * Export Menu Theme Model
 *
 * All member are nullable.
 *
 */
data class BrisaBexExportMenuTheme(
    val backgroundColor: Int? = null,
    val borderColor: Int? = null,
    val textColor: Int? = null,
    val iconTintColor: Int? = null,
)
