/*
 * Shows a GlossaryPopoverView in a PopupWindow and acts as that view's GlossaryLinkListener for
 * dismiss, link taps and audio. show wraps the view, kept for the controller's lifetime, in a new
 * PopupWindow, pushes theme, typography, network flag and content into it, pads it and displays it
 * at the given gravity. A LocalPlayback player plays the entry's audio. Its callback writes each
 * playback state into the view, and playAudio reads that state to decide whether to start, pause
 * or resume. setThemeMode takes effect on the next show.
 */
package app.glossary.popup2

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import app.media.LocalPlayback
import app.media.MediaSessionCallbackStub
import com.dratetia.ada.common.audio.Track
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.model.GlossaryLinkData
import glossary.listener.GlossaryLinkListener

/**
 * popupFocusEnabled becomes the window's focusable flag and decides whether the window gets a
 * background drawable.
 */
class GlossaryPopupController(private var context: Context, private val popupFocusEnabled: Boolean) :
    GlossaryLinkListener {
    private var popupView: PopupWindow? = null
    /**
     * One view serves every show call, so each bind writes onto whatever the previous bind left in
     * it.
     */
    private val popupView2 = GlossaryPopoverView(context)
    private var linkCallback: ((GlossaryLinkData?) -> Unit)? = null
    private var themeMode: Int = 0
    private var disableNetwork: Boolean = false

    private var audioPlayer: LocalPlayback? = null
    private var track: Track? = null
    private var trackAudioUrl: String? = null

    /**
     * Keeps the view's playback state current. When a track finishes, it pauses the player and
     * returns the view to the idle icon and the inactive flag.
     */
    private val playbackListener = object : MediaSessionCallbackStub() {
        override fun onCompletion() {
            audioPlayer?.pauseAndGetPosition()
            popupView2.resetAudioState()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)
            state?.let {
                popupView2.currentPlaybackState = it.state
            }
        }
    }

    init {
        audioPlayer = LocalPlayback(context)
    }

    /**
     * Acts on the last reported state. Idle or stopped plays from position 0, building a new Track
     * only when none exists or the URL changed; playing pauses; paused resumes; buffering does
     * nothing. For example, a tap during playback pauses, and the next tap finds STATE_PAUSED and
     * resumes.
     */
    override fun playAudio(id: String, audioUrl: String, isAudioActive: Boolean) {
        when (popupView2.currentPlaybackState) {
            PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_STOPPED -> {
                if (track == null || trackAudioUrl != audioUrl) {
                    trackAudioUrl = audioUrl
                    track = Track.create(
                        id,
                        0,
                        "",
                        id,
                        "",
                        Uri.parse(audioUrl)
                    )
                }
                audioPlayer?.playTrack(track!!, true, 0L)
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                //NO-OP
            }

            PlaybackStateCompat.STATE_PLAYING -> {
                audioPlayer?.pause()
            }

            PlaybackStateCompat.STATE_PAUSED -> {
                audioPlayer?.resumePlayback()
            }
        }
    }

    override fun showLinkData(glossaryLinkData: GlossaryLinkData?) {
        linkCallback?.invoke(glossaryLinkData)

    }

    fun getPopupWindow(): PopupWindow? {
        return popupView
    }

    fun setThemeMode(mode: Int) {
        themeMode = mode
    }

    /**
     * Uses the system display density and truncates; for example, 10 dp at density 2.75 gives
     * 27.5, which becomes 27 pixels.
     */
    private fun dpToPx(dp: Int): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale).toInt()
    }

    /**
     * Defaults give bottom gravity, a visible close icon, HTML parsing and inherited layout
     * direction. Null card color and padding fall back to a resource color and 10 dp.
     */
    fun show(
        context: Context,
        glossary: GlossaryItem,
        cardBgColor: Int? = null,
        popupPadding: Int? = null,
        gravity: Int = Gravity.BOTTOM,
        isCloseIconVisible: Boolean = true,
        canParseHtml: Boolean = true,
        isRtl: Boolean = false,
    ) {

        // The popup is shown only for an Activity that is neither finishing nor destroyed
        if (
            (context as? Activity)?.isFinishing != false ||
            (context as? Activity)?.isDestroyed == true
        ) {
            // A non-Activity context casts to null, and null != false holds, so show also returns
            // here without displaying anything.
            return
        }

        // The callback is registered on each show, so playback states reach the view before any
        // audio starts.
        audioPlayer?.setCallback(playbackListener)
        popupView = PopupWindow(
            popupView2,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            popupFocusEnabled,
        )

        val finalCardBgColor = cardBgColor ?: ContextCompat.getColor(context, R.color.glossary_card_bg)
        // Theme and network flag are pushed before bindGlossary because it reads both for images,
        // audio visibility and icon choice.
        popupView2.setThemeMode(themeMode)
        popupView2.applyFonts()
        popupView2.applyAllCaps()
        popupView2.applyAccessibilityStyle()
        popupView2.applyFontStyles()
        popupView2.setNetworkDisabled(disableNetwork)
        popupView2.bindGlossary(
            glossary,
            finalCardBgColor,
            this,
            isCloseIconVisible,
            canParseHtml
        )

        // The same padding is applied on all four sides; for example, a null popupPadding gives 10
        // dp.
        val pad = dpToPx(popupPadding ?: 10)
        popupView2.setPadding(pad, pad, pad, pad)
        // A right-to-left reader lays the card out in the locale's direction; otherwise the direction is inherited.
        popupView2.layoutDirection =
            if (isRtl) android.view.View.LAYOUT_DIRECTION_LOCALE else android.view.View.LAYOUT_DIRECTION_INHERIT

        popupView?.apply {
            isTouchable = true
            isOutsideTouchable = true
            if (popupFocusEnabled) {
                // Only a focusable window gets an empty ColorDrawable background.
                setBackgroundDrawable(ColorDrawable())
            }
            animationStyle = R.style.popup_window_animation
            isOutsideTouchable = true
            update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Placed with the requested gravity and no offset, at full width and content height.
            showAtLocation(popupView2, gravity, 0, 0)
        }
    }

    /**
     * Dismisses the window only while it is showing; the view's close button reaches this through
     * its listener.
     */
    override fun onDismiss() {
        if (popupView?.isShowing == true) {
            popupView?.dismiss()
        }
    }
}
