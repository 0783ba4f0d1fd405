/*
 * Shows a full-screen dark-navy panel with a centered white error message; it takes no parameters,
 * so the message and colors are fixed.
 */
package com.melvivik.sdk.channels.main.features.comments.ui.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
internal fun CommentsErrorScreen() {
    // fillMaxSize makes the panel cover whatever space the caller gives it.
    Box(
        modifier = Modifier
            .background(Color(0xFF14213D))
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            "Error happened please try again later",
            color = Color.White
        )
    }
}
