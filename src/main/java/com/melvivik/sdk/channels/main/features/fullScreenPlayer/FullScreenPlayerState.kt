/*
 * Models the full screen player as either None or Active, where the base class declares the shared
 * fields with defaults that Active overrides, and its var fields can be changed in place.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState

/**
 * This sealed class represents the different states of a full screen player.
 */

sealed class FullScreenPlayerState(
    open val channelId: String? = null,
    open val channelTitle: String? = null,
    open var activeVideoAsset: ChannelAsset? = null,
    open var assetPlaybackPosition: Long = 0L,
    open var playOnInit: Boolean = false,
    internal open var playerState: FreemiumVideoPlayerWrapperState = FreemiumVideoPlayerWrapperState.NONE
) {

    /**
     * Uses every base default: no channel or asset, position 0, no autoplay and player state NONE.
     */
    object None : FullScreenPlayerState()

    /**
     * Every field is overridden, so reads through the base type return Active's own values, even
     * for activeVideoAsset and playOnInit, which are not passed up; only playerState defaults
     * differently, to ACTIVE.
     */
    data class Active(
        override val channelId: String? = null,
        override val channelTitle: String? = null,
        override var activeVideoAsset: ChannelAsset? = null,
        override var assetPlaybackPosition: Long = 0L,
        override var playOnInit: Boolean = false,
        override var playerState: FreemiumVideoPlayerWrapperState = FreemiumVideoPlayerWrapperState.ACTIVE
    ) : FullScreenPlayerState(
        channelId,
        channelTitle,
        assetPlaybackPosition = assetPlaybackPosition,
        playerState = playerState
    )
}
