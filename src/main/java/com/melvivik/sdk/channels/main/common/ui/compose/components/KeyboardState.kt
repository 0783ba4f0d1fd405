/*
 * Reports as Compose state whether the soft keyboard seems open. On each global layout it compares
 * the bottom of the visible window frame with the root view's height. The listener lives only
 * while the effect does.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

@Composable
fun isKeyboardOpen(): State<Boolean> {
    // Starts true until the first layout pass runs the listener. It is remembered, so every
    // recomposition returns the same State.
    val isOpen = remember { mutableStateOf(true) }

    val view = LocalView.current

    // Keyed on the view, so a new LocalView swaps the old listener for a fresh one.
    DisposableEffect(view) {
        val onGlobalListener =
            ViewTreeObserver.OnGlobalLayoutListener {
                val rect = Rect()

                view.getWindowVisibleDisplayFrame(rect)

                val screenHeight = view.rootView.height
                val keypadHeight: Int = screenHeight - rect.bottom

                // True when the bottom gap exceeds 15% of root height. With a 2000 px root,
                // that means a gap of more than 300 px.
                isOpen.value = keypadHeight > screenHeight * 0.15
            }

        view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalListener)

        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalListener)
        }
    }

    return isOpen
}
