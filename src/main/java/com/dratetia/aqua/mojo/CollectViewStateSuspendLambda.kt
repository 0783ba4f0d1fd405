package com.dratetia.aqua.mojo

import kotlinx.coroutines.CoroutineScope

/**
 * Collects the home UI state and hands every non-null value to the fragment.
 */
internal fun CollectViewStateSuspendLambda(fragment: SeeAllFragment): suspend CoroutineScope.() -> Unit = {
    SeeAllFragment.getHomeViewModelOf(fragment).homeUiState.collect { state ->
        if (state != null) {
            // Null states are skipped, leaving the screen as the last state drew it.
            SeeAllFragment.renderHomeUiState(fragment, state)
        }
    }
}
