/*
 * Shows a search page in a WebView opened with the user's stored session cookies and auth headers.
 * onCreate inflates the binding and calls setupWebView, which normalises the cookie string,
 * configures the WebView and calls storeCookies. storeCookies clears the cookie store, sets each
 * cookie, and loads the search URL with headers from buildHeaders. The WebViewClient switches
 * between the loading indicator and the page and decides when the back button shows; that button
 * repeats the cookie-and-load sequence.
 */
package com.dratetia.aqua.mojo

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.auth.config.AuthenticationHelper
import app.auth3.AuthenticationHelperUtil
import app.config.AppConfig
import app.binding.WebViewBinding2
import com.dratetia.aqua.BaseActivity
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.applyOrientation
import com.dratetia.aqua.utils.makeInvisible
import com.dratetia.aqua.utils.showView
import logging.AppLogger

public class SearchActivity : BaseActivity() {

    /**
     * Set in onCreate before setupWebView, and every other method reads it, so none of them may
     * run earlier.
     */
    private lateinit var binding: WebViewBinding2

    private fun showWebView() {
        this.binding.loadingIndicator.setVisibility(View.GONE)
        this.binding.webView.setVisibility(View.VISIBLE)
    }

    private fun showLoadingView() {
        this.binding.loadingIndicator.setVisibility(View.VISIBLE)
        this.binding.webView.setVisibility(View.GONE)
    }

    /**
     * Sends X-UserId when an identity id exists and X-Authorization, taken from the impersonation
     * token if one is stored and otherwise from the auth helper. It also adds Application-Id. An
     * exception at any step returns the entries added before it.
     */
    private fun buildHeaders(): Map<String, String> {
        val headers = java.util.HashMap<String, String>()
        try {
            val userId = AuthenticationHelper.getUserIdentityId()
            if (userId != null) {
                headers.put("X-UserId", userId)
            }
            val sp = SharedPreferenceUtility
            val impersonate = sp.getImpersonateToken(this)
            if (impersonate.isNullOrEmpty()) {
                val authToken = AuthenticationHelperUtil.getAuthToken(false, false)
                if (authToken != null) {
                    headers.put("X-Authorization", authToken)
                }
            } else {
                headers.put("X-Authorization", sp.getImpersonateToken(this).toString())
            }
            headers.put("Application-Id", "YOUR_APPLICATION_ID")
        } catch (e: Exception) {
        }
        return headers
    }

    private fun setupWebView() {
        WebView.setWebContentsDebuggingEnabled(false)
        this.showLoadingView()
        val cookieUrl = AppConfig.getSearchContentUrl()
        val rawCookies = AuthenticationHelper.getCookies()
        // Without stored cookies the loading view stays visible, and the WebView gets no settings,
        // no client and no URL.
        if (rawCookies.isNullOrEmpty()) {
            return
        }
        // Normalise the stored cookie string so that each cookie ends with "Secure; SameSite=None,"
        val cookie = rawCookies
            .replace("[", "")
            .replace("]|", "")
            .replace("Path=/,AWSALBCORS", "Path=/; Secure; SameSite=None,AWSALBCORS")
            .replace("SameSite=None; Secure", "Secure; SameSite=None")

        // File access and cross-file-URL access are off while content URIs stay allowed. Cached
        // copies are preferred over the network, and the user agent is replaced by the device info
        // JSON.
        this.binding.webView.getSettings().apply {
            this.javaScriptEnabled = true
            this.domStorageEnabled = true
            this.builtInZoomControls = false
            this.displayZoomControls = false
            this.allowFileAccess = false
            this.allowFileAccessFromFileURLs = false
            this.allowUniversalAccessFromFileURLs = false
            this.allowContentAccess = true
            this.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            this.userAgentString = AuthenticationHelper.getDeviceInfoJson(this@SearchActivity)
        }
        // The page is loaded from inside storeCookies' callbacks, not here.
        this.storeCookies(cookieUrl, cookie)
        // Reruns the cookie chain, which reloads cookieUrl, so the page returns to the start URL.
        this.binding.imgBack.setOnClickListener { view ->
            this.storeCookies(cookieUrl, cookie)
            this.binding.imgBack.makeInvisible()
        }
        this.binding.webView.webViewClient = object : WebViewClient() {
            // On each navigation the back button shows only when history exists and the new URL is
            // not the start URL.
            public override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                this@SearchActivity.showLoadingView()
                try {
                    if (!this@SearchActivity.binding.webView.canGoBack()) {
                        this@SearchActivity.binding.imgBack.makeInvisible()
                    } else if (url == cookieUrl) {
                        this@SearchActivity.binding.imgBack.makeInvisible()
                    } else {
                        this@SearchActivity.binding.imgBack.showView()
                    }
                } catch (e: Exception) {
                }
            }
            public override fun onPageFinished(view: WebView, url: String) {
                this@SearchActivity.showWebView()
                if (url == cookieUrl) {
                    return
                }
                if (!url.contains("session-ended")) {
                    return
                }
            }
        }
    }

    /**
     * Allows only first-party cookies for this WebView and clears session cookies, then all
     * cookies, before setting each cookie's name=value part. Example: "a=1; Path=/; Secure;
     * SameSite=None,b=2; Path=/" splits into "a=1; Path=/;" and "b=2; Path=/", which set "a=1" and
     * "b=2".
     */
    private fun storeCookies(cookieUrl: String, cookiesString: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(this.binding.webView, false)
        cookieManager.removeSessionCookies { removedBeforeCallback ->
            cookieManager.removeAllCookies { removedAllBeforeCallback ->
                val spliter = cookiesString.split("Secure; SameSite=None,")
                for ((index, item) in spliter.withIndex()) {
                    val cookieNameValue = item.trim().split(";")[0]
                    cookieManager.setCookie(".publisher.example", cookieNameValue) { result ->
                        // The page is loaded once the last cookie has been stored
                        if (index == spliter.size - 1) {
                            // These headers go with this one request only; pages reached later
                            // carry just the cookies.
                            this@SearchActivity.binding.webView.loadUrl(cookieUrl, this@SearchActivity.buildHeaders())
                            AppLogger.log("cookieUrl-" + cookieUrl)
                        }
                    }
                }
            }
        }
        // Runs as soon as the removal is requested, while the removal and set callbacks may still
        // be pending.
        cookieManager.flush()
    }

    @Suppress("DEPRECATION")
    public override fun onBackPressed() {
        super.onBackPressed()
        // -1 is Activity.RESULT_OK, reported to the caller before the slide-down exit animation.
        this.setResult(-1)
        this.overridePendingTransition(R.anim.no_animation_enter, R.anim.anim_slide_out_down)
    }

    /**
     * The binding must be inflated before setupWebView, which reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (application as? ETextApplication)?.setLastAccessedScreen("SearchActivity")
        applyOrientation()
        super.onCreate(savedInstanceState)
        this.binding = WebViewBinding2.inflate(this.getLayoutInflater())
        this.setContentView(this.binding.root)
        this.setupWebView()
        // A thumbnail tap acts like the back action, with the same OK result and animation.
        this.binding.thumbnailImage.setOnClickListener { view -> this.onBackPressed() }
    }

    public companion object
}
