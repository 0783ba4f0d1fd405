/*
 * Opens chat history only when the network is connected and otherwise shows a no-internet dialog.
 * When connected, it launches a coroutine in the given scope that reports the opening, shows
 * loading and flags history as open in the view model, in that order.
 */
package brisabex.chat.fragment

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel
import com.dratetia.brisabex.network.NetworkUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.chat.format.showNoInternetDialog

internal class HistoryOpenAction(
    private val fragment: BrisaBexFragment,
    private val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        // Comparing with == true makes a null result count as no connection.
        if (NetworkUtility.isInternetConnected(fragment.requireContext()) == true) {
            scope.launch {
                // bookId is preferred, and channelId is used only when bookId is null; a null data
                // manager leaves both null.
                val channelId = fragment.dataManager?.bookId ?: fragment.dataManager?.channelId
                val startingPointId = fragment.dataManager?.initiatePoint
                val uiModel = AnalyticsModel(chatId = channelId,
                    initiatePoint = startingPointId
                )
                BrisaBexFragment.getChatListener(fragment)?.onOpenHistoryEvent(uiModel)
                BrisaBexFragment.notifyShowLoading(fragment)
                fragment.viewModel.setChatHistoryOpen(true)
            }
        } else {
            showNoInternetDialog(fragment.requireContext())
        }
    }
}
