package com.dratetia.aquila.media.novy.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import app.audio.AudioFocusListener
import app.audio.AudioPlayer
import app.video.ui.PlayerControls
import app.player.listeners.VideoStatListener
import app.player.ExoPlayerManager
import app.player.PlayerControlListener
import sections.SectionsPopupWindow
import app.player.settings.SettingsPopupWindow
import app.player.settings.VideoSettingsDialog
import java.util.Locale
import java.util.concurrent.ExecutorService

open class VideoPlayerView3 : RelativeLayout, AudioPlayer, View.OnClickListener, VideoHotspotView.PinClickListener,
    NVPTimeBar.TimeBarListener, NVPSeekBar.ScrubChangeListener, SettingsPopupWindow.SearchResultListener,
    SectionsPopupWindow.PopupListener, PlayerControlListener {

    private lateinit var audioDescriptionOptions: ArrayList<VideoSettingsOption>
    private var audioDescriptionIndex = 0
    private var audioDescriptionOption: VideoSettingsOption? = null
    private lateinit var captionOptions: ArrayList<VideoSettingsOption>
    private var captionOption: VideoSettingsOption? = null
    private lateinit var transcriptOptions: ArrayList<VideoSettingsOption>

    private lateinit var hideControlsRunnable: Runnable
    private var executor: ExecutorService? = null
    private val controlsHideDelay: Long = 0
    private var callback: PlayerControls? = null
    private var isAutoReplay = false
    private var root: RelativeLayout? = null
    private var bottomBar2: ConstraintLayout? = null
    private var captionIndex = 0
    private var captionsEnabled = false
    private var captionsEnabled2 = false
    private var audioDescriptionEnabled = false
    private var conceptCheck: ConceptCheck? = null
    private var nvpBottomSheetSettingsMenu: VideoSettingsDialog? = null
    private var advancedControls: SettingsPopupWindow? = null
    private var nvpSectionListPopupWindow: SectionsPopupWindow? = null
    private var wasInPipMode = false
    private var videoStat: VideoStat? = null
    private var audioFocusManager: AudioFocusListener? = null
    private var hasAudioFocus = false
    private var isAudioDescribed = false
    private var clickedPlay = false
    private var framesLoading = false
    private var transcripts: List<Transcript>? = null
    private var defaultIndex = 0
    private var transcriptIndex = 0
    private var isEnded = false
    private var chaptersVisible = false
    private var isChapterSeekDisabled = false
    private var lastSeekPosition2: Long = 0
    private var currentChapter: VideoChapter? = null
    private lateinit var contentId: String

    private var previousSectionButton: ImageView? = null
    private var nextSectionButtonLandscape: ImageView? = null
    private var audioLanguageIndex = 0
    private lateinit var selectedSpeedOption: PlaybackSpeedOption
    private var bufferingVisible = false
    private var autoHideEnabled = false
    private var answerEndMillis: Long = 0
    private var controlsLocked = false
    private var autoPlay = true
    private var autoHideDisabled = false
    private var qualityOption: VideoSettingsOption? = null
    private lateinit var currentLanguage: String
    private var currentVideo: VideoSource? = null
    private var thumbnailUri: Uri? = null
    private var bitmapCache: ArrayList<Bitmap>? = null

    private var overlayView: View? = null
    private var hotspotView: VideoHotspotView? = null
    private var thumbnailView: VideoThumbnailView? = null
    private var playerView: PlayerView? = null
    private var seekBar: NVPSeekBar? = null
    private var playButton: ImageButton? = null
    private var toggleButton: ImageView? = null
    private var settingsButton: ImageView? = null
    private var castButton: ImageView? = null
    private var ccButton: ImageView? = null
    private var audioDescriptionButton: ImageView? = null
    private var sectionsViewContainer: LinearLayout? = null
    private var sectionsIconContainer: LinearLayout? = null
    private var thumbnailView2: ImageView? = null
    private var thumbnailSectionTitle: TextView? = null
    private var relParent: ConstraintLayout? = null
    private var bottomBar3: LinearLayout? = null
    private var toggleButtonContainer: LinearLayout? = null
    private var settingsNotificationContainer: CardView? = null
    private var settingsNotificationMessage: TextView? = null
    private var settingsNotificationCloseButton: ImageView? = null
    private var subtitleView: SubtitleView? = null
    private var controlsShown = false
    private var sectionsListIcon: ImageView? = null
    private var isFullscreen = false
    private var sections: ArrayList<Section>? = null
    private var transcriptButton: ImageView? = null
    private var mathTextView: MathMlTextView? = null
    private var analyticsListener: VideoStatListener? = null
    private val defaultIndex2 = 0
    private var handler: Handler? = null

    constructor(context: Context) : super(context)

    /**
     * defStyle 0 applies no default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onVideoSettingOptionSelected(videoSettingsOption: VideoSettingsOption) {
        // Categories are matched against localized string resources, so a category must carry the
        // same localized text. An unmatched category is ignored.
        if (videoSettingsOption.category == resources.getString(R.string.video_option_captions)) {
            selectCaptions(videoSettingsOption)
        } else if (videoSettingsOption.category == resources.getString(R.string.video_option_audio_language)) {
            selectAudioLanguage(videoSettingsOption)
        } else if (videoSettingsOption.category == resources.getString(R.string.video_option_audio_description)) {
            // The player is released and the flag is cleared before the source is reloaded from
            // position 0, so the new audio track starts fresh.
            ExoPlayerManager.release()
            audioDescriptionEnabled = false
            selectAudioDescription(videoSettingsOption, 0L)
        } else if (videoSettingsOption.category == resources.getString(R.string.video_option_Transcript)) {
            selectTranscript(videoSettingsOption)
        } else if (videoSettingsOption.category == resources.getString(R.string.video_option_video_quality)) {
            selectQuality(videoSettingsOption)
        }
    }

    /**
     * Both arguments are color resource IDs, not color ints. Only the play button is tinted, and
     * nothing happens if it is null.
     */
    fun setIconAndBackgroundTint(iconTint: Int, bgTint: Int) {
        val iconColor = ContextCompat.getColor(context, iconTint)
        val bgColor = ContextCompat.getColor(context, bgTint)
        playButton?.let {
            it.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
            it.backgroundTintList = ColorStateList.valueOf(bgColor)
            it.backgroundTintMode = PorterDuff.Mode.SRC_IN
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        root?.let { rootView ->
            if (ViewCompat.isLaidOut(rootView) && !rootView.isLayoutRequested) {
                getExoPlayerView()?.layoutParams?.also { lp ->
                    val dimens = getNvpDimen()
                    if (dimens != null) {
                        lp.height = dimens.videoPlayerHeight
                    }
                }
            } else {
                rootView.addOnLayoutChangeListener(object :View.OnLayoutChangeListener{
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // The listener removes itself first, so the height is applied once, after
                        // the first layout pass.
                        view.removeOnLayoutChangeListener(this)
                        getExoPlayerView()?.layoutParams?.also { lp ->
                            val dimens = getNvpDimen()
                            if (dimens != null) {
                                lp.height = dimens.videoPlayerHeight
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onClick(view: View) {
        // In PiP mode, clicks are ignored while controls are hidden, unless captionsEnabled2 is
        // set.
        if (videoStat?.isPipModeEnabled == true && !controlsShown && !captionsEnabled2) return

        when {
            view == thumbnailView -> {
                if (autoHideEnabled && conceptCheck!!.question == null) {
                    hotspotView!!.clearPins()
                }
                isChapterSeekDisabled = true
                startPlayback()
                clickedPlay = false
                videoStat?.autoPlay = true
            }
            view.id == R.id.toggle_orientation -> callback!!.setVolume(6)
            view.id == R.id.toggle_orientation_landscape -> callback!!.setVolume(7)
            view.id == R.id.toggle_picture_on_picture || view.id == R.id.toggle_picture_on_picture_landscape -> {
                // The toggle does nothing unless captionsEnabled is true.
                if (!captionsEnabled) return
                NVPPIPWindowService.setPipEnabled(false)
                callback!!.onFullscreenToggle()
            }
            view == toggleButton -> {
                callback?.let {
                    NVPPIPWindowService.setEmbedRequested(false)
                    isEnded = true
                    it.updateVideoState(hasAudioFocus, videoStat, wasInPipMode)
                }
            }
            view == settingsButton -> showSettingsMenu()
            view == ccButton -> {
                val plainCaptions = getOptionsForTrackType(C.TRACK_TYPE_TEXT)
                val name = when {
                    // When captionsEnabled2 is set and a caption is stored in videoStat, that
                    // stored caption is reapplied instead of being toggled.
                    captionsEnabled2 && videoStat?.selectedCaption != null -> {
                        val lang = videoStat?.selectedCaption!!
                        captionIndex = lang.position
                        if (captionIndex == 0) {
                            setDefaultCaptionEnabled(false)
                            setEnableCaptions(false)
                            context.getString(R.string.video_player_caption_default)
                        } else {
                            setEnableCaptions(true)
                            // Caption positions are 1-based because position 0 means "off". For
                            // example, captionIndex 2 selects plainCaptions[1].
                            setTrack(plainCaptions?.get(captionIndex-1))
                            plainCaptions?.get(captionIndex-1)?.language ?: videoStat?.selectedCaption?.title
                        }
                    }
                    isSubtitleVisible() -> {
                        setDefaultCaptionEnabled(false)
                        captionIndex = 0
                        setEnableCaptions(false)
                        context.getString(R.string.video_player_caption_default)
                    }
                    else -> {
                        // When captions are off, a tap turns on the first track, which is position
                        // 1 and plainCaptions[0].
                        captionIndex = 1
                        setEnableCaptions(true)
                        setTrack(plainCaptions?.get(captionIndex-1))
                        plainCaptions?.get(captionIndex-1)?.language ?: videoStat?.selectedCaption?.title
                    }
                }

                // The caption list is built on first use, before icons and selection flags are
                // updated.
                if (captionOptions.isEmpty()) getCaptionsList()
                updateCaptionsIcon()
                for (i in captionOptions.indices) {
                    // Exactly the option whose position equals captionIndex is marked selected.
                    // Position 0 is the "off" entry.
                    captionOptions[i].setSelected(captionOptions[i].position == captionIndex)
                }
                captionOption = VideoSettingsOption(context.getString(R.string.video_option_captions), name!!, name, true, captionIndex)

                // The notice appears only when a tap turns captions on, not when a stored caption
                // is restored.
                if (captionIndex == 1 && !captionsEnabled2) {
                    showSettingsNotification(captionOption!!)
                }
                // Clearing this makes later taps toggle normally instead of restoring the stored
                // caption again.
                captionsEnabled2 = false
                videoStat?.selectedCaption = captionOption
                analyticsListener?.setVideoStat2(videoStat)

                // controlsLocked decides which of the two menus receives the refreshed list. The
                // other menu keeps its old selection.
                if (controlsLocked) {
                    advancedControls!!.setVideoSettingsOptions(captionOptions)
                } else {
                    nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(captionOptions)
                }
            }
            view == audioDescriptionButton -> {
                // The index only alternates between 0 and 1. 0 loads currentVideo and 1 loads the
                // described source.
                audioDescriptionIndex = if (audioDescriptionIndex == 0) 1 else 0
                // Captions are turned off and playback is stopped and released before the other
                // source loads. Both sources then restart from 0 rather than from the current
                // position.
                captionIndex = 0
                setEnableCaptions(false)
                isChapterSeekDisabled = true
                stop()
                ExoPlayerManager.release()
                audioDescriptionEnabled = false
                if (audioDescriptionOptions.isEmpty()) {
                    getAudioDescriptionsList()
                }
                val name: String
                val lang: String
                if (audioDescriptionIndex == 0) {
                    // The CC button comes back only when caption options exist. It stays hidden
                    // while described audio plays.
                    if (captionOptions.isNotEmpty()) {
                        ccButton!!.visibility = View.VISIBLE
                    }
                    loadSource(currentVideo!!, thumbnailUri, true, 0)
                    name = context.getString(R.string.video_player_caption_default)
                    lang = context.getString(R.string.video_player_caption_default)
                } else {
                    ccButton!!.visibility = View.GONE
                    loadSource(getAudioDescriptionSource()!!, thumbnailUri, true, 0)
                    // The options list is indexed directly by audioDescriptionIndex, unlike
                    // captions and transcripts, which subtract one. Index 1 reads the second
                    // entry, so the list needs at least two entries.
                    name = audioDescriptionOptions[audioDescriptionIndex].title
                    val l = audioDescriptionOptions[audioDescriptionIndex].lang
                    // Only the primary subtag of a region tag is used, so "en-US" becomes "en".
                    // The name is shown in that language itself, so "es" displays as "español".
                    lang = if (l.contains("-"))
                        Locale(l.split("-".toRegex()).toTypedArray()[0]).getDisplayLanguage(Locale(l.split("-".toRegex()).toTypedArray()[0]))
                    else
                        Locale(l).getDisplayLanguage(Locale(l))
                }
                updateAudioDescriptionIcon()
                updateCaptionsIcon()
                audioDescriptionOptions.indices.forEach {
                    audioDescriptionOptions[it].setSelected(audioDescriptionOptions[it].position == audioDescriptionIndex)
                }
                audioDescriptionOption = VideoSettingsOption(context.getString(R.string.video_option_audio_description), name, lang, true, audioDescriptionIndex)

                if (audioDescriptionIndex == 1) {
                    showSettingsNotification(audioDescriptionOption!!)
                }

                if (controlsLocked) {
                    advancedControls!!.setVideoSettingsOptions(audioDescriptionOptions)
                } else {
                    nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(audioDescriptionOptions)
                }
                videoStat?.selectedAudioDescription = audioDescriptionOption
                updateVideoStat()
            }
            view == transcriptButton -> {
                // Taps are ignored while a concept check with a label is present and controlsShown
                // is false.
                if (conceptCheck?.label != null && !controlsShown) return

                // When controls are shown and a transcript is stored, its position is restored.
                // Otherwise the index flips between 0 and 1.
                transcriptIndex = if (controlsShown && videoStat?.selectedTranscript != null) {
                    videoStat?.selectedTranscript!!.position
                } else {
                    if (transcriptIndex == 0) 1 else 0
                }

                if (transcriptOptions.isEmpty()) getTranscriptList()
                val name: String
                val lang: String
                if (transcriptIndex == 0) {
                    updateTranscriptVisibility(false)
                    lang = context.getString(R.string.video_player_caption_default)
                    name = ""
                } else {
                    // Transcript positions are 1-based like caption positions. For example,
                    // transcriptIndex 1 reads transcripts[0].
                    val l = transcripts!![transcriptIndex - 1].lang
                    name = if (l != null) {
                        if (l.contains("-")) Locale(l.split("-".toRegex()).toTypedArray()[0]).getDisplayLanguage(Locale(l.split("-".toRegex()).toTypedArray()[0]))
                        else Locale(l).getDisplayLanguage(Locale(l))
                    } else ""
                    updateTranscriptVisibility(true)
                    // A missing label falls back to the display language name, and that name is
                    // empty when lang is null.
                    lang = transcripts!![transcriptIndex - 1].label ?: name
                }

                transcriptOptions.indices.forEach {
                    transcriptOptions[it].setSelected(transcriptOptions[it].position == transcriptIndex)
                }
                updateTranscriptIcon()
                qualityOption = VideoSettingsOption(context.getString(R.string.video_option_Transcript), lang, name, true, transcriptIndex)
                videoStat?.selectedTranscript = qualityOption
                updateVideoStat()
                if (transcriptIndex == 1) {
                    callback?.setPlaybackState(transcriptIndex)
                    if (!controlsShown) {
                        showSettingsNotification(qualityOption!!)
                    }
                }
                // Resetting this makes the next tap a plain toggle.
                controlsShown = false
            }
            view == previousSectionButton -> goToPreviousSection()
            view == nextSectionButtonLandscape -> goToNextSection()
            view == sectionsIconContainer -> {
                updateChapterOverlay()
                disableControllerTimeout()
            }
            view == settingsNotificationCloseButton -> {
                settingsNotificationContainer?.visibility = View.GONE
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutParams()
        updateControlsMargins()
        if (autoHideEnabled) {
            // With no question, hotspots are repositioned for the new layout. Otherwise captions
            // are shown, but only outside fullscreen.
            if (conceptCheck!!.question.isNullOrEmpty()) {
                scheduleHotspotPosition()
            } else if (!isFullscreen) {
                setCaptionsVisible(true)
            }
        }
        if (currentChapter != null) {
            seekBar?.apply {
                // Old markers are cleared before rebinding, so markers are not duplicated after a
                // configuration change.
                clearChapterMarkers()
                bindVideoChapter(currentChapter!!, this@VideoPlayerView3.getDuration(), audioDescriptionIndex)
            }

            // Disables the custom progress bar only when the chapter has a non-empty section list.
            if (currentChapter!!.navigation != null && currentChapter!!.navigation!!.sections != null && currentChapter!!.navigation!!.sections!!.isNotEmpty()) {
                seekBar?.setCustomProgressBar(false)
            }
            if (conceptCheck != null && conceptCheck!!.mandatory != null) {
                // A mandatory concept check ("yes", compared case-insensitively) hides section
                // navigation. Any other value, or none, refreshes the chapter buttons.
                if (conceptCheck!!.mandatory.equals(resources.getString(R.string.mandatory_concept_check_yes), ignoreCase = true)) {
                    sectionsViewContainer?.visibility = GONE
                } else {
                    updateChapterButtons()
                }
            } else {
                updateChapterButtons()
            }
        } else {
            seekBar?.apply {
                setCustomProgressBar(true)
            }
        }
        // Transcript visibility is restored only outside fullscreen. It defaults to hidden when
        // videoStat is null.
        if (!isFullscreen) {
            updateTranscriptVisibility(videoStat?.isTranscriptVisible ?: false)
        }
        // Open settings menus are dismissed on every configuration change.
        hideSettingsMenus()
        if (isAutoReplay) {
            bufferingVisible = true
            if (!isAudioDescribed) {
                // The flag is set to false here, so this branch runs once, unless the video is
                // audio-described.
                isAutoReplay = !isAutoReplay
                updateSettingsIcon()
            }
        }
        if (autoHideDisabled) cancelPendingSeek()
    }


}
