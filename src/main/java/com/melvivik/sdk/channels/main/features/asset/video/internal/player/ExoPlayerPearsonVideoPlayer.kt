package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

/**
 * Log tag used by the player classes in this package, including the link player's extension
 * warning.
 */
const val TAG = "PlayerVideoPlayer"

// Progress indicator content for an AnimatedVisibility block.
internal val playerLoadingIndicator: @Composable AnimatedVisibilityScope.() -> Unit = {
    CircularProgressIndicator(
        modifier = Modifier.size(36.dp),
        color = getPearsonChannelsColors().onPrimary,
    )
}
