/*
 * Base screen for an image gallery that leaves loading, selection handling and analytics delivery
 * to subclasses. onCreate inflates the layout, caches the toolbar, title, progress bar and gallery
 * views, routes gallery clicks to onImageSelected and sets up the toolbar; onPostCreate then asks
 * loadGallery for data and shows either the progress bar or the gallery. showGallery can also be
 * called later with data, which switches to content, records an OPEN event, sets the title and
 * fills the gallery view. The eventLabel built there is reused for the CLOSE event sent from
 * finish.
 */
package app.gallery2

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import analytics2.AnalyticsEvent
import app.base.BaseActivity
import app.content.ActionType
import app.content.ComponentVersion
import app.ui2.ensureNavigationIconFocusable
import app.ui2.focusNavigationIcon
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.widget.ImageGalleryView

internal abstract class BaseImageGalleryActivity : BaseActivity() {
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var galleryView: ImageGalleryView? = null
    private var gallery: Gallery<ImageItem>? = null
    /**
     * Built from the gallery id and title in showGallery; while it is null the analytics bundle
     * falls back to empty strings.
     */
    private var eventLabel: AnalyticsEvent? = null

    /**
     * The same id goes under both content_id and widget_context_id, and both screen names use the
     * fixed TAG, whichever subclass is running.
     */
    private fun buildAnalyticsBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString(
            "content_title",
            if (eventLabel != null) eventLabel!!.title else ""
        )
        bundle.putString(
            "content_id",
            if (eventLabel != null) eventLabel!!.id else ""
        )
        bundle.putString(
            "widget_context_id",
            if (eventLabel != null) eventLabel!!.id else ""
        )
        bundle.putString("screen_name", TAG)
        bundle.putString("widget_context_name", TAG)
        bundle.putString(
            ComponentVersion.COMPONENT_VERSION.tag,
            ComponentVersion.COMPONENT_VERSION.value
        )
        return bundle
    }

    /**
     * The CLOSE event is sent before super.finish; if no gallery was ever shown it carries a null
     * label and an empty title and id.
     */
    override fun finish() {
        trackEvent(ActionType.CLOSE, buildAnalyticsBundle(), eventLabel)
        super.finish()
    }

    protected abstract fun loadGallery(): Gallery<ImageItem>?
    protected abstract fun onImageSelected(position: Int)
    protected abstract fun trackEvent(
        state: ActionType,
        extras: Bundle?,
        eventLabel: AnalyticsEvent?
    )

    /**
     * Progress and content are toggled as a pair so only one of the progress bar and the gallery
     * is visible at a time.
     */
    protected fun showProgress() {
        progressBar?.visibility = View.VISIBLE
        galleryView?.visibility = View.GONE
    }

    /**
     * Relies on the views found in onCreate; with a null toolbar the focus calls are skipped, and
     * the shadow is only shown when an action bar exists.
     */
    protected fun setupToolbar() {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
            actionBar.setHomeActionContentDescription(R.string.a11y_close)
            val toolBarShadow = findViewById<View?>(R.id.toolbar_shadow)
            toolBarShadow?.visibility = View.VISIBLE
        }
        toolbar?.focusNavigationIcon()
        toolbar?.ensureNavigationIconFocusable()
        titleView?.setAccessibilityHeading(true)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_gallery)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        titleView = findViewById<TextView>(R.id.toolbar_title)
        progressBar = findViewById<ProgressBar>(R.id.progressbar)
        galleryView = findViewById<ImageGalleryView>(R.id.image_gallery)
        // Each click position is passed unchanged to the subclass's onImageSelected.
        galleryView!!.setOnPositionClickListener { position -> onImageSelected(position) }
        setupToolbar()
    }

    /**
     * Loading waits for onPostCreate so the views and toolbar from onCreate are ready; a null
     * result leaves the progress bar up until showGallery receives data.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val gal = loadGallery()
        gallery = gal
        if (gal == null) {
            showProgress()
        } else {
            showGallery(gal)
        }
    }

    /**
     * A null gallery is ignored, leaving the current view state and eventLabel as they were; each
     * non-null call replaces the stored gallery and logs a new OPEN event.
     */
    fun showGallery(gallery: Gallery<ImageItem>?) {
        if (gallery == null) return
        this.gallery = gallery
        showContent()
        eventLabel = AnalyticsEvent.create(gallery.id, gallery.title)
        trackEvent(ActionType.OPEN, buildAnalyticsBundle(), eventLabel)

        setTitle(gallery.title)

        if (galleryView != null) {
            galleryView!!.setValues(gallery.items())
        }
    }

    protected fun showContent() {
        progressBar?.visibility = View.GONE
        galleryView?.visibility = View.VISIBLE
    }

    /**
     * Sends the title to the custom toolbar title view instead of the default; a null or empty
     * title becomes an empty string, and nothing happens if that view was not found.
     */
    override fun setTitle(title: CharSequence?) {
        titleView?.text = if (TextUtils.isEmpty(title)) "" else title
    }

    companion object {
        private const val TAG = "ImageGalleryActivity"
    }
}
