/*
 * Triggers a StudyToolEvents emission from any lifecycle owner.
 */
package com.melvivik.android.gutenberg.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.glide.StudyToolEvents

fun LifecycleOwner.closeInteractiveActivity() {
    // The coroutine runs in lifecycleScope, so it is cancelled once the owner is destroyed.
    lifecycleScope.launch {
        StudyToolEvents.emitIfRequested()
    }
}
