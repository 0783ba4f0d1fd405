package com.dratetia.aquila.media.novy.view

import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.audio.AudioFocusListener
import app.audio.AudioPlayer
import app.log.UrlNormalizer
import utils.buildDescriptionM3uUriFromString
import utils.buildDescriptionUri
import utils.buildM3uUriFromString
import utils.parseTimeToMillis
import utils.parseUri
import utils.stripQuery
import app.player.PlayerControlListener
import app.player.listeners.NovyPlayerEventListener
import app.player.settings.SettingsPopupWindow
import app.player.settings.VideoSettingsDialog
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.y0_2
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import sections.SectionsPopupWindow
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.max

open class VideoPlayerView3 : RelativeLayout, AudioPlayer,
        View.OnClickListener,
        VideoHotspotView.PinClickListener,
        NVPTimeBar.TimeBarListener,
        NVPSeekBar.ScrubChangeListener,
        SettingsPopupWindow.SearchResultListener,
        SectionsPopupWindow.PopupListener,
        PlayerControlListener {

    constructor(context: Context) : super(context)

    private var lastSeekPosition2: Long = 0
    private var autoHideEnabled = false
    private var clickedPlay = false
    private var lastSeekPosition: Long = 0

    private var currentVideo: VideoSource? = null
    private var currentChapter: VideoChapter? = null
    private var sections: ArrayList<Section>? = null
    private var currentSection: Section? = null
    private var currentLanguage2: String? = null
    private var thumbnailUri: Uri? = null


    private var videoStat: VideoStat? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var controlsContainer: RelativeLayout? = null
    private var controlsContainerParams: ConstraintLayout.LayoutParams? = null
    private lateinit var qualityOptions: ArrayList<VideoSettingsOption>
    private lateinit var audioDescriptionOptions: ArrayList<VideoSettingsOption>
    private var settingsButton: ImageView? = null
    private var nvpBottomSheetSettingsMenu: VideoSettingsDialog? = null
    private var advancedControls: SettingsPopupWindow? = null
    private var isPrepared = false
    private var isControlsVisible = false
    private var isControlsVisible2 = false
    private var isFullscreen = false
    private var audioDescriptionIndex = 0
    private var audioDescriptions: List<AudioDescription>? = null
    private var hotspotView: VideoHotspotView? = null
    private var audioDescriptionEnabled = false
    private var controlsLocked = false
    private var framesLoading = false
    private var bottomBar3: LinearLayout? = null
    private var bufferingVisible = false
    private var settingsContainer: LinearLayout? = null
    private var currentSectionCountLandscape: TextView? = null
    private var sectionDividerLandscape: TextView? = null
    private var sectionDurationText: TextView? = null
    private var bottomBar: LinearLayout? = null
    private var player: y0_2? = null
    private var eventHandler: NovyPlayerEventListener? = null
    private lateinit var hideControlsRunnable: Runnable
    private var captionsEnabled2 = false
    private var audioFocusManager: AudioFocusListener? = null
    private var hasAudioFocus = false

    private val defaultColor: Int = 0

    private fun updateLayoutSize() {
        // In fullscreen the layout params are left as they are.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                && !isFullscreen) {
            controlsContainer!!.layoutParams = controlsContainerParams
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isFullscreen) {
            controlsContainer!!.layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun findConceptCheck(duration: Long): ConceptCheck? {
        val chapter = currentChapter ?: return null

        val navigation = chapter.navigation
        if (navigation == null || navigation.conceptChecks.isNullOrEmpty()) {
            return null
        }

        val conceptChecks = navigation.conceptChecks
        // The concept check lists are keyed by whether an audio description track is selected, so
        // the plain and described videos each have their own timings.
        val checks = conceptChecks!![audioDescriptionIndex != 0]
        if (checks.isNullOrEmpty()) {
            return null
        }

        // Checks without both times still advance the number, so "Question N" always matches the
        // check's 1-based position in the list.
        var questionNumber = 1
        for (check in checks) {
            val start = check.startTime
            val end = check.endTime
            if (start == null || end == null) {
                questionNumber++
                continue
            }

            val startMs = parseTimeToMillis(start)
            val totalMillis = parseTimeToMillis(end)
            // Both ends are inclusive; when ranges touch, the earlier check in the list wins.
            if (duration in startMs..totalMillis) {
                if (check.label != null) {
                    check.question = "Question $questionNumber"
                }
                return check
            }
            questionNumber++
        }
        return null
    }

    private fun updateSection(currentDuration: Long, totalDuration: Long) {
        val pos = currentDuration
        // A zero or negative total gives no range for the last section, so nothing is changed.
        if (totalDuration <= 0) return

        val starttimes: MutableList<Long> = ArrayList()
        val sectionsList: MutableList<String> = ArrayList()

        if (currentChapter != null && sections != null && sections!!.isNotEmpty()) {
            for (s in sections!!) {
                // Every section is unselected first, so at most one is left selected after the
                // loop.
                s.isSelected = false
                sectionsList.add(s.name)

                val timeStamps = s.timeStamps
                if (timeStamps != null) {
                    starttimes.add(parseTimeToMillis(timeStamps[0]))
                }
            }

            // Sections are treated as half-open ranges [start, next start), and the last one runs
            // to the total. With starts 0, 60000 and 120000 and a total of 180000, position 60000
            // falls in section 2, and 180000 still falls in section 3.
            for (i in starttimes.indices) {
                // Handle last section
                if (i == starttimes.size - 1) {
                    val startMs = starttimes[i]
                    if (pos in startMs..totalDuration) {
                        // The "current of total" counter shows only in landscape.
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            currentSectionCountLandscape!!.visibility = View.GONE
                        } else {
                            sectionDividerLandscape!!.visibility = View.VISIBLE
                            currentSectionCountLandscape!!.visibility = View.VISIBLE
                            currentSectionCountLandscape!!.text = (i + 1).toString()
                            sectionDurationText!!.text = sections!!.size.toString()
                        }

                        currentLanguage2 = sectionsList[i]
                        if (sections != null && sections!!.isNotEmpty()) {
                            currentSection = sections!![i]
                            sections!![i].isSelected = (sections!![i].name == currentLanguage2)
                        }
                        break
                    }
                } else {
                    if (pos >= starttimes[i] && pos < starttimes[i + 1]) {
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            currentSectionCountLandscape!!.visibility = View.GONE
                        } else {
                            sectionDividerLandscape!!.visibility = View.VISIBLE
                            currentSectionCountLandscape!!.visibility = View.VISIBLE
                            currentSectionCountLandscape!!.text = (i + 1).toString()

                            sectionDurationText!!.text =
                                sections?.size?.toString() ?: "0"
                        }

                        currentLanguage2 = sectionsList[i]

                        if (!sections.isNullOrEmpty()) {
                            currentSection = sections!![i]
                            sections!![i].isSelected =
                                sections!![i].name.equals(currentLanguage2)
                        }

                        break
                    }
                }
            }
        }
    }

    private fun showQualityMenu(xCoordinate: Int) {
        // The quality list is filled on first use only.
        if (qualityOptions.isEmpty()) {
            getVideoQualityList()
        }
        // Any open menu is closed first, so two menus never show at once.
        hideSettingsMenus()
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        if (isPortrait) {
            // While controls are locked the popup is anchored to the settings button; otherwise
            // the bottom sheet is used.
            if (controlsLocked) {
                advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_video_quality),
                        qualityOptions,
                        getScreenLocation(settingsButton!!)[1],
                        xCoordinate,
                        (getScreenLocation(settingsButton!!)[1]
                                - (qualityOptions.size * 2) * settingsContainer!!.measuredHeight)
                )
            } else {
                nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_video_quality), qualityOptions)
            }
        } else if (controlsLocked) {
            advancedControls!!.showOptionsMenu(
                    context,
                    settingsButton!!,
                    resources.getString(R.string.video_option_video_quality),
                    qualityOptions,
                    getScreenLocation(settingsButton!!)[1],
                    xCoordinate,
                    getScreenLocation(settingsButton!!)[1]
                            - defaultColor * settingsContainer!!.measuredHeight

            )
        } else {
            nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_video_quality), qualityOptions)
        }
    }

    private fun clearPendingSeek() {
        // -1 means nothing is pending, and this only runs before the player is prepared.
        if (lastSeekPosition2 != -1L && !isPrepared) {
            autoHideEnabled = false
            player!!.d(lastSeekPosition2 + 1)

            // The reset makes this run once for each stored position.
            lastSeekPosition2 = -1L
            setCaptionsVisible(false)
            // Hotspot pins are cleared only while they are showing.
            if (hotspotView!!.visibility == View.VISIBLE) {
                hotspotView!!.clearPins()
                hotspotView!!.visibility = View.GONE
            }
        }
    }

    private fun releasePlayer() {
        // Audio focus is given up before the player references are dropped.
        abandonAudioFocus4(getAudioFocusManager())
        if (player != null) {
            // -9223372036854775807 marks an unset position
            lastSeekPosition = if (player!!.o()) max(0L, player!!.e()) else -9223372036854775807L
            if (eventHandler != null) {
                player!!.t(eventHandler!!)
            }
            // All three references are cleared together, so later calls see either a full player
            // setup or none.
            player = null
            trackSelector = null
            eventHandler = null
        }
    }

    private fun hideSettingsMenus() {
        // Only the menu type for the current locked state is dismissed, matching how
        // showQualityMenu chose it.
        if (controlsLocked) {
            if (advancedControls != null) {
                advancedControls!!.dismiss()
            }
        } else {
            if (nvpBottomSheetSettingsMenu != null) {
                nvpBottomSheetSettingsMenu!!.dismissIfShowing()
            }
        }
    }

    private fun requestAudioFocus4(
            audioFocusManger: AudioFocusListener? = null,
            initializePlayerIfHasFocus: Boolean = true
    ) {
        // With no focus listener there is no request and no prepare.
        if (audioFocusManger == null) return

        val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result =
                audioManager.requestAudioFocus(
                        audioFocusManger,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN
                )

        // The player is prepared only when focus comes back as a gain and the caller asked for it;
        // otherwise the request has no side effect here.
        if (result == AudioManager.AUDIOFOCUS_GAIN && initializePlayerIfHasFocus) {
            setPlayerState(2)
            preparePlayer()
        }
    }

    private fun getAudioDescriptionSource(): VideoSource? {
        // Option 0 is "off", so description options are numbered from 1. audioDescriptionIndex
        // must be at least 1 here.
        val index = audioDescriptionIndex - 1
        val srcUri = UrlNormalizer.normalize(audioDescriptions!![index].src)
        val isProgressiveType =
                Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)").matcher(srcUri).matches()

        val uri: Uri? = when {
            isProgressiveType -> {
                // If the description points at the same file as the current video once queries are
                // stripped, the description variant of that URI is built instead of replaying the
                // same stream.
                if (currentVideo!!.uri.stripQuery().toString()
                        == srcUri.parseUri()!!.stripQuery().toString()) {
                    srcUri.parseUri()!!.buildDescriptionUri()
                } else {
                    srcUri.parseUri()
                }
            }

            else -> {
                if (currentVideo!!.uri.stripQuery().toString()
                        == srcUri.parseUri()!!.stripQuery().toString()) {
                    srcUri.buildDescriptionM3uUriFromString()
                } else {
                    srcUri.buildM3uUriFromString()
                }
            }
        }

        return when {
            uri != null -> {
                if (!isProgressiveType) {
                    HlsSource(
                            currentVideo!!.id,
                            currentVideo!!.title,
                            uri,
                            currentVideo!!.duration,
                            currentVideo!!.start,
                            currentVideo!!.end,
                            currentVideo!!.seekTo
                    )
                } else {
                    ProgressiveMediaSource(
                            currentVideo!!.id,
                            currentVideo!!.title,
                            uri,
                            null,
                            duration = currentVideo!!.duration,
                            start = 1000 * currentVideo!!.start,
                            end = currentVideo!!.end,
                            seekTo = currentVideo!!.seekTo
                    )
                }
            }
            else -> null
        }
    }

    private fun getAudioDescriptionsList() {
        // One extra slot holds the "off" entry.
        audioDescriptionOptions = ArrayList(audioDescriptions!!.size + 1)
        val category = resources.getString(R.string.video_option_audio_description)
        val off = resources.getString(R.string.video_player_caption_default)
        val offLabel = resources.getString(R.string.video_player_caption_default)
        // "off" sits at position 0, selected, with index 0.
        audioDescriptionOptions.add(0, VideoSettingsOption(category, off, offLabel, true, 0))

        val size = audioDescriptions!!.size
        for (i in 0 until size) {
            val lang = audioDescriptions!![i].lang
            // For tags like "en-US" only the language part is used
            val tr = if (lang.contains("-")) {
                // The language name is shown in that language itself, so "es-MX" shows as
                // "español".
                Locale(lang.split("-".toRegex())[0]).getDisplayLanguage(Locale(lang.split("-".toRegex())[0]))
            } else {
                Locale(lang).getDisplayLanguage(Locale(lang))
            }
            audioDescriptionOptions.add(
                    VideoSettingsOption(
                            resources.getString(R.string.video_option_audio_description),
                            audioDescriptions!![i].label,
                            tr,
                            false,
                            i + 1
                    )
            )
        }
    }

    private fun getAudioFocusManager(): AudioFocusListener {
        // One listener is created and kept, so abandoning focus passes the same instance that
        // requested it.
        if (audioFocusManager == null) {
            audioFocusManager = AudioFocusListener(this)
        }
        return audioFocusManager!!
    }

}
