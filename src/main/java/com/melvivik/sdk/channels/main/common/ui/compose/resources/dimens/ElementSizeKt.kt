/*
 * Converts Dp to sp and sp to pixels with the composition's LocalDensity, so results follow the
 * screen density and the font scale.
 */
@file:JvmName("ElementSizeKt")

package com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

@Composable
internal fun dpToSp(dp: Dp) = with(LocalDensity.current) {
    dp.toSp()
}

@Composable
internal fun spToPx(sp: TextUnit): Float = with(LocalDensity.current) {
    sp.toPx()
}
