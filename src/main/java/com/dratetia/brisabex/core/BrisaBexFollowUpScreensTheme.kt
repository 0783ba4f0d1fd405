/*
 * Holds four optional Int values, each null unless the caller supplies it.
 */
package com.dratetia.brisabex.core

/**
 * As a data class, two instances are equal when all four values match.
 */
data class BrisaBexFollowUpScreensTheme(
    val backGroundColor: Int? = null,
    val textColor: Int? = null,
    val buttonTextColor: Int? = null,
    val buttonBackgroundColor: Int? = null
)
