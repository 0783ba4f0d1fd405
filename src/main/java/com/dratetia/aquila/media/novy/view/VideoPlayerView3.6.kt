package com.dratetia.aquila.media.novy.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.y0_2
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import player2.PlayerDimens
import listeners.PlayerEventHandler
import app.audio.AudioPlayer
import app.player.PlayerControlListener
import sections.SectionsPopupWindow
import app.player.settings.SettingsPopupWindow
import app.player.settings.VideoSettingsDialog

open class VideoPlayerView3(context: Context) : RelativeLayout(context),
    AudioPlayer,
    View.OnClickListener,
    VideoHotspotView.PinClickListener,
    NVPTimeBar.TimeBarChangeListener,
    NVPSeekBar.ScrubChangeListener,
    SettingsPopupWindow.SearchResultListener,
    SectionsPopupWindow.PopupListener,
    PlayerControlListener {

    /** UI Views */
    protected var root: RelativeLayout? = null
        private set
    protected var relParent: ConstraintLayout? = null
        private set
    protected var exoPlayerView: PlayerView? = null
        private set
    protected var controlsContainer: RelativeLayout? = null
        private set
    private var bottomBar: LinearLayout? = null
    protected var videoHotspotView: VideoHotspotView? = null
        private set
    protected var videoTitleTextView: MathMlTextView? = null
        private set
    protected var controlsContainerParams: ConstraintLayout.LayoutParams? = null
        private set
    protected var videoStat: VideoStat? = null
        private set

    public var repeatMode: Boolean = false
        private set
    private val contentId = ""

    /**
     * The `LinearLayout` container of the video player.
     */
    protected var videoPlayerContainer: LinearLayout? = null
        private set

    /**
     * Returns the CC button for the video player.
     *
     * @return The CC button component.
     */
    protected var ccButton: ImageView? = null
        private set

    /**
     * Returns the audio description button for the video player.
     *
     * @return The audio description button component.
     */
    protected var audioDescriptionButton: ImageView? = null
        private set

    /**
     * Returns the transcript button for the video player.
     *
     * @return The transcript button component.
     */
    protected var transcriptButton: ImageView? = null
        private set

    /**
     * Returns the settings container within the video player.
     *
     * @return The settings container component.
     */
    protected var settingsContainer: LinearLayout? = null
        private set

    /**
     * Returns the settings button for the video player.
     *
     * @return The settings button component.
     */
    protected var settingsButton: ImageView? = null
        private set

    protected var settingsNotificationContainer: CardView? = null
        private set
    protected var settingsNotificationMessage: TextView? = null
        private set
    protected var settingsNotificationCloseButton: ImageView? = null
        private set

    /**
     * Returns the section count container used in landscape orientation within the video player.
     *
     * @return The section count container for landscape orientation.
     */
    protected var sectionCountContainerLandscape: LinearLayout? = null
        private set

    /**
     * Returns the current section count TextView used in landscape orientation within the video player.
     *
     * @return The current section count TextView for landscape orientation.
     */
    protected var currentSectionCountLandscape: TextView? = null
        private set

    /**
     * Returns the section divider TextView used in landscape orientation within the video player.
     *
     * @return The section divider TextView for landscape orientation.
     */
    protected var sectionDividerLandscape: TextView? = null
        private set

    /**
     * Returns the ImageView for the next section button in landscape orientation within the video player.
     *
     * @return The ImageView for the next section button in landscape orientation.
     */
    protected var nextSectionButtonLandscape: ImageView? = null
        private set

    /**
     * Returns the cast button for the video player.
     *
     * @return The cast button component.
     */
    protected var castButton: ImageView? = null
        private set

    /**
     * Returns the time divider TextView within the video player.
     *
     * @return The time divider TextView.
     */
    protected var timeDividerTextView: TextView? = null
        private set
    protected var timeDividerTexView: TextView? = null
        private set

    /**
     * Returns the position TextView within the video player.
     * This TextView displays the current playback position.
     *
     * @return The position TextView.
     */
    protected var positionTextView: TextView? = null
        private set

    /**
     * Returns the time bar View within the video player.
     *
     * @return The time bar View.
     */
    protected var timeBar: NVPTimeBar? = null
        private set

    private var captionsEnabled: Boolean = false

    /**
     * Returns the toggle button container within the video player.
     *
     * @return The toggle button container.
     */
    protected var toggleButtonContainer: LinearLayout? = null
        private set

    /**
     * Returns the current content source for the video player.
     *
     * @return The current content source.
     */
    protected var source: VideoSource? = null
        private set

    private var chapterImageView: ImageView? = null

    private var bottomBar2: ConstraintLayout? = null

    /**
     * Returns the toggle button ImageView within the video player.
     * This ImageView represents a toggle button.
     *
     * @return The toggle button ImageView.
     */
    protected var toggleButton: ImageView? = null
        private set

    /**
     * Returns the sections container LinearLayout within the video player.
     * This LinearLayout serves as a container for sections.
     *
     * @return The sections container LinearLayout.
     */
    protected var sectionsViewContainer: LinearLayout? = null
        private set

    /**
     * Returns the sections icon container LinearLayout within the video player.
     * This LinearLayout serves as a container for a sections icon.
     *
     * @return The sections icon container LinearLayout.
     */
    protected var sectionsIconContainer: LinearLayout? = null
        private set
    protected var sectionsListIcon: ImageView? = null
        private set

    /**
     * Returns the player object associated with the video player.
     *
     * @return The player object.
     */
    protected var player: y0_2? = null
        private set

    protected var nvpOptionPopupWindow: SettingsPopupWindow? = null
        private set

    /**
     * Returns the lists of Nvp Section List.
     */
    protected var nvpSectionListPopupWindow: SectionsPopupWindow? = null
        private set


    /**
     * Returns the nvp bottom sheet menu for settings in the video player.
     *
     * @return The nvp bottom sheet settings menu.
     */
    protected var nvpBottomSheetSettingsMenu: VideoSettingsDialog? = null
        private set
    private var isControlsVisible = false
    private var controlsLocked = false

    private var autoPlay = true

    /**
     * Returns the textview that appears on the timebar thumbnail
     *
     * @return The thumbnail section title textview.
     */
    protected var thumbnailSectionTitle: TextView? = null
        private set

    /**
     * Returns the Uri of the Image that appears on the thumbnail
     *
     * @return Uri of the thumbnail view
     */
    protected var thumbnailUri: Uri? = null
        private set
    protected var thumbnailView: VideoThumbnailView? = null
        private set

    /**
     * Returns the thumbnail preview time TextView in the video player.
     * This TextView displays the time of the thumbnail preview.
     *
     * @return The thumbnail time TextView.
     */
    protected var thumbnailTime: TextView? = null
        private set
    private var captionOption: VideoSettingsOption? = null
    protected var nVPSeekBar: NVPSeekBar? = null
        private set

    /**
     * The seekbar container.
     */
    protected var layoutSeekbarContainer: LinearLayout? = null
        private set
    /**
     * -1 is treated as "no selection" when audio language options are built.
     */
    private var currentWindowIndex = 0
        private set

    protected var eventHandler: PlayerEventHandler? = null
        private set

    /**
     * -1 means no state has been recorded yet. getPlayerState returns this field as it is.
     */
    protected var currentState: Int = -1

    var closePIP: Boolean = false
        private set
    var nvpDimen: PlayerDimens? = null
        private set

    private var bottomBar3: LinearLayout? = null

    private var bufferingVisible = false
    private var chaptersVisible = false
    protected var wasInPipMode = false
        private set

    private var previousState = false
    private var enableTranscriptSearch = false
    protected var savedPlaybackPosition: Long = 0
        private set

    private var overlayView: View? = null

    /**
     * The current playback speed.
     */
    private var playbackSpeed: Float = 0F

    /**
     * Playback speed options
     */
    private val playbackSpeedOptions = ArrayList<PlaybackSpeedOption>()

    /**
     * Captions options
     */
    protected var captionsOptionArrayList = ArrayList<VideoSettingsOption>()
        private set

    /**
     * audio language options
     */
    protected var audioLanguageOptionArrayList: ArrayList<VideoSettingsOption> = ArrayList()
        private set

    /**
     * Quality options
     */
    private var qualityOptions: ArrayList<VideoSettingsOption> = ArrayList()

    /**
     * Read only after a speed has been selected. Reading it before the first
     * onPlaybackSpeedSelected throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedSpeedOption: PlaybackSpeedOption
    var previewThumbnailList: ArrayList<Bitmap>? = null
        private set

    /**
     * While the controls are shown, bottomBar2 is swapped out for bottomBar in portrait only. In
     * landscape, bottomBar2 is hidden without bottomBar being shown. Both views must be set
     * whenever isControlsVisible is true.
     */
    override fun onScrubStart(position: Long, duration: Long) {
        if (isControlsVisible) {
            bottomBar2!!.visibility = View.GONE
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            ) {
                bottomBar!!.visibility = View.VISIBLE
                // The chapter image follows the captions flag, not the chapters flag.
                chapterImageView?.visibility = if (captionsEnabled) View.VISIBLE else View.GONE
            }
        }
        bottomBar3?.visibility = View.VISIBLE
        settingsContainer?.visibility = View.VISIBLE
        toggleButtonContainer?.visibility = View.VISIBLE
        // The sections container is shown during a scrub only when chapters are visible.
        // onScrubStop hides it either way.
        if (chaptersVisible) {
            sectionsViewContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * The controls timeout is restarted first, so the controls do not hide right after the finger
     * lifts. The time text is updated before the seek bar, and nVPSeekBar must be set.
     */
    override fun onScrubStop(position: Long, duration: Long) {
        resetControlsTimeout()
        updateTimeText(position, duration)
        nVPSeekBar!!.setScrubber(false)
        updateSeekBar()
        if (isControlsVisible) {
            // The preview is refreshed only while the controls are visible.
            updatePreview(position, duration)
        }
        // This undoes the visibility changes made in onScrubStart.
        bottomBar3?.visibility = View.GONE
        settingsContainer?.visibility = View.GONE
        toggleButtonContainer?.visibility = View.GONE
        sectionsViewContainer?.visibility = View.GONE
    }

    protected fun getAudioLanguageList() {
        val audioLanguageList: List<TrackOption>? = getTrackOptions(C.TRACK_TYPE_AUDIO)
        // A null track list counts as empty, and no options are added.
        val trackLength = audioLanguageList?.size ?: 0
        // Each call replaces the list instead of clearing it, so code holding the previous list
        // does not see the new options.
        audioLanguageOptionArrayList = java.util.ArrayList(trackLength)
        for (i in 0 until trackLength) {
            val audioLanguageOption = VideoSettingsOption(
                resources.getString(R.string.video_option_audio_language),
                audioLanguageList!![i].language!!,
                audioLanguageList[i].language!!,
                false,
                i
            )
            audioLanguageOptionArrayList.add(audioLanguageOption)

            //mark the option at the player's current selected index as selected
            if (currentWindowIndex != -1 && currentWindowIndex == i) {
                audioLanguageOptionArrayList[currentWindowIndex].isSelected = true
            }
        }
    }

    protected fun getCaptionsList() {
        val captionsList: List<TrackOption>? = getTrackOptions(C.TRACK_TYPE_TEXT)
        val trackLength = captionsList?.size ?: 0
        // The capacity is the track count plus one, because a default entry always sits in front
        // of the track entries.
        captionsOptionArrayList = java.util.ArrayList(trackLength + 1)
        val captionOption = VideoSettingsOption(
            resources.getString(R.string.video_option_captions),
            resources.getString(R.string.video_player_caption_default),
            resources.getString(R.string.video_player_caption_default),
            true,
            0
        )
        captionsOptionArrayList.add(0, captionOption) //index 0 is reserved for the default caption

        //rest of caption options based off number of tracks provided
        for (i in 0 until trackLength) {
            // Track options are numbered from 1 because 0 belongs to the default entry. For
            // example, two tracks give indices 0, 1 and 2 in total.
            val captionOption =
                VideoSettingsOption(
                    resources.getString(R.string.video_option_captions),
                    captionsList!![i].language!!,
                    captionsList[i].language!!,
                    false,
                    i + 1
                )
            captionsOptionArrayList.add(captionOption)
        }
    }

    /**
     * Returns the current position of the video playback.
     *
     * @return The current playback position.
     */
    open fun getCurrentPosition(): Long {
        // Without a player, this reports the position that seekTo stored, so a seek made before
        // the player exists is not lost.
        return if (player == null) savedPlaybackPosition else player!!.e()
    }

    open fun getDuration(): Long{
       // Reports 0 when there is no player.
       return player?.a() ?: 0
    }

    override fun getPlayerState(): Int {
        return  currentState
    }
    /**
     * Returns the position of the playlist.
     *
     * @return The playlist position.
     */
    open fun getPlaylistPosition(): Int {
        // Always 0 here; subclasses may override it.
        return 0
    }

    /**
     * Returns the current playback speed.
     */
    open fun getSpeed(): Float {
        return playbackSpeed
    }

    /**
     * Returns the volume level of the video player.
     *
     * @return The volume level.
     */
    open fun getVolumeLevel(): Float {
        // Reports 0 when there is no player.
        return if (player == null) 0F else player!!.R0()
    }

    override fun onPlaybackSpeedSelected(speedOption: PlaybackSpeedOption) {
        // The speed is only applied when it differs from the current one. The selection flags are
        // then recomputed by comparing speed values, so every option whose value equals the new
        // speed is marked and all the others are cleared.
        if (speedOption.speed.value != getSpeed()) {
            setSpeed(speedOption.speed.value)

            //update options to have proper values
            val size = playbackSpeedOptions.size
            for (i in 0 until size) {
                playbackSpeedOptions[i].isSelected = (playbackSpeedOptions[i].speed.value == getSpeed())
            }
            // controlsLocked decides which settings UI receives the refreshed list: the popup
            // window when locked, otherwise the bottom sheet. Whichever one is chosen must already
            // exist, or this throws.
            if (controlsLocked) {
                nvpOptionPopupWindow!!.setPlaybackSpeedOptions(playbackSpeedOptions)
            } else {
                nvpBottomSheetSettingsMenu!!.setPlaybackSpeedOptions(playbackSpeedOptions)
            }
        }

        // These lines run even when the speed did not change, so the stored option, the stats and
        // the speed views follow every selection.
        selectedSpeedOption = speedOption
        if (videoStat != null){
            videoStat!!.setSelectedPlaybackSpeed(speedOption)
        }
        updatePlaybackSpeedViews()
    }

    override fun onAutoReplayChanged(autoReplay: Boolean) {
        setRepeatMode(autoReplay)
    }

    fun setTranscriptSearchEnabled(enableTranscriptSearch: Boolean) {
        this.enableTranscriptSearch = enableTranscriptSearch
    }

    /**
     * Negative positions are ignored. Without a player, the position is only stored in
     * savedPlaybackPosition, where getCurrentPosition picks it up.
     */
    open fun seekTo(position: Long) {
        if (position < 0) return
        if (player != null) {
            player!!.d(position)
        } else {
            savedPlaybackPosition = position
        }
    }
}
