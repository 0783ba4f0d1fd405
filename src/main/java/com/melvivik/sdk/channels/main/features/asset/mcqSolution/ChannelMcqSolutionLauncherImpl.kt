/*
 * Starts McqSolutionActivity with the asset and channel ID packed as intent extras. It also closes
 * a given activity after setting an app-defined result code.
 */
package com.melvivik.sdk.channels.main.features.asset.mcqSolution

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData

internal class  ChannelMcqSolutionLauncherImpl :
  ChannelMcqSolutionLauncher {

  companion object {
    /**
     * McqSolutionActivity reads both extras back under these keys, so renaming either one breaks
     * that lookup.
     */
    const val MCQ_ASSET_DATA = "MCQ_ASSET_DATA"
    const val CHANNEL_ID = "CHANNEL_ID"
  }

  override fun openMcqSolutionActivity(context: Context, asset: AiMcqData, channelId: String) {
    Intent(context, McqSolutionActivity::class.java).apply {
      putExtra(MCQ_ASSET_DATA, asset)
      putExtra(CHANNEL_ID, channelId)
    }.also {
      context.startActivity(it)
    }
  }

  override fun closeActivity(activity: Activity) {
    // The result is set before finish() so that it goes out with the finish. It uses the first
    // app-defined code rather than OK or CANCELED.
    activity.setResult(Activity.RESULT_FIRST_USER)
    activity.finish()
  }
}
