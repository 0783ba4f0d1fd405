/*
 * Holds three Int values, for sort, filter and close buttons.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.theme

data class AppResources(
    val sortBtn: Int,
    val filterBtn: Int,
    val closeBtn: Int,
)
