package com.melvivik.sdk.channels.main.features.comments.ui.feed

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable

import k2.u1_2

import l1.b_2

import n1.c_2

// Empty slot content for the comments bottom sheet
internal val commentsBottomSheetEmptyContent: @Composable () -> Unit = {
}

// Close icon shown in the comments bottom sheet
internal val commentsBottomSheetCloseIcon: @Composable () -> Unit = {
    Icon(
        imageVector = c_2.a(b_2.a.a()),
        contentDescription = "Close",
        tint = u1_2.b.i()
    )
}
