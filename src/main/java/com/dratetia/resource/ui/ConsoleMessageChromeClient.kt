package com.dratetia.resource.ui

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

// Consumes console messages from the web content
class ConsoleMessageChromeClient internal constructor() : WebChromeClient() {

    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
        return true
    }
}
