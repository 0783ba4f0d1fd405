package com.melvivik.sdk.channels.main.features.channel.enrollment

import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends until sheetState.hide() returns, so it must be called from a coroutine.
 */
public suspend fun hideEnrollmentSheet(sheetState: ModalBottomSheetState) {
    sheetState.hide()
}
