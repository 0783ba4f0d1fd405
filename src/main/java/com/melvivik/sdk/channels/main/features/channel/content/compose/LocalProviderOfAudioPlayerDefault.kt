/*
 * A supplier of an audio player that always returns null, so no player is ever available from it.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.asset.audio.player.ExoPlayerPearsonAudioPlayer

private object LocalProviderOfAudioPlayerDefault : Function0<ExoPlayerPearsonAudioPlayer?> {
    override fun invoke(): ExoPlayerPearsonAudioPlayer? {
        return null
    }
}
