package com.dratetia.brisabex.core

/**
 * Set the theme for User Responses. These colors can control user input styles.
 */
data class BrisaBexUserResponseTheme(
    val backgroundColor: Int? = null,
    val circularBackgroundStrokeColor: Int? = null,
    val textColor: Int? = null,
    val circularBackgroundFillColor: Int? = null,

    )
