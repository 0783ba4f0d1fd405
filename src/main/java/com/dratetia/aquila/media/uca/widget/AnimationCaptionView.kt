package com.dratetia.aquila.media.uca.widget

import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.content.ImageLoader
import com.dratetia.aquila.common.ui.widget.image.ForegroundImageView
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.uca.data.Gallery

/**
 * Registers itself as the picture view's listener so a confirmed single tap toggles the player
 * overlay; scale and double-tap callbacks are ignored.
 */
class AnimationCaptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr),
    UcaPictureView.PictureViewListener {

    /**
     * Allows individual configuration of current views's
     * caption collapsed status.
     */
    private var captionCollapsed = true

    /**
     * Must run before the findViewById property initializers below, since Kotlin runs initializers
     * and init blocks in declaration order.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_animation_container, this, true)
    }

    // Root elements within animation view
    private val rootContainer: RelativeLayout = findViewById(R.id.root_container)
    private val playerContainer: RelativeLayout = findViewById(R.id.player_container)
    private val overlayImage: ForegroundImageView = findViewById(R.id.overlay_view)
    private val animationImage: UcaPictureView = findViewById(R.id.animation_image)
    private val titleView: MathMlTextView = findViewById(R.id.title)
    private val captionContainer: RelativeLayout = findViewById(R.id.caption_container)
    private val collapsedCaption: MathMlTextView = findViewById(R.id.collapsed_caption)
    private val expandedCaptionContainer: ScrollView = findViewById(R.id.expanded_caption_container)
    private val expandedCaption: MathMlTextView = findViewById(R.id.expanded_caption)
    private val showMoreView: TextView = findViewById(R.id.show_more)
    private val showLessView: TextView = findViewById(R.id.show_less)
    private val playButton: ImageButton = findViewById(R.id.play_button)
    private val pauseButton: ImageButton = findViewById(R.id.pause_button)
    private val previousButton: ImageButton = findViewById(R.id.previous_image)
    private val nextButton: ImageButton = findViewById(R.id.next_image)
    private var overlayShown = false
    private var animationControls: AnimationControls? = null

    /**
     * Provides abstracted controls from the host, which can be used
     * based on intended implementation for the consumed view.
     */
    interface AnimationControls {
        fun onPlayRequested()
        fun onPauseRequested()
        fun onNextRequested()
        fun onPreviousRequested()
    }

    /**
     * Placed after the view properties so every lookup has already run when the listeners are
     * attached.
     */
    init {
        animationImage.setEventListener(this)
        captionContainer.setOnClickListener {
            captionCollapsed = !captionCollapsed
            setCaptionState(captionCollapsed)
        }
        showLessView.setOnClickListener {
            // Routes through the container's click so the toggle logic stays in one place.
            captionContainer.performClick()
        }
        // Play switches to the pause button and hides the overlay before the host is told.
        playButton.setOnClickListener {
            setPlayButtonVisibility(false)
            hideOverlay()
            animationControls?.onPlayRequested()
        }
        pauseButton.setOnClickListener {
            hideOverlay()
            setPlayButtonVisibility(true)
            animationControls?.onPauseRequested()
        }
        previousButton.setOnClickListener {
            animationControls?.onPreviousRequested()
        }
        nextButton.setOnClickListener {
            animationControls?.onNextRequested()
        }
        // Gaining focus always shows the overlay, whatever its previous state.
        rootContainer.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                overlayShown = true
                setOverlay(overlayShown)
            }
        }
    }

    private fun hideOverlay() {
        overlayShown = !overlayShown
        overlayImage.visibility = View.GONE
        playerContainer.visibility = View.GONE
        // Moves accessibility focus to the title once the controls it may have been on are gone.
        titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    private fun setCaptionState(isCollapsed: Boolean) {
        val orientation = resources.configuration.orientation
        // Outside portrait nothing changes here, though the click handler has already flipped
        // captionCollapsed.
        if (orientation == ORIENTATION_PORTRAIT) {
            captionCollapsed = isCollapsed
            collapsedCaption.visibility = if (isCollapsed) View.VISIBLE else View.GONE
            expandedCaptionContainer.visibility = if (isCollapsed) View.GONE else View.VISIBLE
            showLessView.visibility = if (isCollapsed) View.GONE else View.VISIBLE
            // Show more appears only for a collapsed caption longer than two lines; lineCount is 0
            // until expandedCaption has a layout.
            showMoreView.visibility =
                if (expandedCaption.lineCount > 2 && isCollapsed &&
                    collapsedCaption.visibility == View.VISIBLE
                ) View.VISIBLE else View.GONE
        }
    }

    /**
     * Allows the deemed visibility of [overlayImage] and
     * [playerContainer] to ensure that both are enabled/visible
     * appropriately at the same time.
     *
     * @param visible Whether or not overlay child elements are enabled.
     */
    private fun setOverlay(visible: Boolean) {
        overlayImage.visibility = if (visible) View.VISIBLE else View.GONE
        playerContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun applyGallery(
        gallery: Gallery?,
        focusX: Float,
        focusY: Float,
        scale: Float,
        defaultCaptionState: Boolean
    ) {
        animationImage.visibility = View.VISIBLE
        animationImage.contentDescription = gallery?.alt
        // Only a scale from 1 to 3 inclusive is restored; any other value leaves the current zoom.
        if (scale in 1f..3f) {
            animationImage.setScale(scale, focusX, focusY, true)
        }
        val titleContent = gallery?.displayTitle
        val titleHtml = gallery?.title
        // The rendered displayTitle takes precedence over the HTML title; with neither, titleView
        // visibility is left untouched.
        if (titleContent != null && titleContent.size > 0) {
            titleView.visibility = View.VISIBLE
            val title = titleView.renderContents(titleContent) as Spannable
            titleView.text = ParseUtil.removeUnderlines(title)
        } else if (titleHtml != null && titleHtml.isNotEmpty()) {
            titleView.visibility = View.VISIBLE
            titleView.text = ParseUtil.htmlToSpannable(titleHtml)
        }
        val captionContent = gallery?.caption
        // Both caption views render the same content; renderContents must return a Spannable or
        // the cast throws.
        if (captionContent != null && captionContent.size > 0) {
            captionContainer.visibility = View.VISIBLE
            collapsedCaption.text =
                ParseUtil.removeUnderlines(collapsedCaption.renderContents(captionContent) as Spannable)
            expandedCaption.text =
                ParseUtil.removeUnderlines(expandedCaption.renderContents(captionContent) as Spannable)
            // Applies the caller's default state, overriding any earlier toggle.
            setCaptionState(defaultCaptionState)
        }
    }

    /**
     * Allows the parent to configure the associated play/pause state
     * to match those of the loaded animation.
     *
     * @param showPlay Whether or not the event should display the play button.
     */
    fun setPlayButtonVisibility(showPlay: Boolean) {
        // Exactly one of the pause and play buttons is visible.
        pauseButton.visibility = if (showPlay) View.GONE else View.VISIBLE
        playButton.visibility = if (showPlay) View.VISIBLE else View.GONE
    }

    /**
     * Hides the button that requests the next [Gallery] media.
     */
    fun hideNextButton() {
        nextButton.visibility = View.GONE
    }

    fun hidePreviousButton() {
        previousButton.visibility = View.GONE
    }

    /**
     * Hides the overlay and the player controls of the current [AnimationCaptionView].
     */
    fun resetOverlay() {
        // Unlike hideOverlay, this sets the flag to false explicitly and sends no accessibility
        // event.
        overlayShown = false
        overlayImage.visibility = View.GONE
        playerContainer.visibility = View.GONE
    }

    /**
     * Loads the specified [Gallery] values into existing view.
     *
     * @param gallery            [Gallery] to load into view.
     * @param isCaptionCollapsed Default state of caption container.
     * @param scale              Specifies value to prepopulate current zoom/scale of displayed image, if any.
     * @param focusX             Specifies horizontal focal point of displayed image zoom.
     * @param focusY             Specifies vertical focal point of displayed image zoom.
     * @param width              Configured width of requested [animationImage].
     * @param height             Configured height of requested [animationImage].
     */
    @Suppress("LongParameterList")
    fun loadGallery(
        gallery: Gallery?,
        isCaptionCollapsed: Boolean,
        scale: Float,
        focusX: Float,
        focusY: Float,
        width: Int,
        height: Int
    ) {
        // Recorded at once, while title, caption and zoom are applied only when the image loader
        // invokes the callback.
        captionCollapsed = isCaptionCollapsed
        ImageLoader.loadSizedImage(
            gallery?.src(),
            animationImage,
            width,
            height,
            true,
            true
        ) {
            applyGallery(
                gallery,
                focusX,
                focusY,
                scale,
                isCaptionCollapsed
            )
        }
    }

    /**
     * Toggles overlay visibility.
     */
    override fun onSingleTapConfirmed2() {
        // A confirmed single tap on the image flips the overlay and the player controls together.
        overlayShown = !overlayShown
        setOverlay(overlayShown)
    }

    override fun onScaleChanged(scaleFactor: Float, scale: Float, focusX: Float, focusY: Float) {
        // methods overridden to intentionally do nothing
    }

    override fun onDoubleTapZoom(scale: Float) {
        // methods overridden to intentionally do nothing
    }

    /**
     * Sets the callback that receives the button interactions.
     *
     * @param callback Callback variable to be configured internally.
     */
    fun setCallback(callback: AnimationControls?) {
        animationControls = callback
    }

    companion object
}
