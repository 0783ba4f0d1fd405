package com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

/**
 * The chat's web view (its template), made once a process (on the application's context) so that reopening the
 * tutor finds it ready, and the flag the tutor leaves when it pauses: whether its last message was
 * complete.
 */
object ChatBotWebViewHolder {
    private var webView: WebView? = null

    private var flag: Boolean? = null

    /** The web view shows the chat's template, whose events come back through [ChatBotJsBridge]. */
    @SuppressLint("SetJavaScriptEnabled")
    fun getOrCreateWebView(context: Context): WebView =
        webView ?: WebView(context.applicationContext).also {
            webView = it
            it.settings.javaScriptEnabled = true
            it.addJavascriptInterface(ChatBotJsBridge, "ChatBotWebViewCallbacks")
            it.loadUrl("file:///android_asset/brisabex/chatbot.html")
        }

    /** Hands the template what the chat brings back: calls its [function] with [json]. */
    fun send(function: String, json: String) {
        webView?.evaluateJavascript("$function($json)", null)
    }

    fun setFlag(value: Boolean?) {
        flag = value
    }
}
