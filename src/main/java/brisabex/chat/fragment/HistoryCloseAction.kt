package brisabex.chat.fragment

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel

/**
 * On history close: closes the history in the view model, sends the close-history telemetry when the
 * emitted boolean is true, and disables the chat bot.
 */
internal class HistoryCloseAction (private val fragment: BrisaBexFragment) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        fragment.viewModel.closeHistory()
        if (it) {
            // This falls back to the channel id when the book id is null. If both are null, the
            // event carries a null bookId.
            val bookId = fragment.dataManager?.bookId ?: fragment.dataManager?.channelId
            val analyticsModel = AnalyticsModel(bookId = bookId)
            fragment.brisaBexTelemetryCallback?.onCloseHistoryEvent(analyticsModel)
        }
        // The chat bot is disabled whether or not telemetry was sent.
        fragment.viewModel.setChatBotEnabled(false)
    }
}
