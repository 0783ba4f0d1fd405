package com.dratetia.aquila.media.novy.view

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import audio.VideoControlsListener
import app.player.ExoPlayerManager
import player.TimeChangeListener
import settings.OptionsPopup
import com.google.android.exoplayer2.ui.PlayerView
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.controls.NVPControlView
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.video.VideoStat
import sections.SettingsListener

open class VideoPlayerView3(context: Context, private val mediaId: String) : RelativeLayout(context), VideoControlsListener, View.OnClickListener, VideoHotspotView.PinClickListener, NVPTimeBar.TimeBarChangeListener, NVPSeekBar.ScrubChangeListener, OptionsPopup.SearchResultListener, SettingsListener.PopupListener, TimeChangeListener {

    private var transcriptButton: ImageView? = null
    private var audioDescriptionButton: ImageView? = null
    private var ccButton: ImageView? = null
    private var toggleButton: ImageView? = null
    private var settingsButton: ImageView? = null

    private var sectionsViewContainer: LinearLayout? = null

    private var audioDescriptions: List<AudioDescription>? = null
    private var transcripts: List<Transcript>? = null

    private var repeatMode: Boolean = false

    private var videoStat: VideoStat? = null

    private var clickedPlay: Boolean = false

    private var isEnded: Boolean = true
    private var isPrepared: Boolean = false

    private var chapterImageView: ImageView? = null
    private var layoutSeekbarContainer: LinearLayout? = null
    private var bottomBar: LinearLayout? = null
    private var bottomBar3: LinearLayout? = null

    private var root: RelativeLayout? = null
    private var relParent: ConstraintLayout? = null
    private var settingsContainer: LinearLayout? = null
    private var overlayView: View? = null
    private var controlsShown: Boolean = false
    private var toggleButtonContainer: LinearLayout? = null
    private var isControlsVisible2 = false

    private var controlView: NVPControlView? = null
    private var seekBar: NVPSeekBar? = null
    private var videoPlayerContainer: LinearLayout? = null

    private var captionsEnabled2 = false
    private var audioDescriptionEnabled = false
    private var captionsEnabled = false
    private var autoHideDisabled: Boolean = false

    private var framesLoading: Boolean = false

    private var playerView: PlayerView? = null

    private var handler: Handler? = null

    private var isAudioDescShown: Boolean = false
    private var isCaptionsShown: Boolean = false

    private var lastPosition: Long = 0


    fun setControlsVisible(isVisible: Boolean) {
        if (isVisible) {

            // Bars, settings and seek bar are shown only when autoplay is on or the playback state
            // is 2 or 3. A null state counts as 0 and so fails the range. The toggle container is
            // shown either way.
            if (videoStat?.isAutoPlay()!! || (ExoPlayerManager.getPlaybackState() ?: 0) in 2..3) {
                bottomBar!!.visibility = View.VISIBLE
                settingsContainer!!.visibility = View.VISIBLE
                layoutSeekbarContainer!!.visibility = View.VISIBLE
                controlView?.P()
            }
            toggleButtonContainer?.visibility = View.VISIBLE
        } else {
            // While any of these hold, a hide request is ignored, so the controls stay on screen.
            if (isControlsVisible2 || autoHideDisabled || videoStat?.isPipModeEnabled() == true) {
                return
            }
            bottomBar!!.visibility = View.GONE
            settingsContainer!!.visibility = View.GONE
            layoutSeekbarContainer!!.visibility = View.GONE
            toggleButtonContainer?.visibility = View.GONE
            controlView?.G()
        }
    }


    fun setCaptionButtonVisible(isVisible: Boolean) {
        // The requested state is recorded before the button is updated, so the flag matches the
        // last call.
        isCaptionsShown = isVisible
        ccButton!!.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * A timeout of 0 stops the player view's controller from hiding on its own. The same value is
     * passed to the custom control view.
     */
    protected fun disableControllerTimeout() {
        playerView!!.setControllerShowTimeoutMs(0)
        playerView!!.G()
        controlView?.setShowTimeoutMs(0)
        controlView?.P()
    }

    /**
     * This only changes the optional buttons and the seek bar. The main bars are handled by
     * setControlsVisible.
     */
    fun setOptionalControlsVisible(isShow: Boolean) {
        val visibility: Int
        if (isShow) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, chapter buttons are refreshed. In portrait, the sections container
                // is always hidden.
                updateChapterButtons()
            } else {
                sectionsViewContainer?.visibility = View.GONE
            }

            visibility = View.VISIBLE
        } else {
            sectionsViewContainer?.visibility = View.GONE

            visibility = View.GONE
        }

        setViewVisible(bottomBar3, isShow)

        seekBar?.visibility = visibility
        settingsButton?.visibility = visibility
        // The button is touched only when transcripts exist. With a null or empty list, it keeps
        // its current visibility.
        if (transcripts != null && transcripts!!.isNotEmpty()) {
            transcriptButton?.visibility = visibility
        }

        // track type 3 is the text (captions) track type
        if (getOptionsForTrackType(3) != null) {
            ccButton?.visibility = visibility
        }

        // As with transcripts, a null or empty list leaves this button as it was.
        if (audioDescriptions != null && audioDescriptions!!.isNotEmpty()) {
            audioDescriptionButton?.visibility = visibility
        }

        chapterImageView?.visibility = if (captionsEnabled) View.VISIBLE else View.GONE
        toggleButton?.visibility = visibility
    }

    /**
     * Identifies a selectable track by renderer, group and track index. The id and language are
     * for display only.
     */
    class TrackOption {
        var trackId: String? = null
        var language: String? = null
        var rendererIndex: Int = 0
        var groupIndex: Int = 0
        var trackIndex: Int = 0

        /**
         * Only the id and language are printed. The three indexes are left out.
         */
        override fun toString(): String {
            return String.format("Track { id: %s, lang: %s }", trackId, language)
        }

        companion object {

            /**
             * Values are stored as given, with no checks, so nulls and any indexes are accepted.
             */
            fun create(trackId: String?, language: String?, rendererIndex: Int, groupIndex: Int, trackIndex: Int): TrackOption {
                val trackOption = TrackOption()
                trackOption.trackId = trackId
                trackOption.language = language
                trackOption.rendererIndex = rendererIndex
                trackOption.groupIndex = groupIndex
                trackOption.trackIndex = trackIndex
                return trackOption
            }
        }
    }
}
