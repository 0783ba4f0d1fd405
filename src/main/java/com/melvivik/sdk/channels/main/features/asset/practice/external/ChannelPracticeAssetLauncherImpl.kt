/*
 * Starts the practice screen through a launcher the caller supplies, passing the channel type as
 * its enum name under a shared extra key. It closes that screen by setting result code 1 before
 * finishing, so the caller's launcher receives the code.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.external

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.features.asset.practice.PracticeActivity

import androidx.activity.result.ActivityResultLauncher

/**
 * The implementation class of the [ChannelPracticeAssetLauncher]
 * to deliver a launched intent for [PracticeActivity]
 * with the [ChannelType] extra.
 */
internal class ChannelPracticeAssetLauncherImpl : ChannelPracticeAssetLauncher {

    override fun openPracticeAssetActivity(
        context: Context,
        activityResultLauncher: ActivityResultLauncher<Intent>,
        channelType: ChannelType,
    ) {
        val practiceIntent = Intent(context, PracticeActivity::class.java)
        // The extra holds the enum's name string, not the enum itself.
        practiceIntent.putExtra(CHANNEL_TYPE, channelType.name)
        activityResultLauncher.launch(practiceIntent)
    }

    override fun backToChannelContentActivity(activity: Activity) {
        // The result must be set before finish() for the launcher to receive it.
        activity.setResult(1)
        activity.finish()
    }

    companion object {
        /**
         * Key for the channel type name in the practice intent.
         */
        const val CHANNEL_TYPE = "CHANNEL TYPE"
    }
}
