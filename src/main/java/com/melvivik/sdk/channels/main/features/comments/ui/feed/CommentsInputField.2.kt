package com.melvivik.sdk.channels.main.features.comments.ui.feed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import k2.u1_2

// Placeholder text of the comment input field
internal val commentsInputFieldPlaceholder: @Composable () -> Unit = {
    Text(
        text = "Ask a question or comment...",
        color = u1_2.b.d()
    )
}
