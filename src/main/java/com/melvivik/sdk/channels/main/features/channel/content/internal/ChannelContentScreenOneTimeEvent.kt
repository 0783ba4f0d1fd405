package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.net.Uri
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExploreSection
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher.FullScreenImageViewerData
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerData

/**
 * Base of this screen's one-shot events. Each instance carries its own dispatched flag, so a
 * consumer can skip an event it already handled.
 */
internal sealed class ChannelContentScreenOneTimeEvent : BaseState {

	/**
	 * Declared in the base body, not a constructor, so data class subclasses leave it out of
	 * equals, hashCode and copy, and a copy starts undispatched. Object subclasses have a single
	 * instance, hence a single flag.
	 */
	private var isDispatched: Boolean = false


	fun isDispatched(): Boolean = isDispatched

	/**
	 * One-way: the flag only goes from false to true, and repeated calls change nothing.
	 */
	fun dispatch(){
		isDispatched = true
	}

	sealed class ScrollToState : ChannelContentScreenOneTimeEvent() {
		/**
		 * A class rather than an object, so each emission is a new instance with a fresh flag.
		 */
		class ScrollToTop : ScrollToState()
		class ScrollToAsset(val assetId: String) : ScrollToState()
	}

	/**
	 * open the asset - used in the channel explore and not explore screen
	 */
	class OpenChannelExploreAssetScreen(
		val asset: ChannelAsset,
		val chapter: ChannelTocChapter,
		val topic: ChannelTopic,
		val concept: ChannelExploreSection?,
		val batch: ChannelContentBatch?
	) :
		ChannelContentScreenOneTimeEvent()

	/**
	 * we need to display the subscription upgrade modal
	 */
	class ShowSubscriptionUpgradeDialog : ChannelContentScreenOneTimeEvent()

	/**
	 * we need to display the subscription paused modal
	 */
	class ShowSubscriptionPausedDialog : ChannelContentScreenOneTimeEvent()

	/**
	 * we need to display the not authorized modal
	 */
	class ShowNotAuthorizedDialog : ChannelContentScreenOneTimeEvent()

	/**
	 * we need to close the opened dialog
	 */
	class CloseActiveDialog : ChannelContentScreenOneTimeEvent()

	/**
	 * open complete snack bar
	 */
	class ShowCompletionSnackBar : ChannelContentScreenOneTimeEvent()

	/**
	 * open exam prep Exam (all in one asset) screen
	 */
	class OpenExamPrepAssetScreen(
		val assetId: String
	) : ChannelContentScreenOneTimeEvent()

	/**
	 * open the full screen sdk video player
	 *
	 * @param data required data to display the video
	 */
	class OpenFullScreenVideo(
		val data: FullScreenPlayerData
	) : ChannelContentScreenOneTimeEvent()

	/**
	 * open full screen image view
	 *
	 * @param data required data to display the image
	 */
	data class OpenFullScreenImageViewer(val data: FullScreenImageViewerData) : ChannelContentScreenOneTimeEvent()

	class OpenLearnScreen(
		val channelId: String,
		val topicId:String
	) : ChannelContentScreenOneTimeEvent()

	class OpenMCQScreen(
		val data: AiMcqData,
		val channelId: String
	) : ChannelContentScreenOneTimeEvent()

	/**
	 * Back from a screen opened on a list item: the learn list scrolls past the item with this key.
	 */
	class OnBackSwipeEvent(val key: String) : ChannelContentScreenOneTimeEvent()

	/**
	 * Show enrollment submitted snack bar
	 */
	class ShowEnrollmentSubmittedSnackBar : ChannelContentScreenOneTimeEvent()

	/**
	 * Show auto enrolment snack bar
	 */
	data class ShowAutoEnrollmentSnackBar(val textBook: String) : ChannelContentScreenOneTimeEvent()

	/**
	 * show failure ChannelWorksheetPage.
	 */
	class ShowWorksheetFailureSnackBar : ChannelContentScreenOneTimeEvent()

	/**
	 * show success ChannelWorksheetPage.
	 */
	data class ShowWorksheetSuccessSnackBar(val uri: Uri) : ChannelContentScreenOneTimeEvent()

	/**
	 * Equal fields make two events equal even when only one is dispatched.
	 */
	data class OpenFlashCardSet(
        val toc: ChannelToc,
        val chapter: ChannelTocChapter,
        val topicId: String,
        val setId: String,
        val shouldSaveFilters: Boolean,
	): ChannelContentScreenOneTimeEvent()
}
