/*
 * Shows an HTML table received as an event in a WebView and returns a clicked page link to the
 * caller. onCreate subscribes to HtmlTableElement events; onNext stores the table HTML, className
 * and rows, centres non-multi-column tables, and collects page-link URLs. The WebView is then
 * loaded if HTML is already present, with a client that loads a style or table script after each
 * page and intercepts collected links. Clicking such a link finishes with RESULT_OK carrying the
 * URL, and the subscription is disposed in onDestroy.
 */
package com.dratetia.altair.sdk.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import androidx.core.text.HtmlCompat
import android.util.Pair
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HtmlTableElement
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.aquila.common.util.ParseUtil
import app.pagerow.HtmlTableBinding
import app.design.ReaderViewUtils
import app.base.EventBus2
import app.util2.setHeading
import app.content.view.CiteLogger
import app.content.view.CiteUtils
import app.content.view.OrientationLock
import io.reactivex.observers.DisposableObserver

class HtmlTableActivity : AppCompatActivity(){
    private var html: String? = null
    private var layoutType: String? = null
    private var elements: ArrayList<Element>? = null
    private lateinit var binding : HtmlTableBinding
    private var tableObserver: DisposableObserver<HtmlTableElement>? = null
    private val logTag = HtmlTableActivity::class.java.simpleName

    // Page links found in the table HTML
    val pageLinks: MutableList<String> = ArrayList<String>();

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, HtmlTableActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HtmlTableBinding.inflate(layoutInflater)
        setContentView(binding.root)
        OrientationLock.applyOrientation(this)
        binding.titleText.setHeading(true)

        EventBus2.eventsOfType(HtmlTableElement::class.java)
            .subscribe(object : DisposableObserver<HtmlTableElement>() {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    CiteLogger.logThrowable(logTag, "Exception", e)
                }

                override fun onNext(htmlTableElement: HtmlTableElement) {
                    html = htmlTableElement.summary2
                    layoutType = htmlTableElement.className
                    elements = htmlTableElement.rows
                    // Centred unless className contains multiColumn, ignoring case; a null
                    // className gives null == false, which is false, so its HTML is not wrapped.
                    if(layoutType?.contains("multiColumn", true) == false && html != null ) {
                        html = wrapInCenteredDiv(html!!)
                    }
                    html?.let {
                        html = ViewUtils.joinLines(it)
                    }
                    val attributes:  List<Pair<String, String>> = ViewUtils.parseLinkPairs(html)
                    for (attribute in attributes) {
                        // The literal must contain the pair's first part, ignoring case, so
                        // pageLink or the whole class string matches, and the second part is added
                        // as a link.
                        if ("pearson-component pageLink".contains(attribute.first,true)) {
                            pageLinks.add(attribute.second)
                        }
                    }
                }
            }.also { tableObserver = it })
        // Runs right after subscribe returns, so the page loads only if onNext already ran during
        // subscribe; an event delivered later sets the fields but loads nothing.
        html?.let {
            binding.webView.loadDataWithBaseURL("",it, "text/html", "UTF-8", null)
            binding.webView.settings.javaScriptEnabled = true;
            // Zoom works by pinch only since the on-screen controls are hidden; wide viewport with
            // overview mode starts zoomed out to fit the page width.
            binding.webView.settings.builtInZoomControls = true
            binding.webView.settings.displayZoomControls = false
            binding.webView.settings.loadWithOverviewMode = true
            binding.webView.settings.useWideViewPort = true
            binding.webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    var urlString:String? = null
                    // Exact, case-sensitive match, unlike the contains test in onNext: only
                    // multiColumn gets the style script, and every other class, null included,
                    // gets the table script.
                    if(layoutType != null && layoutType.equals("multiColumn")){
                        urlString = CiteUtils.buildStyleScript(this@HtmlTableActivity)
                    }else{
                        urlString = CiteUtils.getTableScript()
                    }
                    urlString?.let { binding.webView.loadUrl(it) }
                    super.onPageFinished(view, url)
                }

                // Intercepts clicks on page links
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // Returning true keeps the WebView from loading the link and ends the activity
                    // with it; false lets the WebView navigate.
                    if (url != null && pageLinks.contains(url)) {
                        // If the clicked link is in the list of pageLinks, call the function
                        handleUrlSelected(url)
                        return true; // Return true to indicate that you have handled the link
                    }
                    return false; // Return false to let the WebView handle the link
                }
            }
        }
        setupToolbar()
        // Sets the title only when onNext has already filled elements; otherwise the title keeps
        // its layout text.
        bindTitle()
    }
    private fun bindTitle() {
        val rows = elements
        if (rows != null) {
            binding.titleText.apply {
                isSelected = true
                val titleHtml = ReaderViewUtils.joinElementTitles(rows)
                setText(ParseUtil.removeUnderlines(SpannableString(HtmlCompat.fromHtml(titleHtml, HtmlCompat.FROM_HTML_MODE_LEGACY))), null)
            }
        }
    }
    private fun wrapInCenteredDiv(content: String): String {
        // -webkit-center centres block children such as the table, not only inline text.
        return "<div style=\"text-align: -webkit-center;\">$content</div>"
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        val bar = supportActionBar
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        }
    }

    override fun onDestroy() {
        // Disposing stops onNext from writing fields after the activity is gone.
        tableObserver?.dispose()
        tableObserver = null
        super.onDestroy()
    }

    private fun handleUrlSelected(url: String) {
        finishWithUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes with no result set, so the caller gets RESULT_CANCELED.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun finishWithUrl(url: String) {
        val intent = Intent().apply {
            // The caller reads the link under this key after RESULT_OK.
            putExtra("WEB_SLATE_URL_UNDER_HTML_TABLE", url)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
