/*
 * Gives a no-argument callback that does its work in a coroutine launched on the given scope, so
 * the click handler itself returns at once.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Cancel: marks the sheet as cancelled, then hides it.
private class EnrollmentBottomSheetCancelAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val onCancelClicked: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The flag is set before the suspending hide call starts, so observers see true while
            // the sheet is still animating closed.
            onCancelClicked.value = true
            sheetState.hide()
        }
    }
}
