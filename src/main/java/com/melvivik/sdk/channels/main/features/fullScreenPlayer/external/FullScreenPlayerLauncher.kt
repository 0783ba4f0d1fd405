/*
 * Declares how callers open the full-screen player and receive its result through a callback.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer.external

import android.content.Context
import com.melvivik.sdk.channels.base.models.channels.pojo.FullScreenVideoResult

interface FullScreenPlayerLauncher {

    fun openPlayerActivity(context: Context, data: FullScreenPlayerData, onResult: (FullScreenVideoResult) -> Unit)
}
