package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * What the chat's template (assets/brisabex/chatbot.html) calls as window.ChatBotWebViewCallbacks: each event, by its
 * BrisaBexTemplateEvents callback name and its payload, goes to ChatBotWebViewCallbacks on the main thread (the page
 * calls in on the web view's own thread).
 */
object ChatBotJsBridge {
    @JavascriptInterface
    fun postMessage(key: String, value: String) {
        Handler(Looper.getMainLooper()).post { ChatBotWebViewCallbacks.handleCallback(key, value) }
    }
}
