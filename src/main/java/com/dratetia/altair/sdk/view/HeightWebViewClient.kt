/*
 * Runs once a table page finishes loading: injects a styling script, then asks the page to report
 * its body height through the Android bridge that HtmlTableView registers to resize its holder.
 */
package com.dratetia.altair.sdk.view

import android.webkit.WebView
import android.webkit.WebViewClient
import app.content.view.CiteUtils
import app.pagerow.HtmlTableViewBinding
import com.dratetia.altair.sdk.model.HtmlTableElement

class HeightWebViewClient(private val element: HtmlTableElement,
                          private val htmlTableView: HtmlTableView,
                          private val binding: HtmlTableViewBinding) : WebViewClient()
{

    override fun onPageFinished(view: WebView, url: String) {
        // multiColumn tables get a context-built style script; a null script skips both loads.
        val checkTable = if (element.className == "multiColumn") {
            CiteUtils.buildStyleScript(htmlTableView.context)
        } else {
            CiteUtils.getTableScript()
        }
        if (checkTable != null) {
            binding.webView.loadUrl(checkTable)
            binding.webView.loadUrl("javascript:Android.setHeight(document.body.scrollHeight);")
        }
        super.onPageFinished(view, url)
    }

}
