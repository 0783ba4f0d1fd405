/*
 * Holds the menu items, the current selection and an expanded flag, which is collapsed by default.
 */
package com.melvivik.sdk.channels.main.common.ui.state

import com.melvivik.sdk.channels.main.common.ui.model.MenuItem

data class MenuState(
    val items: List<MenuItem>,
    val selectedItem: MenuItem? = items.firstOrNull(),
    val expanded: Boolean = false
)
