package com.melvivik.sdk.channels.main.features.channel.brisabex.lib

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.LaunchMode

/**
 * Which AI tutor sheet the channel screen shows: the chat, the history (opened on a thread, or on
 * none), a popular question, or the photo flow in the given launch mode.
 */
sealed class BrisaBexSheetType {
    object Chat : BrisaBexSheetType()

    data class History(val threadId: String?) : BrisaBexSheetType()

    data class PopularQuestion(val question: String) : BrisaBexSheetType()

    data class SnapPhoto(val mode: LaunchMode) : BrisaBexSheetType()
}
