/*
 * Each getter divides by the composition's fontScale before converting to sp, which cancels the
 * user's scaling. At fontScale 2.0, 16.nsp becomes 8.sp and draws like 16.sp at scale 1.
 */
package com.melvivik.sdk.channels.main.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

// Text sizes that ignore the user's font scale setting
val Float.nsp: TextUnit
    @Composable get() = (this / LocalDensity.current.fontScale).sp

val Double.nsp: TextUnit
    @Composable get() = (this / LocalDensity.current.fontScale).sp

val Int.nsp: TextUnit
    @Composable get() = (this / LocalDensity.current.fontScale).sp
