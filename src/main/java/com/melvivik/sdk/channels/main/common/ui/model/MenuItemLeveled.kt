/*
 * A flat menu entry with a unit, a label, an integer level and a path string.
 */
package com.melvivik.sdk.channels.main.common.ui.model

data class MenuItemLeveled(
    val unit: String,
    val label: String,
    val level: Int,
    val path: String,
)
