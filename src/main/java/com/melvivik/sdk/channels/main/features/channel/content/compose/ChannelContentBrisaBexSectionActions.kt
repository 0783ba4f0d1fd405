package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ChatHistoryItemModel

/**
 * Callbacks of the AI tutor section: the three entry buttons, the whole history, one history
 * thread and one popular question.
 */
class ChannelContentBrisaBexSectionActions(
    val onAskForHelpClick: () -> Unit,
    val onSnapPhotoClick: () -> Unit,
    val onUploadFromGalleryClick: () -> Unit,
    val onHistoryClick: () -> Unit,
    val onHistoryThreadClick: (ChatHistoryItemModel) -> Unit,
    val onPopularQuestionClick: (String) -> Unit,
)
