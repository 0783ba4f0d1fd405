/*
 * On each emission, true or false, runs the activity's static internet check and sync with the
 * empty-bookshelf support string as its message.
 */
package com.dratetia.aqua.mojo

import kotlinx.coroutines.flow.FlowCollector

//region emptyShelf lifecycle events
internal class EmptyShelfMessageCollector(
    private val activity: HomeActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(  value: Boolean) {
        HomeActivity.checkInternetAndSyncStatic(
            activity,
            activity.getString(R.string.empty_bookshelf_support)
        )
    }
}
