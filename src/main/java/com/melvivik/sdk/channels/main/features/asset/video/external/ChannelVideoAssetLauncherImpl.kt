/*
 * Starts the player activity through the caller's result launcher and closes it with a result code
 * that tells the caller which path the user took.
 */
package com.melvivik.sdk.channels.main.features.asset.video.external

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelsVideoAssetPlayerActivity
import androidx.activity.result.ActivityResultLauncher

class ChannelVideoAssetLauncherImpl : ChannelVideoAssetLauncher {

    override fun openVideoAssetActivity(
        context: Context,
        activityResultLauncher: ActivityResultLauncher<Intent>
    ) {
        val intent = Intent(
            context,
            ChannelsVideoAssetPlayerActivity::class.java
        )
        // The result code arrives later, in the callback registered with this launcher.
        activityResultLauncher.launch(intent)
    }

    override fun closeActivityWithNavigationResult(activity: Activity) {
        // setResult must run before finish, or the code never reaches the caller.
        activity.setResult(ACTIVITY_VIDEO_ASSET_RESULT_NAVIGATION)
        activity.finish()
    }

    override fun closeActivityWithRelatedAssetsResult(activity: Activity) {
        // RESULT_FIRST_USER is 1, so the caller can tell this apart from navigation (2).
        activity.setResult(Activity.RESULT_FIRST_USER)
        activity.finish()
    }

    companion object {

        const val ACTIVITY_VIDEO_ASSET_RESULT_NAVIGATION = 2
    }
}
