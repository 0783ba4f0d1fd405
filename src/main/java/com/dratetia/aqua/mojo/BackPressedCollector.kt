/*
 * Calls the activity's back-press handler for every emission, and ignores the emitted Boolean, so
 * false triggers it too.
 */
package com.dratetia.aqua.mojo

import kotlinx.coroutines.flow.FlowCollector

internal class BackPressedCollector(
    private val activity: HomeActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(
         value: Boolean
    ) {
        activity.onBackPressed()
    }
}
