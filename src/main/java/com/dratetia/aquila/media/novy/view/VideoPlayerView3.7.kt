package com.dratetia.aquila.media.novy.view

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.audio.AudioPlayer
import app.log.MediaHelper
import app.player.PlayerControlListener
import app.player.settings.SettingsPopupWindow
import app.player.settings.VideoSettingsDialog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.y0_2
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.video.VideoSettings
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import sections.SectionsPopupWindow
import java.util.Locale

/**
 * Player view that is also an AudioPlayer. It handles its own clicks, hotspot pins, time bar and
 * seek bar scrubbing, settings and section popups, and player control callbacks.
 */
open class VideoPlayerView3 : RelativeLayout, AudioPlayer, View.OnClickListener,
    VideoHotspotView.PinClickListener, NVPTimeBar.TimeBarListener,
    SettingsPopupWindow.PopupListener, SectionsPopupWindow.PopupListener, NVPSeekBar.ScrubChangeListener,
    PlayerControlListener {

    private var root: RelativeLayout? = null
    private var relParent: ConstraintLayout? = null
    private var chaptersVisible = false
    private var controlsLocked = false
    private var autoPlay = true
    private var repeatMode = false
    private var clickedPlay = false
    private var isPrepared = false
    private var isFullscreen = false
    private var isControlsVisible = false
    private var isProgressVisible = false
    private var playbackStartTime: Long = 0

    private var nvpBottomSheetSettingsMenu: VideoSettingsDialog? = null
    private var advancedControls: SettingsPopupWindow? = null

    private val mediaId: String
    private val contentId: String
    private val delay: Long
    private var wasLoaded = false
    private var autoHideEnabled = false
    private var captionsEnabled = false
    private var isAutoReplay = false

    private lateinit var currentLanguage: String
    private var currentLanguage2: String? = null
    private val defaultColor: Int

    private var playerView: PlayerView? = null
    private var pauseButton: ImageButton? = null
    private var bottomBar3: LinearLayout? = null
    private var bottomBar2: ConstraintLayout? = null
    private var settingsContainer: LinearLayout? = null
    private var toggleButtonContainer: LinearLayout? = null
    private var sectionsViewContainer: LinearLayout? = null
    private var durationLabel: TextView? = null
    private var positionTextView: TextView? = null
    private var thumbnailView : VideoThumbnailView? = null
    private var seekBar: NVPSeekBar? = null
    private var player: y0_2? = null
    private var currentWindowIndex: Int = 0
    private var settingsButton: ImageView? = null
    private var currentSource: VideoSource? = null
    private var hotspotView: VideoHotspotView? = null
    private var thumbnailUri: Uri? = null
    private var trackSelector: DefaultTrackSelector? = null
    private val playbackSpeedOptions: ArrayList<PlaybackSpeedOption>
    private lateinit var captionOptions: ArrayList<VideoSettingsOption>
    private lateinit var audioLanguageOptions: ArrayList<VideoSettingsOption>
    private lateinit var audioDescriptionOptions: ArrayList<VideoSettingsOption>
    private lateinit var transcriptOptions: ArrayList<VideoSettingsOption>
    private lateinit var qualityOptions: ArrayList<VideoSettingsOption>
    private var sections: ArrayList<Section>? = null
    private var currentSection: Section? = null
    private var currentSectionCountLandscape: TextView? = null
    private var videoStat: VideoStat? = null
    private lateinit var selectedSpeedOption: PlaybackSpeedOption
    private var sectionIndex = 0
    private var handler: Handler? = null
    private val hideControlsRunnable: Runnable


    /**
     * Picks the menu by comparing the setting's title with localized string resources, so titles
     * must come from the same resources. When controls are locked, an anchored popup placed from
     * the settings button's screen location is shown; otherwise the bottom sheet is shown.
     * Whichever menu is used must be non-null here, or the !! throws.
     */
    override fun onVideoSettingSelected(videoSettings: VideoSettings) {
        // Index 0 of the button's screen location is the popup's left offset. Index 1 is used
        // below as its vertical anchor.
        var leftPadding = getScreenLocation(settingsButton)[0]
        if (videoSettings.getTitle() == resources.getString(R.string.playback_speed)) {
            for (i in 0..playbackSpeedOptions.size - 2) {
                playbackSpeedOptions[i].setSelected(playbackSpeedOptions[i].speed.value == getSpeed())
            }
            // Closes any open settings menu before the submenu opens, so only one is visible.
            hideSettingsMenus()
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (controlsLocked) {
                    // In portrait, the popup's upper bound is the button's y minus ten container
                    // heights. For example, y 900 and height 40 give 500. Before the container is
                    // measured, its height is 0 and the bound equals the button's y.
                    advancedControls!!.showPlaybackSpeedMenu(
                        context,
                        settingsButton!!,
                        playbackSpeedOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - settingsContainer!!.measuredHeight * 10,
                        true
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showPlaybackSpeedOptions(playbackSpeedOptions, true)
                }

            } else { //landscape mode
                if (controlsLocked) {
                    advancedControls!!.showPlaybackSpeedMenu(
                        context,
                        settingsButton!!,
                        playbackSpeedOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - defaultColor * settingsContainer!!.measuredHeight,
                        true
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showPlaybackSpeedOptions(playbackSpeedOptions, true)
                }
            }

        } else if (videoSettings.getTitle() == resources.getString(R.string.video_option_captions)) {//captions
            // Options are built only when the list is empty, so later opens reuse the list built
            // on the first one.
            if (captionOptions.isEmpty()) {
                getCaptionsList()
            }
            hideSettingsMenus()
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (controlsLocked) {
                    // In portrait, the offset grows with the option count at three container
                    // heights per option. For example, 4 options at height 40 place the bound 480
                    // above the button.
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_captions),
                        captionOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - 3 * captionOptions.size * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_captions), captionOptions)
                }

            } else { //landscape mode
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_captions),
                        captionOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - defaultColor * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_captions), captionOptions)
                }
            }
        } else if (videoSettings.getTitle() == resources.getString(R.string.video_option_audio_language)) {//audio language
            if (audioLanguageOptions.isEmpty()) {
                getAudioLanguageList()
            }
            hideSettingsMenus()
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_audio_language),
                        audioLanguageOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - 3 * audioLanguageOptions.size * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_audio_language), audioLanguageOptions)
                }

            } else { //landscape mode
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_audio_language),
                        audioLanguageOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - defaultColor * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_audio_language), audioLanguageOptions)
                }
            }
        } else if (videoSettings.getTitle() == resources.getString(R.string.video_option_audio_description)) {//audio description
            if (audioDescriptionOptions.isEmpty()) {
                getAudioDescriptionsList()
            }
            hideSettingsMenus()
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_audio_description),
                        audioDescriptionOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - 3 * audioDescriptionOptions.size * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_audio_description), audioDescriptionOptions)
                }

            } else { //landscape mode
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_audio_description),
                        audioDescriptionOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - defaultColor * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_audio_description), audioDescriptionOptions)
                }
            }
        } else if (videoSettings.getTitle() == resources.getString(R.string.video_option_Transcript)) {//transcript
            if (transcriptOptions.isEmpty()) {
                getTranscriptList()
            }
            hideSettingsMenus()
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (controlsLocked) {
                    // Transcript options use two container heights per option. For example, 3
                    // options at height 40 give 240.
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_Transcript),
                        transcriptOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - 2 * transcriptOptions.size * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_Transcript), transcriptOptions)
                }

            } else { //landscape mode
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_Transcript),
                        transcriptOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - defaultColor * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_Transcript), transcriptOptions)
                }
            }
        } else if (videoSettings.getTitle() == resources.getString(R.string.video_option_video_quality)) {//video quality
            showQualityMenu(leftPadding)
        }
        // Runs for every title, including one that matches no branch above.
        isAutoReplay = true
        updateSettingsIcon()
        disableControllerTimeout()
    }

    /**
     * Gives both settings menus the same palette. A menu that is still null is skipped, and a menu
     * created later does not get these colors from this call.
     */
    fun setPopupColors(nvpOptionPopupBgColor: Int,
                       iconTintColor: Int,
                       switchTrackColor: Int,
                       switchThumbColor: Int,
                       textColor: Int,
                       divider: Int
    ) {
        nvpBottomSheetSettingsMenu?.applyColors(
            nvpOptionPopupBgColor,
            iconTintColor,
            switchTrackColor,
            switchThumbColor,
            textColor,
            divider
        )
        advancedControls?.setColors(
            nvpOptionPopupBgColor,
            iconTintColor,
            switchTrackColor,
            switchThumbColor,
            textColor,
            divider
        )
    }

    /**
     * The thumbnail preview appears only if the controls were visible when scrubbing began. The
     * bottom bar, settings, toggle and sections containers are hidden here and are not restored by
     * this method.
     */
    override fun onScrubStart(timeBar: TimeBar?, position: Long, duration: Long) {
        if (this.isControlsVisible) {
            showPreview(position, duration);
        }
        bottomBar3?.visibility = GONE
        settingsContainer?.visibility = GONE
        toggleButtonContainer?.visibility = GONE
        sectionsViewContainer?.visibility = GONE
    }

    /**
     * Returns null when there is no player or track selector, no mapped track info, no renderer of
     * the requested type, or no track groups. It also returns null when no track has a language.
     * If tracks have languages but none pass the audio filter, or the type is neither audio nor
     * text, it returns an empty list instead.
     */
    fun getTrackOptions(trackType: Int): List<TrackOption>? {
        if (player != null && trackSelector != null) {
            val mappedTrackInfo = trackSelector!!.currentMappedTrackInfo ?: return null

            var rendererindex = -1
            // Only the first renderer whose type matches is used.
            for (index in 0 until mappedTrackInfo.rendererCount) {
                if (player!!.getRendererType(index) == trackType) {
                    rendererindex = index

                    break
                }
            }

            val trackGroupArray = if (rendererindex >= 0) mappedTrackInfo.getTrackGroups(rendererindex) else null
            if (trackGroupArray == null || trackGroupArray.length <= 0) {
                return null
            }

            var list: ArrayList<TrackOption>? = null
            for (groupIndex in 0 until trackGroupArray.length) {
                val group = trackGroupArray[groupIndex]
                for (trackIndex in 0 until group.length) {
                    val format = group.getFormat(trackIndex)
                    val language = format.language
                    // Tracks without a language are never listed.
                    if (!TextUtils.isEmpty(language)) {
                        // Display name in the default locale; for example, "en" gives "English"
                        // under an English default locale.
                        var title = Locale(language).displayLanguage
                        if (list == null) {
                            list = ArrayList()
                        }
                        when (trackType) {

                            C.TRACK_TYPE_AUDIO -> {
                                //audio track
                                if (format.id != null && format.id.contains("AudioTracks")) {
                                    if (title.equals(mediaId, ignoreCase = true)) {
                                        title = context.getString(R.string.video_option_unknown_language)
                                    }
                                    list.add(TrackOption.create(format.id, title, rendererindex, groupIndex, trackIndex))
                                    // Bit test on the selection flags. If several tracks carry the
                                    // default flag, the last one wins. If none does,
                                    // currentWindowIndex keeps its previous value.
                                    if (format.selectionFlags and C.SELECTION_FLAG_DEFAULT != 0) {
                                        currentWindowIndex = list.size - 1 // remember the default audio track
                                    }
                                }
                            }

                            C.TRACK_TYPE_TEXT -> {
                                list.add(TrackOption.create(format.id, title, rendererindex, groupIndex, trackIndex))
                            }
                        }
                    }
                }
            }

            return list
        }
        return null
    }

    /**
     * Takes color resource ids, not color ints, and resolves them through ContextCompat. Only the
     * pause button is tinted, and nothing happens if it is null.
     */
    fun setIconTint(@ColorRes iconTint: Int, @ColorRes bgTint: Int) {
        val tint = ContextCompat.getColor(context, iconTint)
        val bg = ContextCompat.getColor(context, bgTint)

        /** ---------- Button (pauseButton) ---------- **/
        pauseButton?.let { btn ->
            btn.setColorFilter(tint, PorterDuff.Mode.SRC_IN)
            btn.backgroundTintList = ColorStateList.valueOf(bg)
            @Suppress("DEPRECATION")
            btn.setBackgroundTintMode(PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Seeks to the section's first timestamp, so timeStamps must be non-null and non-empty.
     * Sections, the seek bar, the landscape counter and the current source must also be set.
     */
    override fun onSectionPicked(section: Section) {
        seekBar!!.setScrubber(false)
        // One-based for display. A section missing from the list gives indexOf -1 and shows 0.
        sectionIndex= sections!!.indexOf(section) + 1
        currentSectionCountLandscape!!.text = "$sectionIndex"
        currentLanguage2 = section.name
        val startTC = section.timeStamps!![0]
        val seekTime = MediaHelper.parseTimeToMillis(startTC)
        // Sections are treated as the same when their names match. Picking the current section
        // again leaves captions and transcript untouched.
        val isSimpleSectionSelected = currentSection?.name != null && (currentSection?.name == section.name)
        if (!isSimpleSectionSelected) {
            val concept = findConceptCheck(seekTime)
            // Captions are hidden and auto-hide is turned off only when the new section has no
            // concept at its start time.
            if (concept == null) {
                setCaptionsVisible(false)
                autoHideEnabled = false
                updateTranscriptVisibility(videoStat?.isTranscriptVisible() ?: false)
            }
        }
        currentSection = section
        // The section is recorded before seeking, so callbacks triggered by the seek see the new
        // section.
        seekTo(seekTime)
        positionTextView?.let {
            // The shown position is relative to the source start. For example, seekTime 65000 with
            // start 5000 shows 60000 ms.
            it.text = MediaHelper.formatDuration(context, seekTime - currentSource!!.getStart(), currentLanguage)
            it.contentDescription = (resources.getString(R.string.video_accessibility_current_duration) + MediaHelper.formatDuration(context, seekTime - currentSource!!.getStart(), currentLanguage))
        }
    }

    /**
     * Uses the thumbnail as the background of the player's overlay frame while
     * picture-in-picture mode is enabled, and clears that background otherwise.
     */
    protected fun updateThumbnailBackground() {
        // Does nothing without a thumbnail view. A null videoStat counts as PiP disabled and
        // clears the background.
        thumbnailView?.let { adThumbView ->
            playerView?.overlayFrameLayout?.setBackground(if (videoStat?.isPipModeEnabled() == true) adThumbView.drawable else null)
        }
    }

}
