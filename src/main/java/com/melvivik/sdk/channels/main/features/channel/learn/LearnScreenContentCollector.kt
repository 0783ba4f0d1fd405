package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melvivik.sdk.channels.main.features.asset.practice.compose.FreemiumShownPopupType
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/**
 * This is a simple collector for the UI 'events' that are defined by the
 * [ChannelContentScreenOneTimeEvent] model, used when collecting those
 * events for the learn screen content.
 */
internal class LearnScreenContentCollector(
    private val listState: LazyListState,
    private val lazyListKeys: SnapshotStateList<String>,
    private val showSubscriptionDialogState: MutableState<FreemiumShownPopupType?>
) : FlowCollector<ChannelContentScreenOneTimeEvent>{
    override suspend fun emit(value: ChannelContentScreenOneTimeEvent) {
        // An event that was already handled is skipped, so collecting the same event again neither
        // scrolls nor reopens a dialog.
        if(value.isDispatched())
            return

        // All four dialog events write the same state, so only one dialog is shown at a time and a
        // later event replaces an earlier one.
        when(value){
            //ScrollToTop: Scroll to the first item in the list
            is ChannelContentScreenOneTimeEvent.ScrollToState.ScrollToTop -> {
                //We first wait for the list to be populated
                snapshotFlow { listState.layoutInfo }.first { layoutInfo ->
                    layoutInfo.totalItemsCount > 0 && layoutInfo.visibleItemsInfo.isNotEmpty()
                }
                listState.animateScrollToItem(0)
                // This is marked handled only after the scroll ends. If the coroutine is cancelled
                // while waiting or scrolling, the event stays pending and runs again on the next
                // collection.
                value.dispatch()
            }
            //This event will cause the list to
            //scroll so that the given asset is at the top of the list
            is ChannelContentScreenOneTimeEvent.ScrollToState.ScrollToAsset -> {
                //We first wait for the list to be populated & our keys
                //to contain the given asset id
                snapshotFlow { listState.layoutInfo }.first { layoutInfo ->
                    layoutInfo.totalItemsCount > 0 && layoutInfo.visibleItemsInfo.isNotEmpty() && this.lazyListKeys.contains(value.assetId)
                }
                // The wait above guarantees the key was present, so the index here is not -1
                // unless the keys changed since then.
                val index = lazyListKeys.indexOf(value.assetId)
                listState.animateScrollToItem(index = index)
                value.dispatch()
            }
            //ShowSubscriptionUpgradeDialog: Set state so that subscription upgrade dialog is shown
            is ChannelContentScreenOneTimeEvent.ShowSubscriptionUpgradeDialog -> {
                // Setting the state does not suspend, so marking the event handled first cannot
                // leave it half done.
                value.dispatch()
                showSubscriptionDialogState.value = FreemiumShownPopupType.SUB_WALL
            }
            //ShowSubscriptionPausedDialog: Set state, so that the subscription 'paused' dialog is shown
            is ChannelContentScreenOneTimeEvent.ShowSubscriptionPausedDialog -> {
                value.dispatch()
                showSubscriptionDialogState.value = FreemiumShownPopupType.SUB_PAUSED
            }
            //ShowNotAuthorizedDialog: Set state so that unauthorized to access dialog is shown
            is ChannelContentScreenOneTimeEvent.ShowNotAuthorizedDialog -> {
                value.dispatch()
                showSubscriptionDialogState.value = FreemiumShownPopupType.NON_AUTH
            }
            //CloseActiveDialog: Close an active dialog
            is ChannelContentScreenOneTimeEvent.CloseActiveDialog -> {
                value.dispatch()
                showSubscriptionDialogState.value = FreemiumShownPopupType.NONE
            }
            //Ignore all other types
            else -> {}
        }
    }
}
