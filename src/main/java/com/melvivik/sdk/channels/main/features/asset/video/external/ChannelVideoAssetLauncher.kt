/*
 * Declares how the video asset screen is started through an activity result launcher and how it is
 * closed with one of two result codes.
 */
package com.melvivik.sdk.channels.main.features.asset.video.external

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

interface ChannelVideoAssetLauncher {
    fun openVideoAssetActivity(
        context: Context,
        activityResultLauncher: ActivityResultLauncher<Intent>
    )
    fun closeActivityWithNavigationResult(activity: Activity)
    fun closeActivityWithRelatedAssetsResult(activity: Activity)
}
