package com.melvivik.sdk.channels.main.features.channel.enrollment

import androidx.compose.material.ModalBottomSheetState as t1_2

/**
 * Suspends until sheetState.hide() returns, so it must be called from a coroutine.
 */
public suspend fun hideEnrollmentSheet(sheetState: t1_2) {
    sheetState.hide()
}
