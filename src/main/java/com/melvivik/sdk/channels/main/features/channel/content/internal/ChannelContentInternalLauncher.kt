package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.content.Context
import com.melvivik.sdk.channels.base.models.channels.pojo.FullScreenVideoResult
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocationInternal
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher.FullScreenImageViewerData
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher.FullScreenImageViewerLauncher
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerData
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerLauncher

/**
 * Routes opens started inside the SDK: channel content is started here directly, while image and
 * video screens go to the injected launchers.
 */
internal class ChannelContentInternalLauncher(
	private val fullScreenPlayerLauncher: FullScreenPlayerLauncher,
	private val fullScreenImageViewerLauncher: FullScreenImageViewerLauncher
) {

	/**
	 * Launch Channel Content screen from inside Pearson SDK
	 *
	 * @param context context used to start the channel content screen
	 * @param path path of the content to open
	 * @param extraParams extra parameters passed to the screen
	 * @param openingLocationInternal source of screen
	 */
	fun openChannelContentActivity(
		context: Context,
		path: String,
		extraParams: Map<String, String>,
		openingLocationInternal: OpeningLocationInternal = OpeningLocationInternal.HOME
	) {
		// The caller's location is wrapped as sourceScreen of INNER_DEEPLINK, so the screen always
		// sees an inner deep link, with HOME as source by default.
		context.startActivity(
			ActivityBuilder.createActivity(
				context,
				path,
				OpeningLocationInternal.INNER_DEEPLINK(
					linkedLocation = openingLocationInternal
				),
				deeplinkParams = extraParams
			)
		)
	}

	/**
	 * Open full screen image viewer
	 *
	 * @param context context to use
	 * @param data required data to display the image
	 */
	fun openFullScreenImageViewer(context: Context, data: FullScreenImageViewerData) {
		fullScreenImageViewerLauncher.openFullScreenImageViewer(context, data)
	}

	/**
	 * Open the full screen video player
	 *
	 * @param context context to use
	 * @param data required data to display the video
	 * @param onResult callback that receives the result of the player
	 */
	fun openFullScreenVideoPlayer(
		context: Context,
		data: FullScreenPlayerData,
		onResult: (FullScreenVideoResult) -> Unit
	) {
		// onResult is passed on unchanged as the player's onClose callback.
		fullScreenPlayerLauncher.openPlayerActivity(
			context = context,
			data = data,
			onResult = onResult
		)
	}
}
