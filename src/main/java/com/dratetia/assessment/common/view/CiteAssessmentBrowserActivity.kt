/*
 * Shows a link in a web view and logs analytics when it opens and closes. onCreate reads url,
 * title and type from the intent built by newIntent, logs OPEN, and the base browser then loads
 * getStartUrl. A "pdf" type is routed through an embedded document viewer; once it loads, the
 * window title loses its file extension and a script hides parts of the viewer's UI. finish logs
 * CLOSE with the same title, url and type label.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import analytics2.AnalyticsEvent
import analytics2.AnalyticsManager2
import app.browser.BrowserActivity2
import app.content.ActionType
import app.content.ComponentVersion
import com.dratetia.aquila.common.UserPreferenceTheme

class CiteAssessmentBrowserActivity : BrowserActivity2() {
    private var url: String? = null
    private var title: String? = null
    private var type: String? = null
    private var tracker: AnalyticsEvent? = null

    /**
     * Maps a link type code to its analytics label: "pdf" gives "PDF", "mdi" "Metrodigi", "3pi"
     * "3PI", and "ewl", "external-link" or any other code, such as "doc", gives "ExternalLink".
     */
    private fun getLinkTypeLabel(type: String): String {
        return when (type) {
            "ewl" -> {
                "ExternalLink"
            }
            "pdf" -> {
                "PDF"
            }
            "mdi" -> {
                "Metrodigi"
            }
            "3pi" -> {
                "3PI"
            }
            "external-link" -> {
                "ExternalLink"
            }
            else -> {
                "ExternalLink"
            }
        }
    }

    /**
     * The url is sent as the content id; tracker is null when onCreate had no intent.
     */
    private fun sendStateEvent(state: ActionType) {
        val bundle = Bundle()
        bundle.putString("content_title", title)
        bundle.putString("content_id", url)
        bundle.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value)
        // Type is read from the intent in onCreate; a missing type is labelled like an unknown code.
        AnalyticsManager2.logAnalyticsEvent(state.label,
            getLinkTypeLabel(type ?: ""), tracker, bundle)
    }

    override fun finish() {
        // Logged before super.finish so the CLOSE event pairs with the OPEN event sent from
        // onCreate.
        sendStateEvent(ActionType.CLOSE)
        super.finish()
    }

    override fun getThemeSettings(): UserPreferenceTheme {
        return UserPreferenceTheme()
    }

    override fun getCookieName(): String? {
        return null
    }

    override fun getCookieValue(): String? {
        return null
    }

    override fun onLoadError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}

    /**
     * This is to handle the URL loading at the beginning
     */
    override fun getStartUrl(): String? {
        // PDFs are shown through the Google Docs viewer
        return if (PDF == type) {
            "https://docs.google.com/viewer?embedded=true&url=${url!!}"
        } else {
            url
        }
    }

    override fun handleUrlOverride(view: WebView?, url: String?): Boolean {

        return super.handleUrlOverride(view, url)
    }

    override fun onPageLoadStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    override fun onPageLoaded(view: WebView?, url: String?) {
        // Case-insensitive, unlike getStartUrl; runs on every page load while the type is pdf.
        if (!TextUtils.isEmpty(type) && type!!.equals(PDF, ignoreCase = true)) {
            if (view != null) {
                var pageTitle = view.getTitle()

                if (pageTitle != null) {
                    // The last dot is cut, so "report.v2.pdf" becomes "report.v2"; a title with no
                    // dot stays whole.
                    val extensionIndex = pageTitle.lastIndexOf(".")
                    if (extensionIndex >= 0) {
                        pageTitle = pageTitle.substring(0, extensionIndex)
                    }
                    setTitle(pageTitle)
                }
            }
            // Hides the first element of one class and shrinks the first of another to zero size;
            // if the viewer markup lacks them, the script throws inside the page.
            webView.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('ndfHFb-c4YZDc-GSQQnc-LgbsSe ndfHFb-c4YZDc-to915-LgbsSe VIpgJd-TzA9Ye-eEGnhe ndfHFb-c4YZDc-LgbsSe')[0].style.display='none'; " +
                        "document.getElementsByClassName('ndfHFb-c4YZDc-Wrql6b')[0].style.width='0px'; " +
                        "document.getElementsByClassName('ndfHFb-c4YZDc-Wrql6b')[0].style.height='0px'; " +
                    "})()");
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent
        if (extras != null) {
            // A missing or empty extra becomes "", so url and title are non-null whenever an
            // intent is present.
            url = if (!TextUtils.isEmpty(extras.getStringExtra("BrowserActivityImpl.url"))) {
                 extras.getStringExtra("BrowserActivityImpl.url")
            } else {
                ""
            }
            title = if (!TextUtils.isEmpty(extras.getStringExtra("BrowserActivityImpl.title"))) {
                 extras.getStringExtra("BrowserActivityImpl.title")
            } else {
                ""
            }
            // Type may stay null; sendStateEvent then labels it like an unknown code.
            type = extras.getStringExtra("BrowserActivityImpl.type")
        }
        tracker = if (url != null && title != null) {
            AnalyticsEvent.create(url!!, title!!)
        } else {
            null
        }
        // Sent after the fields are set so the OPEN event carries the title, url and type label.
        sendStateEvent(ActionType.OPEN)
    }



    companion object {
        private const val PDF = "pdf"

        /**
         * The extra keys must match those read in onCreate.
         */
        fun newIntent(context: Context, url: String, title: String?, type: String?): Intent {
            val intent = Intent(context, CiteAssessmentBrowserActivity::class.java)
            intent.putExtra("BrowserActivityImpl.url", url)
            intent.putExtra("BrowserActivityImpl.title", title)
            intent.putExtra("BrowserActivityImpl.type", type)
            return intent
        }
    }


}
