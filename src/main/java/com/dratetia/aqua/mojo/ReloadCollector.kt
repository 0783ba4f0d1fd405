/*
 * Calls openSearchIfOnline on each reload emission and ignores the Boolean, so false triggers it
 * too.
 */
package com.dratetia.aqua.mojo

import kotlinx.coroutines.flow.FlowCollector

//region reload events
internal class ReloadCollector(
    private val activity: HomeActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        activity.openSearchIfOnline()
    }
}
