package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.material.DrawerState

/**
 * Same body as openDrawerEffect; it suspends until drawerState.open() returns.
 */
suspend fun openTocDrawerEffect(drawerState: DrawerState) {
    drawerState.open()
}
