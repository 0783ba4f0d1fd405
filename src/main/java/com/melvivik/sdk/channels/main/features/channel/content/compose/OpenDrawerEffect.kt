package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.material.DrawerState

/**
 * Suspends for as long as drawerState.open() does, so it must be called from a coroutine.
 */
suspend fun openDrawerEffect(drawerState: DrawerState) {
    drawerState.open()
}
