/*
 * Sets the first copy parameter of the bottom input state to true when invoked.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

internal class LoadingStartAction(
    private val model: BrisaBexViewModel
) : Function0<Unit> {
    override fun invoke() {
        model.bottomInputState.value = model.bottomInputState.value.copy(true)
    }
}
