/*
 * One menu entry: a label, with an optional unit id, click callback, action and icon resource.
 */
package com.melvivik.sdk.channels.main.common.ui.model

data class MenuItem(
    val label: String,
    val unitId: String = "",
    val onClick: () -> Unit = {},
    val action: MenuAction? = null,
    val iconRes: Int? = null,
)
