/*
 * Holds one shortcut's id, intent, icon and label resource ids, and enabled flag.
 */
package com.dratetia.aqua.mojo

import android.content.Intent

data class ShortcutConfig(
    val id: String,
    val intent: Intent,
    val icon: Int,
    val shortLabel: Int,
    val longLabel: Int,
    val enabled: Boolean
)
