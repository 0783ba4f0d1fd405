/*
 * Contract for opening the image viewer from a Context with the image to show.
 */
package com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher

import android.content.Context

interface FullScreenImageViewerLauncher {
    fun openFullScreenImageViewer(
        context: Context,
        data: FullScreenImageViewerData
    )
}
