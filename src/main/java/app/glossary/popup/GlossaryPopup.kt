/*
 * One GlossaryPopupView is reused for every term, and at most one PopupWindow shows it at a time.
 * show binds the item, replaces any earlier window and places the view at the bottom of the
 * activity by default. The view reports back through the AudioTextListener methods. These hand
 * term and related taps to the callbacks set beforehand, and they drive a single LocalPlayback
 * that is created on first use. audioId and playbackState record which term's audio is active, so
 * a repeat tap on the same term pauses or resumes it instead of restarting. Closing or dismissing
 * the window pauses that audio.
 */
package app.glossary.popup

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.audio2.AudioTextListener
import app.glossary.GlossaryItem
import app.media.LocalPlayback
import app.media.MediaSessionCallbackStub
import com.dratetia.ada.common.audio.Track

/**
 * The reader's glossary pop-up for a term of a PDF page (app.glossary's item): shows a
 * [GlossaryPopupView] in a PopupWindow, plays the term's audio, and hands "Tell me more" and
 * "open in flashcards" to the reader's callbacks with the term as shown.
 */
class GlossaryPopup(
    private val context: Context,
    private val popupFocusEnabled: Boolean,
    private val themeMode: Int
) : AudioTextListener {

    /**
     * This is replaced on each show and stays set after dismissal until the next show.
     */
    var popupWindow: PopupWindow? = null
        private set
    private val popupView = GlossaryPopupView(context)
    private var onTermClicked: ((id: String) -> Unit)? = null
    private var onRelatedClicked: ((id: String) -> Unit)? = null
    private var audioPlayer: LocalPlayback? = null
    /**
     * This is the last state the player callback reported. It is only compared for the track named
     * in audioId.
     */
    private var playbackState = PlaybackStateCompat.STATE_NONE
    private var audioId: String? = null
    private var item: GlossaryItem? = null

    fun setOnTermClicked(action: ((id: String) -> Unit)?) {
        onTermClicked = action
    }

    fun setOnRelatedClicked(action: ((id: String) -> Unit)?) {
        onRelatedClicked = action
    }

    fun show(
        context: Context,
        glossaryItem: GlossaryItem,
        cardBgColor: Int?,
        popupPadding: Int?,
        gravity: Int = Gravity.BOTTOM,
        isRtl: Boolean = false,
        isBrisaBexSupported: Boolean = false,
        isStudyToolSupported: Boolean = false
    ) {
        // Nothing is shown over an activity that is leaving.
        val activity = context as? Activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // This is kept so onAudioChanged can mark this item's audio as active when a track starts.
        item = glossaryItem
        popupView.bind(
            glossaryItem, cardBgColor ?: 0, this, true, true,
            isBrisaBexSupported, isStudyToolSupported, themeMode
        )
        if (isRtl) popupView.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        // The padding is in dp and defaults to 10. For example, 10 at density 2.0 gives 20 px on
        // each side.
        val pad = (popupPadding ?: 10) * context.resources.displayMetrics.density
        popupView.setPadding(pad.toInt(), pad.toInt(), pad.toInt(), pad.toInt())
        // The old window is dismissed and the view is detached from any previous parent, because
        // one view cannot sit in two windows.
        popupWindow?.dismiss()
        (popupView.parent as? ViewGroup)?.removeView(popupView)
        popupWindow = PopupWindow(
            popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, popupFocusEnabled
        ).apply {
            isTouchable = true
            isOutsideTouchable = true
            if (popupFocusEnabled) setBackgroundDrawable(ColorDrawable())
            // Every dismissal, outside taps included, pauses the term's audio.
            setOnDismissListener { pauseAudio() }
            showAtLocation(activity.window.decorView, gravity, 0, 0)
        }
    }

    /** Pauses the term's audio (the reader pauses it when it leaves the foreground). */
    fun pauseAudio() {
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) audioPlayer?.pause()
    }

    override fun onClose() {
        // The dismiss listener calls pauseAudio again, but pauseAudio only acts while the state is
        // playing, so the second call does nothing.
        pauseAudio()
        popupWindow?.dismiss()
    }

    override fun onTextChanged(text: String) {
        onTermClicked?.invoke(text)
    }

    override fun onTextSubmitted(text: String) {
        onRelatedClicked?.invoke(text)
    }

    /** A tap on the audio icon toggles the term's audio: start, pause, resume. */
    override fun onAudioChanged(id: String, audioUrl: String, isAudioActive: Boolean) {
        // The player and its callback are built on the first audio tap and then reused. The
        // callback keeps playbackState and the view's audio icon in step, and on completion it
        // resets both so the next tap starts over.
        val player = audioPlayer ?: LocalPlayback(context).also {
            audioPlayer = it
            it.setCallback(object : MediaSessionCallbackStub() {
                override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
                    playbackState?.let { s ->
                        this@GlossaryPopup.playbackState = s.state
                        popupView.setAudioActive(s.state == PlaybackStateCompat.STATE_PLAYING)
                    }
                }

                override fun onCompletion() {
                    this@GlossaryPopup.playbackState = PlaybackStateCompat.STATE_NONE
                    popupView.resetAudio()
                }
            })
        }
        // A tap on a different term counts as STATE_NONE, so it always starts that term's track.
        // For the same term, playing pauses, paused resumes, buffering ignores the tap, and any
        // other state plays the track again.
        when (if (id == audioId) playbackState else PlaybackStateCompat.STATE_NONE) {
            PlaybackStateCompat.STATE_PLAYING -> player.pause()
            PlaybackStateCompat.STATE_PAUSED -> player.resumePlayback()
            PlaybackStateCompat.STATE_BUFFERING -> Unit
            else -> {
                audioId = id
                item?.isAudioActive = true
                player.playTrack(Track.create(id, 0, "", id, "", Uri.parse(audioUrl)), true, 0L)
            }
        }
    }
}
