/*
 * A shared no-argument lambda that does nothing when it is invoked.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

internal val NoOpCallback: () -> Unit = {}
