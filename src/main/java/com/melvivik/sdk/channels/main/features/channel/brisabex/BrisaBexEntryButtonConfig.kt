package com.melvivik.sdk.channels.main.features.channel.brisabex

import androidx.annotation.DrawableRes

/**
 * One button of the MULTI_CTA AI tutor entry point: its label, icon and click handler.
 */
internal data class BrisaBexEntryButtonConfig(
    val label: String,
    @DrawableRes val icon: Int,
    val onClick: () -> Unit
)
