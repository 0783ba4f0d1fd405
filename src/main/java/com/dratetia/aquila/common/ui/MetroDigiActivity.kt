/*
 * Shows a themed screen with a MetroDigiDataSet's title, description and caption above a web view
 * that loads the data set's source. onCreate inflates the layout, finds the views and configures
 * the web view. onPostCreate, which Android calls after onCreate and onStart, applies the text and
 * the UserPreferenceTheme to the action bar, the text views and the toolbar title, then loads the
 * source. The web view's client shows or hides the progress loader and sends PDF links to an
 * external viewer, while downloads go to an optional listener set with setDownloadEventListener.
 * The data set is Parcelable, with a marker int telling whether a theme follows.
 */
package com.dratetia.aquila.common.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import app.log.CookieHelper
import app.log.FontFamilyResolver
import app.log.UrlNormalizer
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.ui.widget.MetroDigiView
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil

/**
 * Base class for activities that display MetroDigi content in a web view.
 */
abstract class MetroDigiActivity : BaseActivity() {

    /**
     * Receives the download details the web view reports; onDownloadRequested passes them on
     * unchanged.
     */
    interface DownloadEventListener {
        /**
         * Called when the WebView detects a download event.
         */
        fun onDownloadRequested(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimeType: String,
            contentLength: Long
        )
    }

    /**
     * Stays null until setDownloadEventListener is called; while null, download requests do
     * nothing.
     */
    private var downloadEventListener: DownloadEventListener? = null
    private val tag = "MetroDigiActivity"

    /**
     * These views are assigned in onCreate, so reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootContainer: RelativeLayout
    private lateinit var titleTextView: MathMlTextView
    private lateinit var descriptionTextView: TextView
    private lateinit var webView: MetroDigiView
    private lateinit var captionTextView: TextView
    private lateinit var progressLoaderView: ProgressBar

    /** Kotlin property that returns a [MetroDigiDataSet] to be used for this activity. */
    abstract val dataSet: MetroDigiDataSet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain every id looked up below, or findViewById returns null and the
        // non-null assignment fails.
        setContentView(R.layout.activity_metrodigi)

        //Get all the views for later customization.
        rootContainer = findViewById(R.id.root_container)
        titleTextView = findViewById(R.id.title_text)
        descriptionTextView = findViewById(R.id.description_text)
        webView = findViewById(R.id.web_view)
        captionTextView = findViewById(R.id.caption_text)
        progressLoaderView = findViewById(R.id.progress_loader)

        // Runs after webView is assigned, because it configures that view.
        initWebView()
    }

    /**
     * Suppresses the lint warning about turning on JavaScript in the settings below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        //Ensures JavaScript is enabled within the WebView
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true

        //Ensures Pinch to Zoom is enabled within the WebView
        webSettings.setSupportZoom(true)
        // Built-in zoom handles pinch gestures, and turning display controls off hides the
        // on-screen zoom buttons.
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false

        // For responsive design
        webSettings.loadWithOverviewMode = true
        // Together with overview mode, the page lays out to its own viewport width and starts
        // zoomed out to fit the screen.
        webSettings.useWideViewPort = true

        // Attempt to enable DOM Storage
        webSettings.domStorageEnabled = true

        // Add listeners
        webView.webViewClient = object : WebViewClient() {

            // Hides the loader and reveals the web view, which onPostCreate hid until the first
            // page finishes.
            override fun onPageFinished(view: WebView?, url: String?) {
                progressLoaderView.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Runs on every page start, including later navigations inside the view, so the
                // loader reappears each time.
                progressLoaderView.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    // Returning false still lets the web view load the URL itself, so a PDF link
                    // opens an external viewer and also continues loading here.
                    if (isPdfUrl(url)) {
                        openPdfViewer(url)
                    }
                }
                return false
            }
        }

        // The method reference fits the five-argument download callback the web view expects.
        webView.setDownloadListener(::onDownloadRequested)
    }

    private fun onDownloadRequested(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimeType: String,
        contentLength: Long
    ) {
        downloadEventListener?.onDownloadRequested(url, userAgent, contentDisposition, mimeType, contentLength)
    }

    override fun onBackPressed() {
        // Back moves through the web view's history first, and only an empty history falls through
        // to the default behaviour.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the web view's resources once the activity is destroyed.
        webView.destroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Reads the abstract property once, so every step below uses the same data set instance.
        val dataset = dataSet

        // Only a null field hides its view; an empty string still leaves the view visible.
        titleTextView.visibility = if (dataset?.label != null) View.VISIBLE else View.GONE
        descriptionTextView.visibility = if (dataset?.description != null) View.VISIBLE else View.GONE
        captionTextView.visibility = if (dataset?.caption != null) View.VISIBLE else View.GONE
        // Stays hidden until onPageFinished makes it visible.
        webView.visibility = View.GONE

        titleTextView.text = dataset?.label
        descriptionTextView.text = dataset?.description
        captionTextView.text = dataset?.caption

        // A missing theme is replaced with a default one stored on the data set, so the theme
        // dereferences below cannot meet null.
        if (dataset?.userPreferenceTheme == null) {
            dataset?.userPreferenceTheme = UserPreferenceTheme()
        }

        val actionBar = supportActionBar
        actionBar?.apply {
            // The title is parsed as HTML, so markup in it shows as styled text.
            dataset?.title?.let { setTitle(ParseUtil.htmlToSpannable(it)) }
            setHomeAsUpIndicator(
                when (dataset?.userPreferenceTheme?.iconColor) {
                    UserPreferenceTheme.IconColor.WHITE -> R.drawable.ic_arrow_back_white_24dp
                    UserPreferenceTheme.IconColor.BLACK -> R.drawable.ic_arrow_back_black_24dp
                    else -> R.drawable.ic_arrow_back_brown_24dp
                }
            )
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeActionContentDescription(R.string.a11y_back)
            // backgroundColor holds a resource id, resolved here as a drawable; the root container
            // below uses the same resource.
            setBackgroundDrawable(ContextCompat.getDrawable(this@MetroDigiActivity, dataset?.userPreferenceTheme!!.backgroundColor))
            show()
        }
        rootContainer.background = ContextCompat.getDrawable(this, dataset?.userPreferenceTheme!!.backgroundColor)
        val textViews = arrayOf(descriptionTextView, captionTextView, titleTextView)
        textViews.forEach { textView ->
            textView.setTextColor(ContextCompat.getColor(this, dataset?.userPreferenceTheme!!.textColor))
            textView.isAllCaps = dataset.userPreferenceTheme!!.isAllCaps
            // The value from toLineSpacingSp is treated as dp and turned into pixels of extra
            // spacing with multiplier 1; for example 4 on a display with density 2.0 adds 8 pixels
            // per line.
            textView.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dataset.userPreferenceTheme!!.toLineSpacingSp(dataset.userPreferenceTheme!!.lineSpacing),
                    textView.resources.displayMetrics
                ),
                1f
            )
            // Font size is set in sp, so it also follows the system font scale.
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                dataset.userPreferenceTheme!!.toFontSizeSp(dataset.userPreferenceTheme!!.fontSize)
            )
            // Views are matched by id, so only the title gets bold type and the accessibility
            // heading flag; the other two get normal weight.
            if (textView.id == titleTextView.id) {
                textView.isAccessibilityHeading = true
                textView.setTypeface(
                    FontFamilyResolver.resolve(
                        textView.context,
                        dataset.userPreferenceTheme!!.fontFamily,
                        Typeface.SANS_SERIF
                    ), Typeface.BOLD
                )
            } else {
                textView.setTypeface(
                    FontFamilyResolver.resolve(
                        textView.context,
                        dataset.userPreferenceTheme!!.fontFamily,
                        Typeface.SANS_SERIF
                    ), Typeface.NORMAL
                )
            }
        }
        // Full display size in pixels, passed to the web view as deviceWidth and deviceHeight.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        // Nothing is loaded when the data set has no source; the view then stays hidden behind the
        // loader state.
        dataset?.src?.let { src ->
            webView.apply {
                this.src = UrlNormalizer.normalize(src)
                this.type = dataset.type
                this.width = dataset.frameWidth
                this.height = dataset.frameHeight
                this.deviceWidth = outMetrics.widthPixels
                this.deviceHeight = outMetrics.heightPixels
            }
            // Checked again because the stored value is the normalizer's output, not the raw
            // source.
            if (webView.src != null) {
                // The cookie is set before any load so the first request carries it, and only when
                // both cookie and URL are present.
                if (dataset.cookieUrl != null && dataset.cookie != null) {
                    CookieHelper.setCookie(webView, dataset.cookieUrl, dataset.cookie, webView.context)
                }

                if (isPdfUrl(webView.src)) {
                    // PDFs are shown through the Google Docs viewer, with the source appended as
                    // its url query parameter.
                    webView.loadUrl("https://docs.google.com/viewer?url=${webView.src}")
                } else {
                    // Any other source is loaded from the src, type and frame sizes assigned just
                    // above.
                    webView.loadContent()
                }
            }
        }

        val decorView = window.decorView
        // Searches the whole view tree for the toolbar and styles its first child only when that
        // child is a TextView.
        val toolbarContainer = findToolbar(decorView)
        if (toolbarContainer != null && toolbarContainer.getChildAt(0) is TextView) {
            val toolbarText = toolbarContainer.getChildAt(0) as TextView
            toolbarText.isAccessibilityHeading = true
            toolbarText.setTextColor(ContextCompat.getColor(this, dataset?.userPreferenceTheme!!.textColor))
            toolbarText.isAllCaps = dataset.userPreferenceTheme!!.isAllCaps
            toolbarText.setTypeface(
                FontFamilyResolver.resolve(
                    toolbarText.context,
                    dataset.userPreferenceTheme!!.fontFamily,
                    Typeface.SANS_SERIF
                ), Typeface.NORMAL
            )
            toolbarText.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                dataset.userPreferenceTheme!!.toFontSizeSp(dataset.userPreferenceTheme!!.fontSize)
            )
        }
    }

    /**
     * Depth-first search that returns the first Toolbar found in child order; a view that is not a
     * ViewGroup, or any exception during the walk, gives null.
     */
    private fun findToolbar(v: View): ViewGroup? {
        return try {
            if (v is ViewGroup) {
                if (v is Toolbar) {
                    v
                } else {
                    return (
                        0 until v.childCount)
                        .asSequence()
                        .map { i -> v.getChildAt(i) }
                        .mapNotNull { child -> findToolbar(child) }
                        .firstOrNull()
                }.also { return it }
            } else {
                null
            }
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Only the text from the last dot onward is compared, so "report.PDF" and "report.v2.pdf"
     * both match. Null or dotless input is never a PDF.
     */
    private fun isPdfUrl(url: String?): Boolean {
        if (url == null || !url.contains(".")) {
            return false
        }
        val test = url.substring(url.lastIndexOf("."))
        return test.equals(".pdf", ignoreCase = true)
    }

    /**
     * Tries an app that handles application/pdf first; if none exists, it retries with a plain
     * view intent for the URI, and a failure there is not caught.
     */
    private fun openPdfViewer(url: String?) {
        val path = Uri.parse(url)
        val pdfIntent = Intent(Intent.ACTION_VIEW)
        pdfIntent.setDataAndType(path, "application/pdf")
        // Assigning flags replaces any existing ones, and the read-permission grant is then added
        // on top.
        pdfIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(pdfIntent)
        } catch (pdfActivityNotFound: ActivityNotFoundException) {
            val genericViewIntent = Intent(Intent.ACTION_VIEW, path)
            genericViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(genericViewIntent)
        }
    }

    /**
     * CREATOR is declared by hand in the companion below, with its own creator class.
     */
    @SuppressLint("ParcelCreator")
    data class MetroDigiDataSet(
        val title: String? = null,
        val type: String? = null,
        val label: String? = null,
        val description: String? = null,
        val src: String? = null,
        val caption: String? = null,
        val frameWidth: Int = 0,
        val frameHeight: Int = 0,
        val cookie: String? = null,
        val cookieUrl: String? = null,
        var userPreferenceTheme: UserPreferenceTheme? = null
    ) : Parcelable {
        //Parcelable Stuff:
        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Android looks for a
             * Parcelable's creator.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<MetroDigiDataSet> = ParcelCreator()
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match createFromParcel exactly: six strings, two ints, two strings,
         * then a 0 or 1 marker before the theme is written.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(type)
            out.writeString(label)
            out.writeString(description)
            out.writeString(src)
            out.writeString(caption)
            out.writeInt(frameWidth)
            out.writeInt(frameHeight)
            out.writeString(cookie)
            out.writeString(cookieUrl)
            if (userPreferenceTheme == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                userPreferenceTheme!!.writeToParcel(out, flags)
            }
        }

        class ParcelCreator : Parcelable.Creator<MetroDigiDataSet> {
            override fun newArray(size: Int): Array<MetroDigiDataSet?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads in the same order as writeToParcel; a marker of 0 gives a null theme, and any
             * other value reads a theme.
             */
            override fun createFromParcel(source: Parcel): MetroDigiDataSet {
                return MetroDigiDataSet(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0)
                        null
                    else
                        UserPreferenceTheme.CREATOR.createFromParcel(source)
                )
            }
        }
    }

    /**
     * Passing null removes the current listener, after which downloads do nothing.
     */
    fun setDownloadEventListener(downloadEventListener: DownloadEventListener?) {
        this.downloadEventListener = downloadEventListener
    }
}
