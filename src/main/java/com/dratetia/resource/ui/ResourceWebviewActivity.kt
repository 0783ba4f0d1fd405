/*
 * Shows a web page or local file in a WebView with a title bar, a close button and a progress
 * indicator. start packs the book and page details into intent extras; onCreate copies them into
 * companion fields and the url and contentType properties, configures the WebView and loads the
 * url. Every link the page follows is routed back through loadUrlInWebView, so navigation stays
 * inside this view, while the page callbacks toggle the progress bar, update the title and show an
 * error dialog.
 */
package com.dratetia.resource.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.resource.binding.ActivityResourceWebviewBinding

class ResourceWebviewActivity : AppCompatActivity() {

    companion object {
        /**
         * Companion fields are shared across instances and overwritten by each onCreate that has
         * extras.
         */
        private var title: String = ""
        private var bookTitle: String = ""
        private var bookId: String = ""
        private var bookType = -1
        private var pageTitle: String = ""

        /**
         * Opens the web view
         * @param activity The context to use
         * @param bookId The selected book id
         * @param videoTitle The title of the webview chapter
         * @param url The url to load
         */
        fun start(
            activity: Context,
            bookTitle: String,
            bookId: String,
            videoTitle: String,
            url: String,
            bookType: Int,
            pageTitle: String,
            contentType: String
        ) {
            // Keys written here must match those read in onCreate; contentType travels as
            // content_type.
            val intent = Intent()
            intent.setClass(activity, ResourceWebviewActivity::class.java)
            intent.putExtra("bookid", bookId)
            intent.putExtra("booktitle", bookTitle)
            intent.putExtra("title", videoTitle)
            intent.putExtra("url", url)
            intent.putExtra("booktype", bookType)
            intent.putExtra("pagetitle", pageTitle)
            intent.putExtra("content_type", contentType)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityResourceWebviewBinding

    /**
     * Starts from the content_type extra and is replaced on each followed link with internalURL or
     * externalURL.
     */
    var contentType: String = ""

    private var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityResourceWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.closeButton.setOnClickListener { onBackClicked(this@ResourceWebviewActivity, it) }
        // Obtaining data from intent and setting up the views
        intent.extras?.let {
            url = it.getString("url") ?: ""
            Companion.title = it.getString("title", "")
            bookTitle = it.getString("booktitle", "")
            bookId = it.getString("bookid", "")
            // getInt returns 0, not the companion's initial -1, when booktype is absent.
            bookType = it.getInt("booktype")
            pageTitle = it.getString("pagetitle", "")
            contentType = it.getString("content_type", "")
            binding.titleTextView.text = Companion.title
            // Sets up the web view
            binding.webView.apply {
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    loadWithOverviewMode = true
                    builtInZoomControls = false
                    displayZoomControls = false
                    allowFileAccess = true
                    allowUniversalAccessFromFileURLs = false
                    allowContentAccess = true
                    pluginState = WebSettings.PluginState.ON
                    setSupportZoom(false)
                    useWideViewPort = true
                }
                // Swallows the page's console messages by reporting them as handled.
                webChromeClient = ConsoleMessageChromeClient()
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        if (url != null) {
                            this@ResourceWebviewActivity.contentType = when (url.contains("file://")) {
                                true -> "internalURL"
                                else -> "externalURL"
                            }
                            loadUrlInWebView(url)
                        }
                        // Returning true after loading the URL here keeps every followed link in
                        // this WebView; a null URL is not loaded and the navigation is still
                        // cancelled.
                        return true
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        binding.progressBarInclude.root.visibility =
                            View.VISIBLE
                    }

                    // Any reported load error shows a Network Error dialog whose OK button closes
                    // the activity.
                    override fun onReceivedError(
                        view: WebView,
                        errorCode: Int,
                        description: String,
                        failingUrl: String
                    ) {
                        super.onReceivedError(view, errorCode, description, failingUrl)
                        val errorBuilder =
                            AlertDialog.Builder(this@ResourceWebviewActivity)
                                .setMessage("Network Error")
                                .setPositiveButton("OK") { dialog, which ->
                                    this@ResourceWebviewActivity.finish()
                                }
                        errorBuilder.create().show()
                    }

                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        // The WebView becomes visible only once a page finishes, and the progress
                        // bar is hidden after each load.
                        binding.webView.visibility = View.VISIBLE
                        binding.progressBarInclude.root.visibility =
                            View.GONE
                        // The title is taken only from non-file pages with a non-empty title; a
                        // title starting with a slash, e.g. /index.html, is replaced by an empty
                        // string.
                        if (!url.startsWith("file://") &&
                            !TextUtils.isEmpty(view.title)
                        ) {
                            var viewTitle = view.title
                            if (viewTitle != null && !viewTitle.startsWith("/")) {
                                viewTitle = view.title
                            } else viewTitle = ""
                            updateTitleOnUiThread(viewTitle ?: "")
                        }
                    }
                }
                // Loading starts only after the clients are attached, so the first page also goes
                // through these callbacks.
                loadUrlInWebView(this@ResourceWebviewActivity.url)
            }
        }
    }

    /**
     * Loads the URL in the web view
     * @param url
     */
    private fun loadUrlInWebView(url: String) {
        binding.webView.loadUrl(url)
    }

    /**
     * Updates the title on the UI thread
     * @param viewTitle
     */
    private fun updateTitleOnUiThread(viewTitle: String) {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts to it, so
        // the title TextView is only touched on the UI thread.
        runOnUiThread { setTitleText(this@ResourceWebviewActivity, viewTitle) }
    }

    /**
     * The listener which closes the activity
     */
    private fun onBackClicked(
        activity: ResourceWebviewActivity,
        it: View
    ) {
        // The close button simply finishes the activity; the clicked view is not used.
        activity.finish()
    }

    /**
     * Updates the title on the toolbar
     * @param activity
     * @param title
     */
    private fun setTitleText(activity: ResourceWebviewActivity, title: String?) {
        // A null title clears the text.
        activity.binding.titleTextView.text = title
    }
}
