package com.dratetia.aquila.media.novy.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.y0_2
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.novy.controls.NVPControlView
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import app.player.listeners.VideoStatListener
import app.audio.AudioFocusListener
import audio.AudioPlayer
import player2.PlayerDimens
import app.player.PlayerControlListener
import app.player.TrackSelectionHelper
import app.video.ui.PlayerControls
import sections.SectionsPopupWindow
import app.player.settings.SettingsPopupWindow
import app.player.settings.VideoSettingsDialog
import util.DeviceType
import app.log.MediaHelper

@Suppress("DEPRECATION")
open class VideoPlayerView3(context: Context) : RelativeLayout(context), AudioPlayer, View.OnClickListener,
        VideoHotspotView.PinClickListener, NVPTimeBar.TimeBarChangeListener, NVPSeekBar.ScrubChangeListener,
        SettingsPopupWindow.SearchResultListener, SectionsPopupWindow.PopupListener, PlayerControlListener {
    private var settingsButton: ImageView? = null
    private var bottomBar: LinearLayout? = null
    private var audioDescriptionOptionIndex = 0
    private var lastTranscriptState = 0
    private var transcriptButton: ImageView? = null
    private var nvpBottomSheetSettingsMenu: VideoSettingsDialog? = null
    private var selectedQualityId = 0
    private var advancedControls: SettingsPopupWindow? = null
    private var captionOptionIndex = 0

    /**
     * The global layout listener.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var settingsNotificationContainer: CardView? = null
    private var currentSectionCountLandscape: TextView? = null
    private var sectionDividerLandscape: TextView? = null
    private var sectionDurationText: TextView? = null
    private var subtitleView: SubtitleView? = null
    private var timeDividerTextView: TextView? = null
    private var currentSource: VideoSource? = null
    private var captionsButton: ImageView? = null
    private var advancedButton: ImageView? = null
    private var currentChapter: VideoChapter? = null
    private var nextSectionButtonLandscape: ImageView? = null
    private var thumbnailUri: Uri? = null

    /**
     * The player track selector.
     */
    private var trackSelector: DefaultTrackSelector? = null
    private var currentState = 0
    private var handler: Handler? = null
    private var audioFocusManager: AudioFocusListener? = null
    private var selectedVideoQuality: VideoSettingsOption? = null
    private var callback: PlayerControls? = null
    private var analyticsListener: VideoStatListener? = null
    private var conceptCheck: ConceptCheck? = null
    private var isAutoHideEnabled = false
    private var sectionTitle: String? = null
    private var lastPosition = 0L
    private var currentSection: Section? = null
    private var lastSeekPosition = 0L
    private var videoStat: VideoStat? = null
    private var isControlsVisible = false
    private var nvpDimen: PlayerDimens? = null
    private var isControlsVisible2 = false
    private var autoHideEnabled = false
    private var isCaptionsShown = false
    private var controlsShown = false
    private var isFullscreen = false

    /**
     * The video player root layout.
     */
    private var root: RelativeLayout? = null
    private var viewController: PlayerViewController? = null
    private var relParent: ConstraintLayout? = null
    private var playerView: PlayerView? = null
    private var controlView: NVPControlView? = null
    private var usePopupSettings = false
    private var thumbnailContainer: ConstraintLayout? = null
    private var isSettingsShown = false
    private var thumbnailImageView: ImageView? = null
    private var sectionsListIcon: ImageView? = null
    private var isPortrait = false
    private var thumbnailTime: TextView? = null
    private var thumbnailSectionTitle: TextView? = null
    private var autoHideDisabled = false
    private var hasStartedFlag = false

    /**
     * The current player instance.
     */
    private var player: y0_2? = null
    private var playButton: ImageButton? = null
    private var sectionsIconContainer: LinearLayout? = null
    private var pauseButton: ImageButton? = null
    private var seekBar: NVPSeekBar? = null
    private var previewThumbnailList: ArrayList<Bitmap>? = null
    private val logTag: String
    private var authActivity: Boolean
    private var timeFormat: String
    private var isChapterSeekDisabled: Boolean
    private var answerEndMillis: Long
    private var isAudioDescShown: Boolean
    private val THUMBNAIL_INTERVAL: Int
    private var captionOptions: ArrayList<VideoSettingsOption> = arrayListOf()
    private var audioLanguageOptions: ArrayList<VideoSettingsOption> = arrayListOf()
    private var audioDescriptionOptions: ArrayList<VideoSettingsOption> = arrayListOf()
    private var transcriptOptions: ArrayList<VideoSettingsOption> = arrayListOf()
    private var qualityOptions: ArrayList<VideoSettingsOption> = arrayListOf()
    private var sections: ArrayList<Section>?
    private var sectionIndex: Int
    private val hideControlsRunnable: Runnable

    private fun refreshPlaybackState() {
        val exoPlayer = player ?: return
        // 4 is the ended playback state
        if (exoPlayer.b() == 4) return

        val currentPosition = exoPlayer.e()
        val duration = exoPlayer.a()
        // -9223372036854775807L marks an unset time
        if (duration == -9223372036854775807L) return

        val source = currentSource ?: return
        val startTime = source.start
        // An unset source end falls back to the player duration, so unclipped sources run to the
        // media end.
        val stopTime = if (source.end != -9223372036854775807L) source.end else duration

        // Use Math.min to get the smaller of the two values
        val effectiveDuration = Math.min(stopTime, duration)
        updateTimeLabels(currentPosition, startTime, effectiveDuration, duration)
        // With chapter seeking disabled the seek bar is rebuilt on every refresh, so its total
        // follows the current duration and source bounds.
        if (isChapterSeekDisabled) {
            setupSeekBar()
        }
        // Check for playback completion
        if (currentPosition > Math.min(duration, effectiveDuration)) {
            onPlaybackEnded()
        }
    }

    private fun setupSeekBar() {
        val chapter: VideoChapter? = currentChapter
        if (chapter != null) {
            val source: VideoSource? = currentSource
            source?.let {
                // An unset source duration is filled from the player before the chapter is bound,
                // so the seek bar gets a real length.
                if (it.duration == -9223372036854775807L) {
                    it.duration = duration
                }
            }

            seekBar?.let {
                it.bindVideoChapter(chapter, duration, audioDescriptionOptionIndex)
                it.setCustomProgressBar(false)
            }
        } else {
            seekBar?.setCustomProgressBar(true)
        }

        // Requires currentSource to be set; the chapter branch above tolerates null, but this line
        // throws without it.
        val source: VideoSource = currentSource!!
        val stop = source.end

        val end = if (stop != -9223372036854775807L) stop else duration
        // Use Math.min to get the smaller of the two values
        val effectiveDuration = Math.min(end, duration)
        // An end above 1 means a clipped source, so the bar spans only the clip; start 10000, end
        // 40000, duration 90000 gives 30000. Otherwise the bar spans the whole player duration.
        val totalDuration =
            if (source.end > 1) effectiveDuration - source.start else duration
        seekBar?.setTotalDuration(totalDuration.toInt())
        seekBar?.setTimeBarChangeListener(this@VideoPlayerView3)
    }

    private fun updateSettingsIcon() {
        settingsButton?.setImageResource(
            if (isSettingsShown) R.drawable.nvp_ic_video_settings_on else R.drawable.nvp_ic_video_settings_off
        )
    }

    private fun updateThumbnailSize() {
        val layoutParams = thumbnailContainer?.layoutParams as? ConstraintLayout.LayoutParams
        // V depends on device and orientation: 0.35 or 0.25 in portrait, 0.2 or 0.15 in landscape,
        // tablet first. Any other orientation leaves it unchanged.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (DeviceType.isTablet(context)) {
                layoutParams?.V = 0.35f
            } else {
                layoutParams?.V = 0.25f
            }
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (DeviceType.isTablet(context)) {
                layoutParams?.V = 0.2f
            } else {
                layoutParams?.V = 0.15f
            }
        }
        thumbnailContainer?.layoutParams = layoutParams
    }

    private fun showThumbnailPreview(position: Long, duration: Long) {
        val time = MediaHelper.formatTime(context, position, timeFormat)
        thumbnailImageView?.setImageBitmap(null)
        thumbnailContainer?.visibility = View.VISIBLE
        thumbnailTime?.visibility = View.VISIBLE
        thumbnailTime?.text = time
        if (!TextUtils.isEmpty(sectionTitle)) {
            thumbnailSectionTitle?.text = sectionTitle
        } else {
            // An empty title hides the title row instead of showing a blank line.
            thumbnailSectionTitle?.visibility = View.GONE
        }
        relParent?.let { parent ->
            val progressPercent = (position.toDouble() / duration * 100).toInt()
            val params = thumbnailContainer?.layoutParams as? ConstraintLayout.LayoutParams
            val offset = (progressPercent.toFloat() * parent.width / 100).toInt()
            val rect = Rect()
            thumbnailContainer?.getGlobalVisibleRect(rect)
            // keep the preview centered on the progress position, but inside the parent
            if (parent.width - offset < rect.width() / 2) {
                params?.leftMargin = parent.width - rect.width()
            } else if (offset > rect.width() / 2) {
                params?.leftMargin = offset - rect.width() / 2
            } else {
                params?.leftMargin = 0
            }
            thumbnailContainer?.layoutParams = params
        }
        thumbnailImageView?.let { imageView ->
            val thumbnails = previewThumbnailList
            if (thumbnails != null && thumbnails.size > position.toInt() / THUMBNAIL_INTERVAL) {
                // The preview frame index is position divided by THUMBNAIL_INTERVAL, truncated;
                // with an interval of 10000 a position of 25000 picks entry 2. The size check
                // above skips the swap when the list does not reach that far, so the image cleared
                // earlier stays empty instead of showing a stale frame.
                val bitmap: Bitmap = previewThumbnailList!![position.toInt() / THUMBNAIL_INTERVAL]
                // The dimension ratio is copied from the bitmap so previews of differing shapes
                // keep their aspect inside the container.
                val constraintSet = ConstraintSet()
                constraintSet.clone(thumbnailContainer)
                constraintSet.setDimensionRatio(imageView.id, getDimensionRatio(bitmap))
                constraintSet.applyTo(thumbnailContainer)
                imageView.setImageBitmap(bitmap)
            }
        }
    }

    private fun updateTranscriptIcon() {
        transcriptButton?.setImageResource(
            if (lastTranscriptState != 0) R.drawable.nvp_ic_video_transcript_on
            else R.drawable.nvp_ic_video_transcript_off
        )
    }

    /**
     * Updates the displayed captions.
     */
    private fun setCaptionsVisible(isExtCCVisible: Boolean) {
        callback?.setLooping(isExtCCVisible)
        // disable/enable transcript button.
        if (transcriptButton?.visibility == VISIBLE) {
            transcriptButton?.let {
                it.isEnabled = !isExtCCVisible
                it.alpha = if (isExtCCVisible) 0.5f else 1f
            }
            isAudioDescShown = !isExtCCVisible
        }
    }

    private fun nextSection() {
        if (player != null) {
            var index = sections!!.indexOf(currentSection)
            val section: Section
            // On the last section there is no next one, so the current section restarts and the
            // counter is set to its 1-based position; the landscape count label is only rewritten
            // when moving forward.
            if (index == sections!!.size - 1) {
                sectionIndex = index + 1
                section = sections!![index]
            } else {
                sectionIndex++
                index++
                section = sections!![index]
                currentSectionCountLandscape!!.text = sectionIndex.toString()
            }
            // Sections seek to their first timestamp; a section without timestamps throws here.
            val startTime = MediaHelper.parseTimeStamp(section.timeStamps!![0])
            player!!.d(startTime)
            currentSection = section
            updateSectionDuration(startTime, duration)
        }
    }

    private fun previousSection() {
        if (player != null) {
            val index = sections!!.indexOf(currentSection)
            val section: Section
            // On the first section there is no previous one, so it restarts and the counter resets
            // to 1.
            if (index == 0) {
                sectionIndex = 1
                section = sections!![index]
            } else {
                sectionIndex--
                section = sections!![index - 1]
                currentSectionCountLandscape!!.text = sectionIndex.toString()
            }
            val startTime = MediaHelper.parseTimeStamp(section.timeStamps!![0])
            player!!.d(startTime)
            currentSection = section
            updateSectionDuration(startTime, duration)
        }
    }

    private fun updateControlsPosition(isControlVisible: Boolean) {
        if (isControlVisible && controlView != null && bottomBar != null) {
            // Posted so the control and bottom bar heights are read after layout; reading them
            // immediately can give zero.
            post {
                // move the subtitles and the preview above the visible controls
                val translation = -(controlView!!.height + bottomBar!!.height).toFloat()
                subtitleView?.translationY = translation
                thumbnailContainer?.translationY = translation
            }
        } else {
            subtitleView?.translationY = 0.0f
        }
    }

    private fun applyPlayerDimens() {
        nvpDimen?.let { dimens ->
            val rootHeight = dimens.height
            root?.let { view ->
                view.layoutParams?.let { params ->
                    params.height = rootHeight
                    view.layoutParams = params
                }
            }
            val playerHeight = dimens.height
            playerView?.let { view ->
                view.layoutParams?.let { params ->
                    params.height = playerHeight
                    view.layoutParams = params
                }
            }
            // Root and player each get their own drawable, so changing one background cannot
            // affect the other. The stroke matches the fill, so only the rounded corners show.
            root?.let { view ->
                val strokeWidth = resources.getDimensionPixelSize(R.dimen.aquila_2dp)
                val cornerRadius = dimens.cornerRadius
                val drawable = GradientDrawable()
                drawable.setShape(GradientDrawable.RECTANGLE)
                drawable.setColor(Color.BLACK)
                drawable.setStroke(strokeWidth, Color.BLACK)
                drawable.setCornerRadius(cornerRadius.toFloat())
                drawable.mutate()
                view.background = drawable
            }
            playerView?.let { view ->
                val strokeWidth = resources.getDimensionPixelSize(R.dimen.aquila_2dp)
                val cornerRadius = dimens.cornerRadius
                val drawable = GradientDrawable()
                drawable.setShape(GradientDrawable.RECTANGLE)
                drawable.setColor(Color.BLACK)
                drawable.setStroke(strokeWidth, Color.BLACK)
                drawable.setCornerRadius(cornerRadius.toFloat())
                drawable.mutate()
                view.background = drawable
            }
        }
    }

    private fun updateSectionIcon(isSectionClicked: Boolean) {
        // The icon's current drawable is tinted in place, so the colour filter persists until the
        // next call replaces it. All the views used here must already be bound.
        val drawable: Drawable = sectionsListIcon!!.drawable
        val color: Int
        if (isSectionClicked) {
            // In landscape the count, divider and duration labels sit beside the icon and are
            // recoloured with it; in portrait only the icon itself gets the highlight background.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentSectionCountLandscape!!.setTextColor(Color.BLACK)
                sectionDividerLandscape!!.setTextColor(Color.BLACK)
                sectionDurationText!!.setTextColor(Color.BLACK)
                sectionsIconContainer!!.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.nvp_ic_section_icon_backgroud, null)
            } else {
                sectionsListIcon!!.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.nvp_ic_section_icon_backgroud, null)
            }
            color = ContextCompat.getColor(context, R.color.section_icon_selected)
        } else {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentSectionCountLandscape!!.setTextColor(Color.WHITE)
                sectionDividerLandscape!!.setTextColor(Color.WHITE)
                sectionDurationText!!.setTextColor(Color.WHITE)
            }
            // Deselecting clears both backgrounds regardless of orientation, since either may have
            // been set when selected.
            sectionsIconContainer!!.background = null
            sectionsListIcon!!.background = null
            color = ContextCompat.getColor(context, R.color.section_icon_default)
        }
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        sectionsListIcon!!.setImageDrawable(drawable)
    }

    private fun selectQuality(videoSettingsOption: VideoSettingsOption) {
        // The quality list is loaded on first use; if it is still empty afterwards nothing is
        // selected or recorded.
        if (qualityOptions.isEmpty()) {
            getVideoQualityList()
        }
        if (qualityOptions.isNotEmpty()) {
            // Selection flags are rewritten only when the id changes, leaving exactly one option
            // with that id marked.
            if (videoSettingsOption.id != selectedQualityId) {
                for (i in 0 until qualityOptions.size) {
                    qualityOptions[i].isSelected = qualityOptions[i].id == videoSettingsOption.id
                }
            }
            // Only the settings UI matching usePopupSettings is updated, and that one must already
            // exist.
            if (usePopupSettings) {
                advancedControls!!.setQualityList(qualityOptions)
            } else {
                nvpBottomSheetSettingsMenu!!.setQualityList(qualityOptions)
            }
            selectedQualityId = videoSettingsOption.id
            videoStat?.updateQuality(videoSettingsOption)
            selectedVideoQuality = videoSettingsOption
            val parameters = trackSelector?.o()
            // The auto option is recognised by its localised title, compared without case.
            if (videoSettingsOption.title.equals(resources.getString(R.string.video_quality_auto), ignoreCase = true)) {
                TrackSelectionHelper.setAutoQuality(parameters, trackSelector)
            } else {
                // titles look like "720p"; the part before "p" is the height
                TrackSelectionHelper.setVideoQuality(videoSettingsOption.title.split("p")[0], parameters, trackSelector)
            }
        }
    }
}
