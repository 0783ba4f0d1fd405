/*
 * Picks what to draw in a freemium video slot from a wrapper state. It draws the real player only
 * when the state is ACTIVE. Otherwise it draws a black box, with a spinner while PREPARING and
 * nothing inside when REFUSED. There are two overloads that share this mapping, and they differ
 * only for NONE. The modifier passed in goes to whichever branch renders, so the slot keeps its
 * size and layout when the state changes.
 */
package com.melvivik.sdk.channels.main.features.asset.freemium.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.ChannelVideoAssetCard
import com.melvivik.sdk.channels.main.features.channel.common.internal.ChannelVideoAssetCardLocation

@Composable
internal fun FreemiumVideoPlayerWrapper(
    modifier: Modifier = Modifier,
    wrapperState: FreemiumVideoPlayerWrapperState,
    playerView: @Composable Modifier.() -> Unit,
) {
    when (wrapperState) {
        // playerView is called with the modifier as its receiver, so the caller's player inherits
        // the slot's size and placement.
        FreemiumVideoPlayerWrapperState.ACTIVE -> playerView(modifier)

        FreemiumVideoPlayerWrapperState.PREPARING -> {
            FreemiumVideoPlaceholder(modifier = modifier, isFailed = false)
        }

        // This overload has no asset to show, so NONE falls back to the same empty black box as
        // REFUSED.
        FreemiumVideoPlayerWrapperState.REFUSED, FreemiumVideoPlayerWrapperState.NONE -> {
            FreemiumVideoPlaceholder(modifier = modifier, isFailed = true)
        }

        else -> Unit
    }
}

/**
 * The black rectangle background is drawn in every case; isFailed only decides whether a spinner
 * sits on top.
 */
@Composable
private fun FreemiumVideoPlaceholder(modifier: Modifier = Modifier, isFailed: Boolean) {
    Box(
        modifier = modifier
            .background(
                color = Color.Black,
                shape = RectangleShape
            )
    ) {
        // When not failed, a 36 dp progress indicator is centered in the box and tinted with the
        // theme's onPrimary color.
        when (isFailed) {
            true -> Unit
            else -> CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(36.dp),
                color = getPearsonChannelsColors().onPrimary
            )
        }
    }
}

@Composable
internal fun FreemiumVideoPlayerWrapper(
    modifier: Modifier = Modifier,
    wrapperState: FreemiumVideoPlayerWrapperState,
    asset: ChannelAsset,
    location: ChannelVideoAssetCardLocation,
    playerView: @Composable Modifier.() -> Unit,
    onVideoClick: (ChannelAsset) -> Unit,
) {
    when (wrapperState) {
        FreemiumVideoPlayerWrapperState.ACTIVE -> playerView(modifier)

        FreemiumVideoPlayerWrapperState.PREPARING -> {
            FreemiumVideoPlaceholder(modifier = modifier, isFailed = false)
        }

        FreemiumVideoPlayerWrapperState.REFUSED -> {
            FreemiumVideoPlaceholder(modifier = modifier, isFailed = true)
        }

        // Given an asset, NONE shows its clickable card instead of a blank box; a tap passes that
        // asset to onVideoClick.
        FreemiumVideoPlayerWrapperState.NONE -> {
            FreemiumVideoThumbnailPlaceholder(
                modifier = modifier,
                asset = asset,
                location = location,
                onVideoClick = onVideoClick
            )
        }

        else -> Unit
    }
}

/**
 * Passes all four arguments unchanged to ChannelVideoAssetCard.
 */
@Composable
private fun FreemiumVideoThumbnailPlaceholder(
    modifier: Modifier = Modifier,
    asset: ChannelAsset,
    location: ChannelVideoAssetCardLocation,
    onVideoClick: (ChannelAsset) -> Unit,
) {
    ChannelVideoAssetCard(
        modifier = modifier,
        asset = asset,
        location = location,
        onVideoClick = onVideoClick
    )
}
