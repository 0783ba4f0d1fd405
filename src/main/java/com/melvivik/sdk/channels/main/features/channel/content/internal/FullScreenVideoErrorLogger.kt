/*
 * Logs full-screen video results to the Android error log under the ChannelContentActivity tag,
 * reporting only the Error case and ignoring any other result.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.util.Log
import com.melvivik.sdk.channels.base.models.channels.pojo.FullScreenVideoResult

/**
 * Logger for full-screen video errors.
 */
internal object FullScreenVideoErrorLogger : (FullScreenVideoResult) -> Unit {

    override fun invoke(result: FullScreenVideoResult) {
        if (result is FullScreenVideoResult.Error) {
            Log.e("ChannelContentActivity", "Full Video Error: ${result.error}")
        }
    }
}
