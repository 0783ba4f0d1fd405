/*
 * Bundles nullable app bar header colors, each defaulting to null, with the beta label background
 * taking a list of Int values for a gradient.
 */
package com.dratetia.brisabex.core

data class BrisaBexAppBarHeaderTheme(
    val betaLabelBackgroundColorGradient: List<Int>? = null,
    val backGroundColor: Int? = null,
    val textColor: Int? = null,
    val betaLabelTextColor: Int? = null,
    val iconTintColor: Int? = null
)
