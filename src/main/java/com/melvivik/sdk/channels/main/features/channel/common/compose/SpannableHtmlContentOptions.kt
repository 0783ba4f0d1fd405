package com.melvivik.sdk.channels.main.features.channel.common.compose

import androidx.compose.ui.Alignment

/**
 * Defaults keep whitespace, render images, and use Alignment.defaultAlignment().
 */
data class SpannableHtmlContentOptions(
    val trimSpaces: Boolean = false,
    val showImages: Boolean = true,
    val imagesHorizontalAlignment: Alignment = Alignment.Center,
)
