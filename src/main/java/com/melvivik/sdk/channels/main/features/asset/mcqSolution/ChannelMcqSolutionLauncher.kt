package com.melvivik.sdk.channels.main.features.asset.mcqSolution

import android.app.Activity
import android.content.Context

import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData

/**
 * Opens and closes the screen for one AiMcqData asset. The asset and channel ID are passed as
 * intent extras.
 */
interface ChannelMcqSolutionLauncher {
  /**
   * Opens the MCQ solution screen.
   *
   * @param context The [Context] to start the MCQ solution activity from.
   * @param asset The [AiMcqData] asset to be displayed.
   * @param channelId The ID of the channel this asset belongs to.
   */
  fun openMcqSolutionActivity(context: Context, asset: AiMcqData, channelId: String)

  /**
   * Closes the currently running MCQ solution activity.
   *
   * @param activity The MCQ solution [Activity] to be closed.
   */
  fun closeActivity(activity: Activity)
}
