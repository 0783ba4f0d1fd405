package com.dratetia.aqua.mojo

import com.dratetia.aqua.utils.hideView
import com.dratetia.aqua.utils.keyboardVisibilityChanges
import com.dratetia.aqua.utils.showView
import kotlinx.coroutines.CoroutineScope

/**
 * Collects keyboard visibility changes and updates the fragment's search count text.
 *
 * - When the keyboard becomes visible, make `countText` visible.
 * - When the keyboard is hidden and the search input is blank, hide `countText`.
 */
internal fun ObserveSearchSuspendLambda(fragment: SeeAllFragment): suspend CoroutineScope.() -> Unit = {
    // Observe keyboard visibility changes and update UI accordingly
    fragment.binding?.root?.keyboardVisibilityChanges()?.collect { isVisible ->
        if (isVisible) {
            // The count is shown whenever the keyboard opens, even for an empty query.
            fragment.binding?.countText?.showView()
        } else {
            val query = fragment.binding?.searchInput?.text?.toString()
            // A null binding or input yields null, not true, so the count stays visible; typed
            // text also keeps it.
            if (query?.isBlank() == true) {
                fragment.binding?.countText?.hideView()
            }
        }
    }
}
