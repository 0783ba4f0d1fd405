/*
 * Displays one piece of book content in a WebView. It either wraps a local HTML file with bundled
 * styles and scripts, or loads a remote page directly. onCreate copies the launch extras into the
 * companion fields, configures the WebView and its clients, and passes the starting url to
 * loadContent. Links tapped inside the page come back through shouldOverrideUrlLoading into
 * loadContent. Wrapped pages talk to the app through JsBridge under the name HtmlViewer, which
 * updates the title bar, opens media or glossary entries, or starts a new instance through launch.
 */
package com.melvivik.vegareader.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.ContentLauncher
import com.melvivik.vegareader.utils.toHttpsUrl

import app.audiobook.AudioBookManager
import app.binding3.ActivityVegaReaderWebviewBinding
import app.content.ActionType
import links.LinkType

import androidx.viewbinding.ViewBinding
import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter

class VegaReaderWebActivity : BaseReaderActivity() {

    /**
     * Inflated in onCreate before super.onCreate runs, so it is already set if the base class
     * calls createBinding during its own onCreate; reading it any earlier throws because it is
     * lateinit.
     */
    private lateinit var binding: ActivityVegaReaderWebviewBinding
    /**
     * Only initialised for book types 13, 14 and 11, which is also the only branch that installs
     * dispatchGestureTouch as the touch listener.
     */
    lateinit var gestureDetector: GestureDetector
    /**
     * The url the activity was launched with. It is reused by shouldInterceptRequest to decide
     * whether to pass requests through, and by the open and close analytics events.
     */
    var url = ""
        private set
    /**
     * Picks the loading path in loadContent and in shouldInterceptRequest. It is set from the
     * extras, then overwritten with "internalURL" or "externalURL" by shouldOverrideUrlLoading and
     * with "table" by viewWidgetTable.
     */
    var contentType = ""

    override fun createBinding(): ViewBinding = binding

    /**
     * Returning true marks every console message as handled, so page console output is neither
     * logged nor passed on.
     */
    class ConsoleChromeClient : WebChromeClient() {
        override fun onConsoleMessage(message: ConsoleMessage): Boolean {
            return true
        }
    }
    /**
     * JavascriptInterface methods run on a WebView background thread, so the title view is only
     * touched through runOnUiThread.
     */
    private fun updateChapterName(chapterName: String) {
        runOnUiThread { binding.tableTitle.text = chapterName }
    }

    /**
     * Posted to the UI thread for the same reason, using the book type and id from the companion
     * fields.
     */
    private fun showGlossaryTerm(termKey: String) {
        runOnUiThread {
            showGlossaryForTerm(bookType, bookId, termKey)
        }
    }

    /**
     * Returns false for every gesture it overrides, so the detector claims none of these touches
     * and the WebView keeps its own scrolling and tapping.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = false
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) = false
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) = false
        override fun onDoubleTap(e: MotionEvent) = false
        override fun onSingleTapConfirmed(e: MotionEvent) = false
    }

    /**
     * A nested, not inner, class: it reaches the activity only through the reference passed in,
     * but it reads and writes the shared companion fields such as pageTitle and bookId directly.
     */
    private class JsBridge(vegaReaderWebActivity: VegaReaderWebActivity) {
        private var activity: VegaReaderWebActivity = vegaReaderWebActivity
        private var chapterName = ""

        /**
         * The page number reported by the page script is ignored.
         */
        @JavascriptInterface
        fun PageInitialised(pageNumber: String) {
        }

        @JavascriptInterface
        fun ReturnPageTitle(chapterName: String) {
            // Kept for playAudio, which sends it as the chapter name; it stays empty until the
            // page reports a title.
            this.chapterName = chapterName
            // Writing the shared pageTitle also changes the title later used by viewVideo,
            // viewWidgetTable and onPageFinished.
            pageTitle = chapterName
            activity.updateChapterName(chapterName)
        }

        @JavascriptInterface
        fun viewImage(url: String, title: String, caption: String, elementId: String, figureNo: String) {
            // With the copilot flag on, the richer viewer also gets the element id and figure
            // number; the caption is trimmed on both paths.
            if (DataManager.isAIImageCopilotEnabled) {
                ContentLauncher.openImageWithInfo(activity, url, title, null, caption.trim(), "", elementId, figureNo = figureNo)
            } else {
                ContentLauncher.openImage(activity, url, title, null, caption.trim())
            }
        }

        /**
         * Accepted from the page but does nothing.
         */
        @JavascriptInterface
        fun imageCopilotClick(imageURLPath: String?, imageElementId: String?, imageAlt: String?, figureNo: String?) {}

        @JavascriptInterface
        fun playAudio(audioURLPath: String) {
            // Passes the audio path with the shared bookId and the last chapter name the page
            // reported.
            activity.playAudio(audioURLPath, bookId, chapterName, "")
        }

        @JavascriptInterface
        fun viewVideo(videoURL: String, subTitleURL: String, source: String, track: String, videoTitle: String) {
            // An empty videoTitle falls back to the page title. The subtitle url, source and track
            // arguments are not used.
            ContentLauncher.openVideoPlayer(activity, videoURL, "", if (videoTitle.isNotEmpty()) videoTitle else pageTitle, null, clipId = "")
        }

        @JavascriptInterface
        @Throws(IOException::class)
        fun showGlossary(termKey: String) {
            // Delegates to showGlossaryTerm, which hops to the UI thread.
            activity.showGlossaryTerm(termKey)
        }

        @JavascriptInterface
        fun viewWidgetTable(contentUrl: String, contentTitle: String) {
            // "table" is stored before launch so the new instance receives it as its content type.
            // It then loads the url directly, without the bridge or request interception.
            activity.contentType = "table"
            // launch is the companion function, so the new instance reads and overwrites the same
            // companion fields when its onCreate runs.
            launch(activity, bookTitle, bookId, videoTitle, contentUrl, bookType, pageTitle, activity.contentType)
        }
    }

    fun rewriteUrl(url: String): String {
        // Empty urls, and urls without the course host, come back unchanged and without the https
        // conversion.
        return if (!TextUtils.isEmpty(url)) {
            var returnUrl = url
            if (url.contains("courses.example")) {
                // TextUtils.split returns every piece, so only the text between the first and
                // second occurrence of the host is kept after the new domain.
                val splitUrl = TextUtils.split(url, "courses.example")
                if (splitUrl.size > 1) {
                    val newDomain: String
                    newDomain = if (url.contains("courses.example/eps")) {
                        (AppConfig.eTextDomain ?: "")
                    } else {
                        (AppConfig.eTextBaseUrl ?: "")
                    }
                    returnUrl = newDomain + splitUrl[1]
                }
                returnUrl = returnUrl.toHttpsUrl()
            }
            returnUrl
        } else {
            url
        }
    }


    private fun loadContent(contentUrl: String) {
        binding.tableTitleLayout.visibility = View.VISIBLE
        // Only book types 13, 14 and 11 get url rewriting, the token cookie and the bridge choice;
        // any other type loads the url exactly as given.
        if (13 == bookType || 14 == bookType || 11 == bookType) {
            val rewritedUrl = rewriteUrl(contentUrl)
            // Stripping the scheme turns a file url into a filesystem path for buildPageHtml; a
            // remote url passes through unchanged.
            var pageLocation = rewritedUrl.replace("file://", "")
            // Add the eText CDN token as a cookie
            val eTextToken = SyncConfig.getEtextToken(bookId)
            // The cookie is only written when a token exists for this book.
            if (!TextUtils.isEmpty(eTextToken)) {
                setWebCookie((AppConfig.eTextDomain ?: ""), "etext-cdn-token=$eTextToken;")
            }
            // The fragment is cut so FileInputStream gets a real path, for example /b/ch1.html#s2
            // becomes /b/ch1.html. The base url keeps its fragment.
            val hashLocationIndex = pageLocation.indexOf('#')
            if (hashLocationIndex >= 0) {
                pageLocation = pageLocation.substring(0, hashLocationIndex)
            } else {
                Log.d("VegaReaderWebActivity", "sTempPath is null")
            }
            if (contentType != "externalURL" && contentType != "table" && contentType != LinkType.COMMUNITY_GUIDELINES_URL.name) {
                // The bridge is added before loading so the page scripts can already reach
                // HtmlViewer. The rewritten url is used as the base, so relative links and
                // resources resolve against it.
                binding.vegaWebView.addJavascriptInterface(JsBridge(this), "HtmlViewer")
                binding.vegaWebView.loadDataWithBaseURL(rewritedUrl, pageLocation?.let { buildPageHtml(it) }
                        ?: "", "text/html", "utf-8", null)
            } else {
                // Pages of these content types load without the HtmlViewer bridge. Loading
                // about:blank first replaces the previous page before the new url loads.
                binding.vegaWebView.removeJavascriptInterface("HtmlViewer")
                binding.vegaWebView.loadUrl("about:blank")
                binding.vegaWebView.loadUrl(rewritedUrl)
            }
        } else {
            binding.vegaWebView.loadUrl(contentUrl)
        }
    }

    /**
     * Null arguments skip the whole update. Session cookies are cleared before the token cookie is
     * written, so each call drops earlier session cookies, and sync pushes the new cookie to the
     * WebView.
     */
    private fun setWebCookie(sCookieURL: String?, value: String?) {
        if (sCookieURL != null && value != null) {
            CookieSyncManager.createInstance(this)
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.removeSessionCookies(null)
            cookieManager.setAcceptThirdPartyCookies(binding.vegaWebView, true)
            cookieManager.setCookie(sCookieURL, value)
            CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * Decodes the stream as UTF-8 in 1024-char chunks and closes it through use. A null stream
     * gives an empty string, and a read error is printed while the text read so far is still
     * returned.
     */
    private fun readStream(stream: InputStream?): String {
        if (stream == null) {
            return ""
        }
        val t = StringWriter()
        val buf = CharArray(1024)
        try {
            val filein: Reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            filein.use {
                var l = 0
                while (filein.read(buf).also { l = it } != -1) {
                    t.write(buf, 0, l)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return t.toString()
    }

    /**
     * A missing file makes FileInputStream throw, which shows the offline dialog (its OK finishes
     * the activity) and returns an empty page.
     */
    protected fun buildPageHtml(pFilePath: String): String? {
        val sb = StringBuilder()
        try {
            var content = readStream(FileInputStream(pFilePath))
            val mathJaxScript = "<script type=\"text/javascript\" src=\"https://media.cdn.example/bc/bc_0global/re2/e2-mathjax.js\"></script>"
            // The page's own remote MathJax tag is removed, because buildScriptTags adds the
            // bundled MathJax instead.
            if (content.contains(mathJaxScript)) {
                content = content.replace(mathJaxScript, "")
            }
            sb.append(content)
            // The double negation reduces to "contains <math or <m:math", so MathJax is only added
            // to pages with MathML. The tags are appended after the file's own markup.
            sb.append(buildScriptTags(!(!content.contains("<math") && !content.contains("<m:math"))))
        } catch (e: IOException) {
            e.printStackTrace()
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.feature_unavailable_offline))
                .setPositiveButton("OK") { _: DialogInterface?, _: Int -> finish() }
                .create().show()
        }
        return sb.toString()
    }

    /**
     * Tags are emitted in append order, jQuery first, with the bundled MathJax script last and
     * only when hasMath is set.
     */
    protected fun buildScriptTags(hasMath: Boolean): StringBuilder {
        val sb = StringBuilder()
        sb.append("<link href=\"file:///android_asset/css/styles.css\" rel=\"stylesheet\" type=\"text/css\" />")
        sb.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.12.0.min.js\"></script>")
        sb.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/annotator.js\"></script>")
        sb.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/annotation-config.js\"></script>")
        sb.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/default.js\"></script>")
        if (hasMath) {
            sb.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/mathjax/unpacked/MathJax.js?config=MML_HTMLorMML\"></script>")
        }
        return sb
    }

    /**
     * The visible heading is tableTitle, set by updateChapterName, not this value.
     */
    override fun getToolbarTitle(): String = "title"

    override fun getPlayerContainer(): FrameLayout? = binding.sheetContent

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityVegaReaderWebviewBinding.inflate(layoutInflater)
        AppUtil.applyReaderOrientation(this)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        binding.tableCloseButton.setOnClickListener { finish() }
        val bundle = intent.extras
        // All WebView setup and the first load happen only when extras are present; without them
        // the WebView stays unconfigured and loads nothing.
        if (bundle != null) {
            url = bundle.getString("url") ?: ""
            videoTitle = bundle.getString("title", "")
            bookTitle = bundle.getString("booktitle", "")
            bookId = bundle.getString("bookid", "")
            // getInt defaults to 0 when the extra is missing, which falls outside the 13, 14 and
            // 11 branches.
            bookType = bundle.getInt("booktype")
            pageTitle = bundle.getString("pagetitle", "")
            contentType = bundle.getString("content_type", "")
            
        // Paired with the close event sent from onDestroy using the same url and book title.
        AnalyticsHelper.sendInteractiveAction(ActionType.OPEN.label, AnalyticsHelper.InteractiveActionType.ActionOnContentLink, url, bookTitle)
        AudioBookManager.trackEvent(AudioBookManager.EventName2.MEDIA_EVENT, AnalyticsEventFactory.createEvent(
            bookId, bookTitle,
            url = url, type = "Interactive"))
            // Cache and all cookies are wiped on every open, so loadContent sets the token cookie
            // afresh.
            binding.vegaWebView.clearCache(true)
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            binding.vegaWebView.settings.javaScriptEnabled = true
            binding.vegaWebView.settings.domStorageEnabled = true
            binding.vegaWebView.settings.loadWithOverviewMode = true
            binding.vegaWebView.settings.useWideViewPort = true
            binding.vegaWebView.settings.builtInZoomControls = false
            binding.vegaWebView.settings.displayZoomControls = false
            binding.vegaWebView.settings.allowFileAccess = true
            binding.vegaWebView.settings.allowUniversalAccessFromFileURLs = false
            binding.vegaWebView.settings.allowContentAccess = true
            // Book types 13, 14 and 11 get the gesture listener, text autosizing, file access from
            // file urls and cache-first loading.
            if (13 == bookType || 14 == bookType || 11 == bookType) {
                binding.vegaWebView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                gestureDetector = GestureDetector(applicationContext, GestureListener())
                binding.vegaWebView.setOnTouchListener { _: View?, event: MotionEvent ->
                    dispatchGestureTouch(event)
                }
                binding.vegaWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                binding.vegaWebView.settings.allowFileAccessFromFileURLs = true
                binding.vegaWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                binding.vegaWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            } else {
                binding.vegaWebView.settings.pluginState = WebSettings.PluginState.ON
                binding.vegaWebView.settings.setSupportZoom(false)
                binding.vegaWebView.settings.useWideViewPort = true
            }
            binding.vegaWebView.webChromeClient = ConsoleChromeClient()
            binding.vegaWebView.webViewClient = object : WebViewClient() {
                // The title comes from pageTitle for file urls, for untitled pages, or when a page
                // title is already known. Otherwise it uses the document title, unless that title
                // contains "/", in which case the heading is blank.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    binding.vegaWebView.visibility = View.VISIBLE
                    binding.ssoProgressView.visibility = View.GONE
                    if (url.contains("file://") || TextUtils.isEmpty(view.title) || !TextUtils.isEmpty(
                            pageTitle)
                    ) {
                        updateChapterName(pageTitle)
                    } else {
                        val title = view.title
                        val chapterTitle = if (title != null && !title.contains("/")) view.title else ""
                        if (chapterTitle != null) {
                            updateChapterName(chapterTitle)
                        }
                    }
                    binding.vegaWebView.loadUrl("javascript:<script type=\"text//javascript\" src=\"https:////c328740.ssl.cf1.rackcdn.com/mathjax/latest/MathJax.js?config=TeX-AMS-MML_HTMLorMML<//script>")
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // The progress view is shown on every page start and hidden again in
                    // onPageFinished.
                    binding.ssoProgressView.visibility = View.VISIBLE
                }

                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    // Any main-frame load error shows the offline dialog, and its OK button closes
                    // the activity.
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    val alertDialog = AlertDialog.Builder(this@VegaReaderWebActivity)
                    alertDialog.setMessage(getString(R.string.feature_unavailable_offline))
                    alertDialog.setPositiveButton(
                        "OK") { _: DialogInterface?, _: Int -> finish() }
                    alertDialog.create().show()
                }

                // Loads book content itself so the eText CDN token header can be attached
                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    // These checks use the activity's launch url and contentType, not the request.
                    // A null result lets the WebView fetch the resource itself.
                    if (url.contains("youtu.be") || url.contains("youtube") ||
                            contentType == "externalURL" ||
                            contentType == "table" || contentType == LinkType.COMMUNITY_GUIDELINES_URL.name) {
                        return null
                    }
                    val requestUrl = request?.url.toString()
                    return try {
                        // This runs on a WebView worker thread, so the blocking execute call does
                        // not stall the UI. A new client is created for every request.
                        val okClient = OkHttpClient()
                        val requestBuilder = Request.Builder()
                            .url(requestUrl)
                        // The CDN token goes only to the eText CDN's host, as its cookie does.
                        val requestHost = request?.url?.host
                        // The host comparison ignores case and uses the host parsed from the
                        // configured eText domain; every other host gets the request without the
                        // token header.
                        if (requestHost != null && requestHost.equals(Uri.parse((AppConfig.eTextDomain ?: "").toHttpsUrl()).host, true)) {
                            requestBuilder.addHeader("etext-cdn-token",
                                SyncConfig.getEtextToken(bookId) ?: "")
                        }
                        val requestOk: Request = requestBuilder.build()
                        val response = okClient.newCall(requestOk).execute()
                        // The mime type is left null, and the response body stream goes to the
                        // WebView as is.
                        WebResourceResponse(null, response.header("content-encoding", "utf-8"),
                                response.body?.byteStream())
                    } catch (e: Exception) {
                        // Any network or parsing failure falls back to the WebView's own loading.
                        null
                    }
                }

                override fun shouldOverrideUrlLoading(view: WebView?, paramString: String?): Boolean {
                    if (paramString != null) {
                        // Set before loadContent, so a file link takes the wrapped branch with the
                        // bridge and a web link takes the direct branch without it.
                        contentType = if (paramString.startsWith("file://")) {
                            "internalURL"
                        } else {
                            "externalURL"
                        }
                        var webUrl = paramString
                        if (paramString.startsWith("file://")) {
                            val ploadInterface = AudioBookManager.getInstance().pageLoadInterface
                            // A missing page-load interface gives an empty path, which fails the
                            // existence check below just as an unknown page does.
                            webUrl = ploadInterface?.getPagePath(bookId, paramString) ?: ""
                            if (!File(webUrl).exists()) {
                                // If the resolved file does not exist, the default handling
                                // decides how the original url loads.
                                return super.shouldOverrideUrlLoading(view, paramString)
                            }
                        }
                        loadContent(webUrl)
                    }
                    // Returning true stops the WebView from loading the url itself, including when
                    // paramString is null.
                    return true
                }
            }
            // First load, using the url from the extras.
            loadContent(url)
        }
        if (savedInstanceState != null) {
            setCurrentSource(savedInstanceState.getString("CHAPTER_NAME"))
            setCurrentPageId(savedInstanceState.getString("AUDIO_URL_PATH"))
            setSavedSeekTime(savedInstanceState.getLong("SEEK_TIME"))
            setPlayerState(savedInstanceState.getInt("SLIDING_PANEL_STATE", -1))
            setSlidingPanelState(savedInstanceState.getInt("IS_PLAYING", -1))
            // Playback is only restored when the saved panel state is local playing or local
            // paused.
            if (getSlidingPanelState() == AudioPlayerView2.LOCAL_PLAYING_STATE || getSlidingPanelState() == AudioPlayerView2.LOCAL_PAUSED_STATE) {
                restoreAudioPlayback(getCurrentSource() ?: "", getCurrentPageId() ?: "", getSavedSeekTime(), getPlayerState(), getSlidingPanelState(), "")
            }
        }
    }

    /**
     * The listener returns false for the gestures it overrides, so the WebView still gets these
     * touches.
     */
    private fun dispatchGestureTouch(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the close event is sent afterwards.
        binding.vegaWebView.destroy()
        super.onDestroy()
        AnalyticsHelper.sendInteractiveAction(ActionType.CLOSE.label, AnalyticsHelper.InteractiveActionType.ActionOnContentLink, url, bookTitle)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the audio player state so the savedInstanceState branch of onCreate can restore
        // it.
        saveAudioState(outState)
    }

    /**
     * One set of values is shared by every instance and by JsBridge. A second instance, such as a
     * table opened from a page, overwrites them in its onCreate, and the first instance keeps
     * those values after the second finishes.
     */
    companion object {
        private var videoTitle = ""
        private var bookTitle = ""
        private var bookId = ""
        /**
         * Stays -1 until onCreate reads the extras.
         */
        private var bookType = -1
        private var pageTitle = ""

        private fun getUrlType(url: String): String {
            return if (url.startsWith("file://")) "internalURL" else "externalURL"
        }

        fun launch(activity: Context, bookTitle: String, bookId: String, videoTitle: String, url: String, bookType: Int, pageTitle: String, contentType: String) {
            val intent = Intent()
            intent.setClass(activity, VegaReaderWebActivity::class.java)
            intent.putExtra("bookid", bookId)
            intent.putExtra("booktitle", bookTitle)
            intent.putExtra("title", videoTitle)
            intent.putExtra("url", url)
            intent.putExtra("booktype", bookType)
            intent.putExtra("pagetitle", pageTitle)
            var urlType: String
            urlType = if (contentType.isEmpty()) getUrlType(url) else contentType
            intent.putExtra("content_type", urlType)
            activity.startActivity(intent)
        }
    }
}
