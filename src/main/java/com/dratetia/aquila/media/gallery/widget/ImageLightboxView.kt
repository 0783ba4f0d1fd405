/*
 * Shows one zoomable image with a caption overlay, drawn either in a native math-capable TextView
 * or in a WebView, chosen per item. bindItem picks the caption mode, styles the matching container
 * and show/hide label from the theme, and starts the image load with a CaptionLoader as its
 * success callback; that loader fills the caption and sets captionsLoaded. Caption placement is
 * recomputed before the next draw whenever the caption layout or zoom changes, pinning the caption
 * just under the visible image. Taps on the label toggle the collapsed state, which survives
 * instance-state saves. Scale changes are debounced and reported through Callback.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.log.FontFamilyResolver
import app.ui2.loadImage
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.data.ScaleMarkerImageItem
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem
import java.util.Timer
import java.util.TimerTask

/**
 * PictureView reports scale changes and taps here through the EventListener methods below.
 */
class ImageLightboxView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), PictureView.EventListener {

    companion object {
        /**
         * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
         */
        const val PARENT_STATE = "media.gallery.ImageLightBox.PARENT_STATE"
        const val IS_CAPTIONS_COLLAPSED = "media.gallery.ImageLightBox.IS_CAPTIONS_COLLAPSED"
    }

    private val rootLayout: RelativeLayout
    private val imageView: PictureView
    internal var captionTextContainer: LinearLayout
    private var captionTextShowHide: TextView
    private val captionScrollView: ScrollView
    internal val captionTextView: MathMlTextView
    internal var captionWebContainer: LinearLayout
    private var captionWebShowHide: TextView
    internal var captionWebView: WebView
    /**
     * Both heights stay 0 until the first global layout has run.
     */
    private var viewHeight = 0
    private var captionTextHeight = 0
    private var callback: Callback? = null
    /**
     * Set only by bindItem and only when the item has captions; otherwise it keeps its previous
     * value, false by default.
     */
    internal var isWebCaption = false
    internal var captionsCollapsed = false
    internal var captionsLoaded = false
    /**
     * The requested overlay state. It reaches the containers only once captionsLoaded is true;
     * until then CaptionLoader applies it.
     */
    internal var overlayVisible = true
    /**
     * Assigned in bindItem. Calling setCaptionState earlier throws, because lateinit reads fail
     * when the property is unset.
     */
    private lateinit var theme: UserPreferenceTheme
    /**
     * Scale seen at the last zoom check, starting at 1.
     */
    private var scale = 1f
    private var zoomTimer: Timer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_image_lightbox, this, true)
        rootLayout = this.findViewById(R.id.root)
        imageView = this.findViewById(R.id.image)
        captionTextContainer = this.findViewById(R.id.captionTextContainer)
        captionTextShowHide = this.findViewById(R.id.captionTextShowhide)
        captionScrollView = this.findViewById(R.id.captionScrollContainer)
        captionTextView = this.findViewById(R.id.captionTextView)
        captionTextView.isFocusable = false
        captionScrollView.isFocusable = false
        captionWebContainer = this.findViewById(R.id.captionWebContainer)
        captionWebShowHide = this.findViewById(R.id.captionWebShowhide)
        captionWebView = this.findViewById(R.id.captionWebView)

        imageView.setEventListener(this)

        // Runs once: the listener removes itself, records the measured heights and hides both
        // caption containers until a caption is loaded.
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewHeight = rootLayout.height
                captionTextHeight = captionTextShowHide.height
                captionTextContainer.visibility = View.GONE
                captionWebContainer.visibility = View.GONE
            }
        })

    }

    // Places the caption below the displayed image, keeping at least 400px for an expanded caption.
    internal fun adjustLayoutOnPreDraw() {
        // One-shot listener that fires before the next draw, when the image's display rect
        // reflects the current zoom.
        imageView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                imageView.viewTreeObserver.removeOnPreDrawListener(this)
                // Without a display rect, nothing is changed.
                if (imageView.getDisplayRect() != null) {

                    // A web caption fills the parent, while a text caption wraps its content.
                    val params = if (isWebCaption) RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    ) else RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    // The top margin is the image bottom, capped at maxMargin. For example, with
                    // viewHeight 2000, captionTextHeight 100 and the image bottom at 1800: when
                    // collapsed the cap is 1900, so the margin is 1800; when expanded the cap is
                    // 1600, so the margin is 1600, and a container shorter than 400 is given
                    // height 400.
                    val bottomMargin = imageView.getDisplayRect()!!.bottom.toInt()
                    val maxMargin = if (captionsCollapsed) {
                        viewHeight - captionTextHeight
                    } else {
                        if (isWebCaption) {
                            if (captionWebContainer.height < 400) {
                                params.height = 400
                            }
                        } else {
                            if (captionTextContainer.height < 400) {
                                params.height = 400
                            }
                        }
                        viewHeight - 400
                    }

                    params.setMargins(0, if (bottomMargin > maxMargin) maxMargin else bottomMargin, 0, 0)
                    if (isWebCaption) {
                        captionWebContainer.layoutParams = params
                    } else {
                        captionTextContainer.layoutParams = params
                    }

                }
                // Returning true lets the pending draw go ahead.
                return true
            }

        })
    }

    /**
     * Debounces zoom reports: each call cancels the pending check, so only the last scale change
     * within 500 ms is reported. The task runs on the Timer's thread and posts back to the UI
     * thread. A scale below the last recorded one calls onZoomIn; any other value, equal included,
     * calls onZoomOut.
     */
    private fun scheduleZoomCheck() {
        zoomTimer?.cancel()
        zoomTimer = Timer()
        zoomTimer?.schedule(object : TimerTask() {
            override fun run() {
                post {
                    if (imageView.scale < scale) {
                        callback?.onZoomIn()
                    } else {
                        callback?.onZoomOut()
                    }
                    scale = imageView.scale
                }
            }
        }, 500)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending zoom check once the view leaves the window.
        zoomTimer?.cancel()
        zoomTimer = null
    }

    /**
     * Must run before setCaptionState, because it sets theme. The caption mode comes from the
     * first caption's type, and only the matching container and label are styled. The image load
     * receives a CaptionLoader, so caption rendering waits for a successful load.
     */
    fun bindItem(item: ImageItem, theme: UserPreferenceTheme, addWhiteBackground: Boolean) {

        if (!item.caption.isNullOrEmpty()) {
            isWebCaption = item.caption[0].type == "textIdentifier"
        }

        this.theme = theme
        if (isWebCaption) {
            captionWebContainer.background = ContextCompat.getDrawable(context, theme.backgroundColor)

            captionWebShowHide.setTextColor(
                ContextCompat.getColor(
                    captionWebShowHide.context,
                    theme.textColor
                )
            )
            captionWebShowHide.isAllCaps = theme.isAllCaps
            captionWebShowHide.setTypeface(
                FontFamilyResolver.resolve(
                    captionWebShowHide.context,
                    theme.fontFamily,
                    Typeface.SANS_SERIF
                ),
                Typeface.BOLD
            )

            captionWebShowHide.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.toFontSizeSp(theme.fontSize))

            // Toggles the collapsed state, repositions the caption, updates the label and icon,
            // then reports the new state.
            captionWebShowHide.setOnClickListener {
                captionsCollapsed = !captionsCollapsed
                adjustLayoutOnPreDraw()
                setCaptionState(captionsCollapsed)
                callback?.onCaptionToggled(captionsCollapsed)
            }

        } else {
            captionTextContainer.background = ContextCompat.getDrawable(context, theme.backgroundColor)

            captionTextShowHide.setTextColor(
                ContextCompat.getColor(
                    captionTextShowHide.context,
                    theme.textColor
                )
            )
            captionTextShowHide.isAllCaps = theme.isAllCaps
            captionTextShowHide.setTypeface(
                FontFamilyResolver.resolve(
                    captionTextShowHide.context,
                    theme.fontFamily,
                    Typeface.SANS_SERIF
                ),
                Typeface.BOLD
            )

            captionTextShowHide.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.toFontSizeSp(theme.fontSize))


            captionTextView.setTextColor(ContextCompat.getColor(captionTextView.context, theme.textColor))
            captionTextView.isAllCaps = theme.isAllCaps
            // The theme's line-spacing value is converted from dp to pixels and added as extra
            // spacing with a multiplier of 1.
            captionTextView.setLineSpacing(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    theme.toLineSpacingSp(theme.lineSpacing), captionTextView.resources.displayMetrics), 1f
            )
            captionTextView.setTypeface(
                FontFamilyResolver.resolve(captionTextView.context, theme.fontFamily, Typeface.SANS_SERIF),
                Typeface.NORMAL
            )
            captionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.toFontSizeSp(theme.fontSize))

            // Same toggle as the web label, for the text caption.
            captionTextShowHide.setOnClickListener {
                captionsCollapsed = !captionsCollapsed
                adjustLayoutOnPreDraw()
                setCaptionState(captionsCollapsed)
                callback?.onCaptionToggled(captionsCollapsed)
            }

        }
        // The label first shows the expand icon in the theme's color; setCaptionState replaces it
        // once the caption loads.
        when (theme.iconColor) {
            UserPreferenceTheme.IconColor.WHITE -> {
                if (isWebCaption) {
                    captionWebShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_image_viewer_expand_white_16dp, 0)
                } else {
                    captionTextShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_image_viewer_expand_white_16dp, 0
                    )
                }
            }
            UserPreferenceTheme.IconColor.BROWN -> {
                if (isWebCaption) {
                    captionWebShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_image_viewer_expand_brown_16dp, 0
                    )
                } else {
                    captionTextShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_image_viewer_expand_brown_16dp, 0
                    )
                }
            }
            else -> {
                if (isWebCaption) {
                    captionWebShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_image_viewer_expand_black_16dp, 0
                    )
                } else {
                    captionTextShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_image_viewer_expand_black_16dp, 0
                    )
                }
            }
        }

        // With no source, nothing is loaded, so CaptionLoader never runs and the captions stay
        // hidden.
        item.src()?.let {
            imageView.loadImage(
                it,
                addWhiteBackground,
                requestHeaders = item.requestHeaders,
                onSuccess = CaptionLoader(item, this, theme)
            )
            // Alt text is preferred; otherwise the HTML title is converted to plain text for the
            // description.
            if (item.alt != null) {
                imageView.contentDescription = item.alt
            } else if (item.title != null) {
                imageView.contentDescription = ParseUtil.htmlTitleToSpanned(item.title).toString()
            }
        }
    }

    /**
     * Each scale change repositions the caption under the resized image and restarts the debounced
     * zoom check.
     */
    override fun onScaleChanged(scaleFactor: Float, focusX: Float, focusY: Float) {
        adjustLayoutOnPreDraw()
        scheduleZoomCheck()
    }

    /**
     * Reports the tap, then inverts the current container visibility. Before captions load, this
     * only records the request.
     */
    override fun onSingleTap() {
        callback?.onSingleTap()
        if (isWebCaption) {
            setOverlayVisibility(captionWebContainer.visibility != View.VISIBLE)
        } else {
            setOverlayVisibility(captionTextContainer.visibility != View.VISIBLE)
        }
    }

    override fun onDoubleTap2() {
        when {
            // Above the minimum scale this reports onZoomIn; at or below it, onZoomOut.
            imageView.scale > imageView.getMinimumScale() -> {
                callback?.onZoomIn()
            }
            else -> {
                callback?.onZoomOut()
            }
        }
    }

    /**
     * Reads the Bundle built by onSaveInstanceState. A missing parent state falls back to
     * EMPTY_STATE so the superclass still receives a saved-state object. The restored flag changes
     * the visuals only when setCaptionState runs next.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            var parcelable = state.getParcelable<Parcelable>(PARENT_STATE)
            if (parcelable == null) {
                parcelable = BaseSavedState.EMPTY_STATE
            }
            super.onRestoreInstanceState(parcelable)
            captionsCollapsed = state.getBoolean(IS_CAPTIONS_COLLAPSED)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Wraps the superclass state and the collapsed flag in one Bundle.
     */
    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable(PARENT_STATE, super.onSaveInstanceState())
            putBoolean(IS_CAPTIONS_COLLAPSED, captionsCollapsed)
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Needs theme from bindItem. A collapsed caption gets the expand icon and the show text; an
     * expanded one gets the collapse icon and the hide text. Only the caption body is hidden, so
     * the label stays tappable. The label's content description appends the "button" string for
     * screen readers.
     */
    fun setCaptionState(isCaptionCollapsed: Boolean) {
        captionsCollapsed = isCaptionCollapsed
        when (theme.iconColor) {
            UserPreferenceTheme.IconColor.WHITE -> {
                if (isWebCaption) {
                    captionWebShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (isCaptionCollapsed) R.drawable.ic_image_viewer_expand_white_16dp else R.drawable.ic_image_viewer_collapse_white_16dp,
                        0
                    )
                } else {
                    captionTextShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (isCaptionCollapsed) R.drawable.ic_image_viewer_expand_white_16dp else R.drawable.ic_image_viewer_collapse_white_16dp,
                        0
                    )
                }
            }
            UserPreferenceTheme.IconColor.BROWN -> {
                if (isWebCaption) {
                    captionWebShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (isCaptionCollapsed) R.drawable.ic_image_viewer_expand_brown_16dp else R.drawable.ic_image_viewer_collapse_brown_16dp,
                        0
                    )
                } else {
                    captionTextShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (isCaptionCollapsed) R.drawable.ic_image_viewer_expand_brown_16dp else R.drawable.ic_image_viewer_collapse_brown_16dp,
                        0
                    )
                }
            }
            else -> {
                if (isWebCaption) {
                    captionWebShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (isCaptionCollapsed) R.drawable.ic_image_viewer_expand_black_16dp else R.drawable.ic_image_viewer_collapse_black_16dp,
                        0
                    )
                } else {
                    captionTextShowHide.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (isCaptionCollapsed) R.drawable.ic_image_viewer_expand_black_16dp else R.drawable.ic_image_viewer_collapse_black_16dp,
                        0
                    )
                }
            }
        }

        if (isWebCaption) {
            captionWebView.visibility = if (isCaptionCollapsed) View.GONE else View.VISIBLE
            captionWebShowHide.setText(if (isCaptionCollapsed) R.string.image_viewer_show_caption else R.string.image_viewer_hide_caption)
            captionWebShowHide.contentDescription =
                captionWebShowHide.text.toString() + " " + resources.getString(R.string.button)

        } else {
            captionTextView.visibility = if (isCaptionCollapsed) View.GONE else View.VISIBLE
            captionTextShowHide.setText(if (isCaptionCollapsed) R.string.image_viewer_show_caption else R.string.image_viewer_hide_caption)
            captionTextShowHide.contentDescription =
                captionTextShowHide.text.toString() + " " + resources.getString(R.string.button)

        }

    }

    /**
     * Always stores the request, but touches the container only after CaptionLoader has set
     * captionsLoaded.
     */
    fun setOverlayVisibility(show: Boolean) {
        overlayVisible = show
        if (captionsLoaded) {
            if (isWebCaption) {
                captionWebContainer.visibility = if (show) View.VISIBLE else View.GONE
            } else {
                captionTextContainer.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Loads without a success callback, so no caption is rendered and captionsLoaded is unchanged.
     */
    fun setScaleMarkerImage(scaleMarkerImageItem: ScaleMarkerImageItem) {
        scaleMarkerImageItem.resourcePath()?.let {
            imageView.loadImage(it, requestHeaders = null, onSuccess = null)
            if (scaleMarkerImageItem.altText != null) {
                imageView.contentDescription = scaleMarkerImageItem.altText
            }
        }
    }

    /**
     * Receives zoom, tap and caption-toggle events from this view; set through setCallback, and
     * null means events are dropped.
     */
    interface Callback {
        fun onZoomIn()

        fun onCaptionToggled(isCaptionCollpsed: Boolean)

        fun onSingleTap()

        fun onZoomOut()
    }

}
