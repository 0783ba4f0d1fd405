package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

/**
 * Callback that does nothing.
 */
internal val NoOpCallback: () -> Unit = {}
