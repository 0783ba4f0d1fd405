package com.melvivik.sdk.channels.main.features.asset.practice.external

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

import androidx.activity.result.ActivityResultLauncher

/**
 * Launcher that has to launch [PracticeActivity]
 * only for a specific channel.
 */
interface ChannelPracticeAssetLauncher {

    /**
     * Open a [PracticeActivity] for the [ChannelType].
     * @param context the current [Context] to build the intent with.
     * @param activityResultLauncher the launcher used to start the practice
     * intent and to receive its result.
     */
    fun openPracticeAssetActivity(
        context: Context,
        activityResultLauncher: ActivityResultLauncher<Intent>,
        channelType: ChannelType,
    )

    /**
     * Sets the result code 1 on the given [Activity]
     * and finishes it.
     */
    fun backToChannelContentActivity(activity: Activity)
}
