package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

/**
 * A shared, stateless singleton callback; invoking it has no effect.
 */
internal object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
