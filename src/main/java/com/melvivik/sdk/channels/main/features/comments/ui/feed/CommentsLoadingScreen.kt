/*
 * Shows a full-screen dark-navy panel with a 40dp progress indicator centered in it; it takes no
 * parameters.
 */
package com.melvivik.sdk.channels.main.features.comments.ui.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun CommentsLoadingScreen() {
    Box(
        modifier = Modifier
            .background(Color(0xFF14213D))
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // No progress value is given, so the indicator is indeterminate and spins until this
        // screen leaves composition.
        CircularProgressIndicator(
            modifier = Modifier
                .size(40.dp)
        )
    }
}
