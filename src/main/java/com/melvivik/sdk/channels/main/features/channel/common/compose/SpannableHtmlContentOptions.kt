package com.melvivik.sdk.channels.main.features.channel.common.compose

import androidx.compose.ui.Alignment as DocumentLoader

/**
 * Defaults keep whitespace, render images, and use DocumentLoader.defaultAlignment().
 */
data class SpannableHtmlContentOptions(
    val trimSpaces: Boolean = false,
    val showImages: Boolean = true,
    val imagesHorizontalAlignment: DocumentLoader = DocumentLoader.Center,
)
