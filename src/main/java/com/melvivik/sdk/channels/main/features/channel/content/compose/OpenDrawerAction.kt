/*
 * Opens a DrawerState from a no-argument callback by launching the suspending open call in a given
 * coroutine scope.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.material.DrawerState
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenDrawerAction(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
) : Function0<Unit> {

    override fun invoke() {
        // The call is launched rather than awaited, so invoke returns before the drawer finishes
        // opening.
        coroutineScope.launch { drawerState.open() }
    }
}
