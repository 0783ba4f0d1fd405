package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import android.content.Context
import android.webkit.WebView

/**
 * The chat's web view, made once a process (on the application's context) so that reopening the
 * tutor finds it ready, and the flag the tutor leaves when it pauses: whether its last message was
 * complete.
 */
object ChatBotWebViewHolder {
    private var webView: WebView? = null

    private var flag: Boolean? = null

    fun getOrCreateWebView(context: Context): WebView =
        webView ?: WebView(context.applicationContext).also { webView = it }

    fun setFlag(value: Boolean?) {
        flag = value
    }
}
