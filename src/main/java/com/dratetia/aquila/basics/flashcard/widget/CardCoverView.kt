/*
 * Renders one flashcard face for a TermDef. Depending on the term's media and type, it shows a
 * hero image, a MathML text title, or HTML in a WebView, plus optional audio and favourite
 * controls. The configuration setters only store fields such as theme and application type.
 * setValue then reads them to choose visibility, icons and CSS, so they need to be called before
 * it. A LocalPlayback player exists only while the view is attached, and its state callbacks drive
 * the audio icon and the audio callback.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.content.Context
import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.flashcard.Flashcard2
import app.flashcard.FlashcardTheme
import app.flashcard.FlashcardWebViewHelper
import com.dratetia.aquila.media.audio.LocalPlayback
import app.playback2.NoOpPlayerListener
import app.ui2.loadImage
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.ui.widget.image.CheckableImageView
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.audio.Track

class CardCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, CheckableImageView.OnCheckedChangeListener {

    /**
     * Last PlaybackStateCompat state the player reported, starting at 0; setValue and
     * stopAudioIfPlaying read it.
     */
    private var playbackState = 0

    /**
     * Told the new checked state whenever the favourite box toggles.
     */
    private var favouriteClickListener: Flashcard2.CorrectnessListener? = null

    /**
     * Notified when a single tap is confirmed on the WebView.
     */
    private var webViewCallback: Flashcard2.FlipCompleteListener? = null

    /**
     * Told the term id, the media source and the playing flag each time updateAudioState runs.
     */
    private var audioCallback: Flashcard2.TermEditListener? = null

    /**
     * Created on attach and cleared on detach, so audio clicks do nothing while the view is
     * detached.
     */
    private var player: LocalPlayback? = null

    private var termDef: TermDef? = null

    /**
     * Visibility flag that setValue hands to updateFavouriteState.
     */
    private var favouriteEnabled = false
    /**
     * Set once a track is played; stopAudioIfPlaying returns early until then.
     */
    private var audioStarted = false
    /**
     * Set by scroll gestures on the WebView and cleared on an ACTION_UP that the gesture detector
     * does not consume.
     */
    private var scrolling = false

    /**
     * Compared only against 1; type 1 changes the audio icons, the audio button gravity and the
     * favourite icons.
     */
    private var applicationType = 0

    private var globalAppEnabled = false

    private var theme: FlashcardTheme = FlashcardTheme.LIGHT

    /**
     * Keeps the stored state and the audio icon in step with the player, and stops the player once
     * a track completes.
     */
    private val playerListener: NoOpPlayerListener = object : NoOpPlayerListener() {
        override fun onPlaybackComplete() {
            player?.stop()
        }

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            updateAudioState(playbackState?.let { playbackState.state })
            this@CardCoverView.playbackState = playbackState?.state!!
        }
    }

    init {

        initViews(context)
    }


    /**
     * Type 1 picks the flashcard icon on the dark theme and the black icon otherwise; all other
     * types use the flashcard icon.
     */
    private fun getActiveAudioImage(): Int {
        return if (applicationType == 1) {
            if (theme == FlashcardTheme.DARK) R.drawable.ic_flashcard_audio_active_24dp else R.drawable.ic_aquila_audio_icon_black_active_24dp
        } else {
            R.drawable.ic_flashcard_audio_active_24dp
        }
    }

    /**
     * Same choice as getActiveAudioImage, but with the inactive icons.
     */
    private fun getInActiveAudioImage(): Int {
        return if (applicationType == 1) {
            if (theme == FlashcardTheme.DARK) R.drawable.ic_flashcard_audio_inactive_24dp else R.drawable.ic_aquila_audio_icon_black_inactive_24dp
        } else {
            R.drawable.ic_flashcard_audio_inactive_24dp
        }
    }

    /**
     * Theme CSS from FlashcardWebViewHelper.getThemeCss; setValue sets it just before loading
     * HTML, and onPageFinished passes it to loadUrl.
     */
    private var htmlContent: String? = null

    /**
     * Bound by initViews during construction, so they are ready before any public method runs.
     */
    lateinit var heroImageView: ImageView
    lateinit var titleContainer: ScrollView
    lateinit var titleTextView: MathMlTextView
    lateinit var webView: WebView
    lateinit var favouriteCheckBox: CheckableImageView
    lateinit var audioButton: ImageView

    /**
     * Replaces the WebView's touch listener with a fresh detector on each call, which setValue
     * makes for every HTML or media term.
     */
    private fun initGestureDetector() {
        // Create Gesture Detector
        val scrollListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                e1: android.view.MotionEvent?, e2: android.view.MotionEvent, distanceX: Float, distanceY: Float
            ): Boolean {
                scrolling = true
                return true
            }

            // A confirmed single tap on the web content counts as a request to flip the card.
            override fun onSingleTapConfirmed(e: android.view.MotionEvent): Boolean {
                webViewCallback?.onFlipComplete()
                return true
            }
        }

        val gestureDetector = GestureDetector(scrollListener)

        webView.setOnTouchListener { view: View, motionEvent: android.view.MotionEvent ->
            handleWebTouch(gestureDetector, view, motionEvent)
        }
    }

    private fun handleWebTouch(
        gestureDetector: GestureDetector, view: View, event: android.view.MotionEvent
    ): Boolean {
        // When the detector consumes the event, the view's click is performed, yet false is still
        // returned so the WebView keeps handling the touch itself, such as scrolling its content.
        return if (gestureDetector.onTouchEvent(event)) {
            view.performClick()
            false
        } else {
            if (event.action == android.view.MotionEvent.ACTION_UP) {
                if (scrolling) {
                    scrolling = false
                }
            }
            false
        }
    }

    private fun setupWebView() {
        FlashcardWebViewHelper.configureWebView(webView)
        webView.webViewClient = object : WebViewClient() {
            // After every page load the stored theme string is handed to loadUrl; nothing is
            // loaded while htmlContent is still null.
            override fun onPageFinished(view: WebView, url: String) {
                htmlContent?.let {
                    webView.loadUrl(it)
                }
                super.onPageFinished(view, url)
            }
        }
    }

    private fun initViews(context: Context) {
        // Inflating with attachToRoot true adds the layout's children to this FrameLayout, which
        // the findViewById calls below then search.
        LayoutInflater.from(context).inflate(R.layout.view_flashcard_card_cover, this, true)
        heroImageView = findViewById<ImageView>(R.id.hero)
        titleContainer = findViewById<ScrollView>(R.id.title_container)
        webView = findViewById<WebView>(R.id.web_view)
        titleTextView = findViewById<MathMlTextView>(R.id.title)
        favouriteCheckBox = findViewById<CheckableImageView>(R.id.favourite)
        audioButton = findViewById<ImageView>(R.id.audio)
        // Clicks from the title, the audio button, the favourite box and the WebView all arrive in
        // onClick.
        titleTextView.setOnClickListener(this as View.OnClickListener)
        audioButton.setOnClickListener(this as View.OnClickListener)
        favouriteCheckBox.setOnClickListener(this as View.OnClickListener)
        webView.setOnClickListener(this as View.OnClickListener)
        favouriteCheckBox.onCheckedChangeListener = this as CheckableImageView.OnCheckedChangeListener
        setupWebView()

        // Screen readers announce the title with the button role description, since tapping it
        // forwards a click to the parent.
        ViewCompat.setAccessibilityDelegate(
            titleTextView, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.setRoleDescription(this@CardCoverView.titleTextView.context.resources.getString(R.string.button))
                }
            })
    }

    private fun updateAudioState(playbackState: Int?) {
        // State 3 or 6 counts as playing; anything else, including null or the initial 0, shows
        // the inactive icon and description.
        val isPlaying = playbackState == 6 || playbackState == 3
        this.audioButton.setImageResource(
            if (isPlaying) getActiveAudioImage() else getInActiveAudioImage()
        )
        // Without a term or media, empty strings are passed, so the callback still runs for an
        // empty card.
        this.audioCallback?.onTermEdited(
            this.termDef?.id ?: "", this.termDef?.media?.src ?: "", isPlaying
        )


        this.audioButton.contentDescription = this.context.getString(
            if (isPlaying) R.string.a11y_flashcard_audio_active else R.string.a11y_flashcard_audio_inactive
        )

        // Gravity is changed in the button's existing layout params: type 1 places it bottom-end,
        // all others top-start.
        val layoutParams = audioButton.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity =
            if (this.applicationType == 1) Gravity.BOTTOM or Gravity.END else Gravity.TOP or Gravity.START
    }

    private fun updateFavouriteDescription() {
        val resourceId =
            if (this.favouriteCheckBox.isChecked) R.string.a11y_flashcard_favorited else R.string.a11y_flashcard_not_favorited
        this.favouriteCheckBox.contentDescription = this.context.getString(resourceId)
    }

    /**
     * The listener learns the new state before the spoken description is refreshed.
     */
    override fun onCheckedChanged(view: View, isStarred: Boolean) {
        favouriteClickListener?.onCorrectnessChanged(isStarred)
        updateFavouriteDescription()
    }

    fun setContentEnabled(enable: Boolean) {
        titleTextView.isEnabled = enable
        heroImageView.isEnabled = enable
    }

    fun sendFocusEvent() {
        titleContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * For position 3 of 10 the text is the flashcard string, then "3 of 10.", then the term
     * formatted by a11y_flashcard_term. The hero gets a description only while visible, taken from
     * the media alt text or else its title.
     */
    fun updateCardDescription(cardPosition: Int, totalCardsSize: Int) {
        titleTextView.contentDescription = resources.getString(R.string.flashcard) + cardPosition +
                " of " + totalCardsSize + "." + resources.getString(
            R.string.a11y_flashcard_term,
            this.termDef?.term.toString()
        )
        if (this.heroImageView.visibility == View.VISIBLE) {
            this.heroImageView.contentDescription = resources.getString(R.string.flashcard) + " " +
                    termDef?.media?.let { it.alt ?: it.title }
        }
    }

    /**
     * A new player is built on each attach with the listener registered; onDetachedFromWindow
     * stops and drops it.
     */
    override fun onAttachedToWindow() {
        this.player = LocalPlayback(context)
        this.player?.addListener(this.playerListener)
        super.onAttachedToWindow()
    }

    override fun onClick(v: View?) {
        // Taps on the title go to the parent view so it can handle the card click.
        if (v === titleTextView && this.parent is View) {
            (this.parent as View).performClick()
        }
        if (v === audioButton) {
            // Plays only when the media has a src; the track id falls back to the term string, and
            // playback starts at position 0.
            termDef?.media?.src()?.let {
                val uri = Uri.parse(it)
                val track = Track.create(
                    termDef?.id ?: termDef?.term.toString(),
                    0,
                    "",
                    termDef?.term.toString(),
                    "",
                    uri
                )
                player?.playTrack(track, true, 0)
                audioStarted = true
            }
        }

        // Clicking the favourite box also performs this view's own click.
        if (v === favouriteCheckBox) {
            performClick()
        }
    }

    override fun onDetachedFromWindow() {
        player?.stop()
        player = null
        super.onDetachedFromWindow()
    }

    /**
     * Stops only if a track was started here and the last reported state is 3; with no player
     * nothing happens.
     */
    fun stopAudioIfPlaying() {
        if (!audioStarted) {
            return
        }
        if (player != null && this.playbackState == 3) {
            player?.stop()
        }
    }

    /**
     * The icon changes only for type 1. A global app on the light or sepia theme gets the global
     * favourites drawable; otherwise the theme's favourites icon is used. The checked state copies
     * termDef.isStarred when it is known, and the description is refreshed afterwards.
     */
    fun updateFavouriteState(isFavouritesEnabled: Boolean) {
        this.favouriteCheckBox.visibility = if (isFavouritesEnabled) View.VISIBLE else View.GONE
        if (this.applicationType == 1) {
            if (this.globalAppEnabled) {
                if (theme == FlashcardTheme.LIGHT || theme == FlashcardTheme.SEPIA) {
                    favouriteCheckBox.setImageResource(R.drawable.ic_flashcard_mojo_global_favourites_light)
                } else {
                    favouriteCheckBox.setImageResource(theme.favouritesIcon)
                }
            } else {
                favouriteCheckBox.setImageResource(theme.favouritesIcon)
            }
        }

        termDef?.isStarred?.let { this.favouriteCheckBox.isChecked = it }
        updateFavouriteDescription()
    }

    /**
     * The setters below only store values; they take effect on the next setValue,
     * updateFavouriteState or updateAudioState.
     */
    fun setApplicationType(appType: Int) {
        applicationType = appType
    }

    fun setAudioCallback(audioCallback: Flashcard2.TermEditListener?) {
        this.audioCallback = audioCallback
    }

    fun setFavouriteEnabled(isFavouriteEnabled: Boolean) {
        favouriteEnabled = isFavouriteEnabled
    }

    fun setGlobalAppEnabled(isGlobalApp: Boolean) {
        globalAppEnabled = isGlobalApp
    }

    fun setOnFavouriteClickListener(favouriteClickListener: Flashcard2.CorrectnessListener?) {
        this.favouriteClickListener = favouriteClickListener
    }

    fun setTextColor(textColorInt: Int) {
        this.titleTextView.setTextColor(ContextCompat.getColor(this.context, textColorInt))
    }

    fun setTheme(theme: FlashcardTheme) {
        this.theme = theme
    }

    /**
     * termDef is stored before updateFavouriteState and updateAudioState because both read it. A
     * null term hides the hero and the title container but leaves the WebView and the audio button
     * as they were.
     */
    fun setValue(termDef: TermDef?) {
        this.heroImageView.visibility = if (termDef != null) View.VISIBLE else View.GONE
        this.titleContainer.visibility = if (termDef != null) View.VISIBLE else View.GONE
        this.termDef = termDef
        updateFavouriteState(this.favouriteEnabled)
        updateAudioState(this.playbackState)
        if (termDef != null) {
            val url = termDef.media?.src() ?: ""
            val type = termDef.media?.type
            // Non-audio media with a URL turns the card into an image-only face; audio media keeps
            // the text or HTML face and shows the audio button.
            if (type != "audio" && url.isNotEmpty()) {
                titleContainer.visibility = View.GONE
                this.webView.visibility = View.GONE
                this.audioButton.visibility = View.GONE
                this.heroImageView.loadImage(
                    url,
                    placeHolderRes = R.drawable.ic_image_placeholder_gray_36dp
                )
            } else {
                this.audioButton.visibility =
                    if (type == "audio" && url.isNotEmpty()) View.VISIBLE else View.GONE
                this.heroImageView.visibility = View.GONE
                // The check ignores case: types such as "html" or "MEDIA_x" go to the WebView,
                // while null or any other type such as "TEXT" renders in the MathML title.
                val termType = termDef.term.type
                if (termType == null || !termType.startsWith(
                        "HTML", true
                    ) && !termType.startsWith("MEDIA", true)
                ) {
                    this.webView.visibility = View.GONE
                    this.titleContainer.visibility = View.VISIBLE
                    this.titleTextView.visibility = View.VISIBLE
                    this.titleTextView.setContent(termDef.term)
                } else {
                    initGestureDetector()
                    this.titleContainer.visibility = View.GONE
                    this.titleTextView.visibility = View.GONE
                    this.webView.visibility = View.VISIBLE
                    val webViewContent = termDef.term.text

                    webViewContent?.let {
                        // Backslashes are stripped before loading, so a\"b becomes a"b; the CSS is
                        // stored first so that onPageFinished applies it once this page loads.
                        val formattedText = it.replace("\\", "")
                        htmlContent = FlashcardWebViewHelper.getThemeCss(context, theme)

                        webView.loadDataWithBaseURL(null, formattedText, "text/html", "UTF-8", null);
                    }

                }
            }
        }
    }

    fun setWebViewCallback(webViewCallback: Flashcard2.FlipCompleteListener?) {
        this.webViewCallback = webViewCallback
    }
}
