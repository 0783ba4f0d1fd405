package com.melvivik.sdk.channels.main.features.asset.audio.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleOwner

@Composable
fun rememberAudioPlayer(
    lifecycleOwner: LifecycleOwner,
): ExoPlayerPearsonAudioPlayer {
    // Application context keeps the player from holding onto an Activity.
    val context = LocalContext.current.applicationContext
    // A different lifecycleOwner builds a new player instance.
    return remember(lifecycleOwner) {
        ExoPlayerPearsonAudioPlayer(context, lifecycleOwner)
    }
}
