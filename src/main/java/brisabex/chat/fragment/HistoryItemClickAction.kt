/*
 * Builds an AnalyticsModel for a tapped chat-history row and passes it to the fragment's telemetry
 * callback; nothing is sent when no callback is set.
 */
package brisabex.chat.fragment

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel

/**
 * Sends history row tap telemetry. [updatedOn] is the time stamp of the selected history item.
 */
internal class HistoryItemClickAction (private val fragment: BrisaBexFragment) :
    (String?, String?, String) -> Unit {
    /**
     * Arguments map by position: the first goes into bookId and the second into
     * projectChatHistoryTitle; initiatePoint is read from dataManager.
     */
    override fun invoke(version: String?, eventTimestamp: String?, updatedOn: String) {
        val initiate = fragment.dataManager?.initiatePoint
        val analyticsModel = AnalyticsModel(
            action = "Select Chat History",
            timeStamp = updatedOn,
            bookId = version,
            projectChatHistoryTitle = eventTimestamp,
            initiatePoint = initiate
        )
        fragment.brisaBexTelemetryCallback?.onHistoryItemClickEvent(analyticsModel)
    }
}
