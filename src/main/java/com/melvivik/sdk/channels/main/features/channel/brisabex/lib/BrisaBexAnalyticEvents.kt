/*
 * Defines a closed set of analytics events for the BrisaBex chat, its history, answer feedback and
 * photo attachments. Data-class events carry an optional AnalyticsModel, while object events carry
 * nothing. Being sealed, the interface lets a when over it be exhaustive, so new subtypes must be
 * handled there.
 */
package com.melvivik.sdk.channels.main.features.channel.brisabex.lib

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel

sealed interface BrisaBexAnalyticEvents {
    /**
     * Unlike the other events, its model is a var, so it can be reassigned after creation, which
     * also changes its equals and hashCode.
     */
    data class CloseBrisaBex(var model: AnalyticsModel?) : BrisaBexAnalyticEvents

    data class OnSendClick(val model: AnalyticsModel?) : BrisaBexAnalyticEvents

    data class OnHandleApiResponse(val model: AnalyticsModel?) : BrisaBexAnalyticEvents

    data class OnShowVideoListCTAClickEvent(val model: AnalyticsModel?) : BrisaBexAnalyticEvents

    data class OnShowQuestionListCTAClickEvent(val model: AnalyticsModel?) : BrisaBexAnalyticEvents

    data class OnChannelVideoAndQuestionItemClickEvent(val model: AnalyticsModel?) : BrisaBexAnalyticEvents

    /**
     * Each object event is a single shared instance with no data.
     */
    object OpenHistoryView : BrisaBexAnalyticEvents

    object OpenHistoryItem : BrisaBexAnalyticEvents

    object CloseHistoryView : BrisaBexAnalyticEvents

    object OnHistoryDelete : BrisaBexAnalyticEvents

    // ------------------------- Feedback -------------------------

    data class VoteAnswer(val model: AnalyticsModel?) : BrisaBexAnalyticEvents

    data class NegativeVoteReason(val model: AnalyticsModel?) : BrisaBexAnalyticEvents

    data class OnOpenCameraForSnapPhoto(val model: AnalyticsModel?) : BrisaBexAnalyticEvents

    data class OnOpenGalleryForSnapPhoto(val model: AnalyticsModel?) : BrisaBexAnalyticEvents

    data class OnAttachmentAttached(val model: AnalyticsModel?) : BrisaBexAnalyticEvents

    object OnAddAttachmentForSnapPhoto : BrisaBexAnalyticEvents

    data class OnAttachmentEdited(val model: AnalyticsModel?) : BrisaBexAnalyticEvents
}
