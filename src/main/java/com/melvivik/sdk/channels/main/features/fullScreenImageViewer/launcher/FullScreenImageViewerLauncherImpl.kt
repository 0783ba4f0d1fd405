/*
 * Opens the viewer activity by putting the Parcelable data into an Intent extra under a fixed key,
 * then starting it from the caller's Context.
 */
package com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher

import android.content.Context
import android.content.Intent
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.FullScreenImageViewerActivity

class FullScreenImageViewerLauncherImpl : FullScreenImageViewerLauncher {

    companion object {
        /**
         * The receiving side must read the extra under this exact string.
         */
        const val FULL_SCREEN_IMAGE_VIEWER_DATA = "FULL_SCREEN_PLAYER_DATA"
    }

    override fun openFullScreenImageViewer(
        context: Context,
        data: FullScreenImageViewerData
    ) {
        val intent = Intent(context, FullScreenImageViewerActivity::class.java)
        intent.putExtra(FULL_SCREEN_IMAGE_VIEWER_DATA, data)
        // No FLAG_ACTIVITY_NEW_TASK is set, so callers should pass an Activity Context.
        context.startActivity(intent)
    }
}
