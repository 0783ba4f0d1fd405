package com.melvivik.sdk.channels.main.common.ui.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.flow.Flow

/**
 * Collects the flow for as long as the calling composable stays in the composition, handing each
 * value to block; a new flow instance restarts the collection.
 */
@Composable
fun <T> Flow<T>.CollectAsEffect(block: suspend (T) -> Unit) {
    LaunchedEffect(this) {
        collect { block(it) }
    }
}

/**
 * Registers the observer (a screen's view model) on the lifecycle while the calling composable is
 * shown, and removes it when the composable leaves or the lifecycle changes.
 */
@Composable
fun <T : LifecycleObserver> T.observeLifecycle(lifecycle: Lifecycle) {
    DisposableEffect(lifecycle) {
        lifecycle.addObserver(this@observeLifecycle)
        onDispose { lifecycle.removeObserver(this@observeLifecycle) }
    }
}

/**
 * Collects the flow while the owner is at least started (a fragment passes its view lifecycle),
 * handing each value to block; collection stops when the owner is destroyed.
 */
fun <T> Flow<T>.collectWithLifecycle(owner: LifecycleOwner, block: suspend (T) -> Unit) {
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect { block(it) }
        }
    }
}
