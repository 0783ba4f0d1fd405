/*
 * Acts as a Compose effect result that detaches a global-layout listener from a view when
 * disposed.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

private class KeyboardSpacingDisposable(
    private val view: View,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener,
) : DisposableEffectResult {

    override fun dispose() {
        // The observer is fetched at dispose time because a view's observer may be replaced.
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
