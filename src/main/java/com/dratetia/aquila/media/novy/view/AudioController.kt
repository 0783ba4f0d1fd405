/*
 * A RelativeLayout-based player view that also acts as the audio player and as the listener for
 * its own controls, settings and sections popups, time and seek bars, and hotspot pins.
 * getSettingOptions reads the state fields (repeat flag, audio descriptions, audio tracks,
 * captions, transcripts, quality, speed) and builds one settings row per available feature,
 * filling the option lists lazily as it goes. Preview frames are read on a single-thread executor
 * into bitmapCache; the loop stops early once that executor is shut down, and framesLoading is
 * cleared when the run ends. The hotspot overlay is sized to the video content frame after a
 * delay. Companion helpers take the controller as a parameter and forward touch, long-click and
 * visibility events to the PlayerControls callback.
 */
package com.dratetia.aquila.media.novy.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService
import com.dratetia.aquila.media.video.VideoSettings
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import app.audio.AudioPlayer
import app.video.ui.PlayerControls
import app.log.MediaHelper
import app.player.PlayerControlListener
import app.player.TrackSelectionHelper
import app.player.settings.SettingsPopupWindow
import sections.SectionsPopupWindow
import util.DivHandler
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AudioController(context: Context) :
    RelativeLayout(context),
    AudioPlayer,
    View.OnClickListener,
    VideoHotspotView.PinClickListener,
    NVPTimeBar.TimeBarChangeListener,
    NVPSeekBar.ScrubChangeListener,
    SettingsPopupWindow.PopupListener,
    SectionsPopupWindow.Listener,
    PlayerControlListener {

    /**
     * Replaced by each startFrameExtraction call; extractFrames checks isShutdown before every
     * frame, so shutting this executor down ends the current extraction early.
     */
    private var executor: ExecutorService? = null
    private val mediaId: String
    private val contentId: String
    private var conceptCheck: ConceptCheck? = null
    private var thumbnailUri: Uri? = null
    private var videoStat: VideoStat? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var videoPlayerContainer: LinearLayout? = null
    private var captionController: OnSearchListener? = null
    private var nvpSectionListPopupWindow: SectionsPopupWindow? = null
    private var handler: Handler? = null
    private var callback: PlayerControls? = null
    private var playerView: PlayerView? = null
    private var settingsContainer: LinearLayout? = null
    private var settingsButton: ImageView? = null

    private var transcriptButton: ImageView? = null
    private var ccButton: ImageView? = null
    private var castButton: ImageView? = null
    private var sectionsButton: ImageView? = null
    private var thumbnailView2: ImageView? = null
    private var thumbnailSectionTitle: TextView? = null


    /**
     * A new list is assigned at the start of every extractFrames run, and each non-null frame is
     * appended in time order.
     */
    private var bitmapCache: ArrayList<Bitmap>? = null

    private var bottomBar3: LinearLayout? = null

    // Delay before the hotspot overlay is fitted to the video frame
    private val hotspotLayoutDelay: Long
    // Gap in milliseconds between extracted preview frames
    private val frameInterval: Int
    private var playerContainer: RelativeLayout? = null

    private var sectionsIconContainer: LinearLayout? = null

    private var root: RelativeLayout? = null

    /**
     * Passed as the checked state of the first (auto-replay) settings row.
     */
    private var repeatMode = false
    private var autoHideEnabled = false
    private var autoHideDisabled = false
    private var wasInPipMode: Boolean = false
    private var bufferingVisible = false
    private var audioDescriptionEnabled = false
    private var controlsShown = false
    private var isSectionsPopupShown = false
    private var isPlayerViewHidden = false

   private var isCaptionsShown = false
     private var isControlsVisible = false
     private var isFullscreen = false

  private var currentSource: VideoSource? = null
    private var sectionsViewContainer: LinearLayout? = null



    private var audioDescriptions: List<AudioDescription>? = null
    private var transcripts: List<Transcript>? = null
    private var autoPlay = true
    /**
     * These four indexes point into their matching option lists, where position 0 is the default
     * entry, so a value of 0 makes the settings row show the default label.
     */
    private var audioLanguageIndex: Int = 0
    private var audioDescriptionIndex: Int = 0
    private var transcriptIndex: Int = 0
    private var captionIndex: Int = 0
    /**
     * getSettingOptions and getVideoQualityList use this as the selected position within
     * qualityOptions.
     */
    private var lastCaptionsState: Int = 0
    /**
     * After a rebuild, index 0 holds the Auto entry and index n holds the nth resolution from
     * TrackSelectionHelper.
     */
    private var qualityOptions: ArrayList<VideoSettingsOption>
    private val playbackSpeedOptions: ArrayList<PlaybackSpeedOption>
    private var selectedSpeedOption: PlaybackSpeedOption
    private var audioLanguageOptions: ArrayList<VideoSettingsOption>
    private var audioDescriptionOptions: ArrayList<VideoSettingsOption>
    private var captionOptions: ArrayList<VideoSettingsOption>
    private var transcriptOptions: ArrayList<VideoSettingsOption>
    private var isAudioDescShown = false
  private val hideControlsRunnable: Runnable
    private var audioTrackOptions: List<TrackOption>? = null

    private var hotspotView: VideoHotspotView? = null

    /**
     * Cleared by extractFramesInBackground when a run finishes, whether the extraction succeeded
     * or threw.
     */
    private var framesLoading = false

    /**
     * Rows are added in a fixed order: repeat, audio description, audio language, captions,
     * transcript, quality, speed. Only the repeat and speed rows are added on every call; the
     * others depend on the data that is loaded.
     */
    private fun getSettingOptions(): ArrayList<VideoSettings> {
        var settingsList = ArrayList<VideoSettings>()

        settingsList.add(
            VideoSettings(
                resources.getString(R.string.video_option_auto_reply),
                null,
                repeatMode,
                R.drawable.nvp_ic_bottomsheet_replay_dark
            )
        )

        // The audio description row appears only when at least one description exists;
        // audioDescriptionIndex must stay within audioDescriptionOptions.
        if (audioDescriptions != null && audioDescriptions!!.size != 0) {
            var audioDescriptionValue: String?

            if (audioDescriptionIndex != 0) {
                audioDescriptionValue = audioDescriptionOptions[audioDescriptionIndex].title
            } else {
                audioDescriptionValue =
                    resources.getString(R.string.video_player_caption_default)

            }

            settingsList.add(
                VideoSettings(
                    resources.getString(R.string.video_option_audio_description),
                    audioDescriptionValue,
                    false,
                    R.drawable.nvp_ic_video_audio_description_off
                )
            )
        }

        // The audio language row needs more than one audio track option. audioLanguageOptions is
        // filled on first use, and audioLanguageIndex must be a valid position in it.
        if (getOptionsForTrackType(AUDIO) != null && getOptionsForTrackType(AUDIO)!!.isNotEmpty() && getOptionsForTrackType(
                AUDIO
            )!!.size > 1
        ) {

            if (audioLanguageOptions.isEmpty()) {
                getAudioLanguageList()
            }


            val audioLanguageValue =
                audioLanguageOptions[audioLanguageIndex].title

            settingsList.add(
                VideoSettings(
                    resources.getString(R.string.video_option_audio_language),
                    audioLanguageValue,
                    false,
                    R.drawable.ic_novy_video_player_settings_audio_language
                )
            )

        }
            // Any text track adds a captions row; it shows the selected caption title only while
            // subtitles are visible, otherwise the default label.
            if (getOptionsForTrackType(TEXT) != null && getOptionsForTrackType(
                    TEXT
                )!!.isNotEmpty()
            ) {
                val captionValue: String = if (isSubtitleVisible()) {
                    captionOptions[captionIndex].title

                } else {
                    resources.getString(R.string.video_player_caption_default)

                }
                settingsList.add(
                    VideoSettings(
                        resources.getString(R.string.video_option_captions),
                        captionValue,
                        false,
                        R.drawable.nvp_ic_video_captions_off
                    )
                )
            }

            // The transcript row is added only when the first transcript has items; this row also
            // passes isAudioDescShown to VideoSettings.
            if (transcripts != null && transcripts!!.isNotEmpty() && transcripts!![0].transcriptItemList != null && !transcripts!![0].transcriptItemList.isEmpty()) {
                val transcriptValue: String?

                if (transcriptIndex!= 0) {
                    transcriptValue = transcriptOptions[transcriptIndex].title

                } else {
                    transcriptValue = resources.getString(R.string.video_player_caption_default)

                }

                settingsList.add(
                    VideoSettings(
                        resources.getString(R.string.video_option_Transcript),
                        transcriptValue,
                        false,
                        R.drawable.nvp_ic_video_transcript_off,
                        isAudioDescShown
                    )
                )
            }

        // Emptiness is sampled before getVideoQualityList refills the list. On a call that starts
        // with an empty list, the list is built but no quality row is added; the row appears from
        // the next call onward.
        val bool=   !qualityOptions.isEmpty()

        getVideoQualityList()

        if ( bool){

            settingsList.add(
                VideoSettings(
                    resources.getString(R.string.video_option_video_quality),
                    qualityOptions[lastCaptionsState].title,
                    false,
                    R.drawable.nvp_ic_video_settings_quality_off
                )
            )

        }
        // matchedName ends up as the label of the last speed option whose value equals getSpeed();
        // if none matches, the row value is null.
        var matchedName: String? = null

        for (item in playbackSpeedOptions) {
            if (item.speed.value == getSpeed() ) {
                matchedName = item.speed.label
            }

            // Once the matched label equals the playback_speed_normal string, it is replaced by
            // playback_speed_normal_text. For example, a current speed whose option is labelled
            // with the normal string is shown with the normal_text wording.
            if(matchedName.equals(context.resources.getString(R.string.playback_speed_normal)))
            {
                matchedName = context.resources.getString(R.string.playback_speed_normal_text)

            }
        }

        settingsList.add(
            VideoSettings(
                resources.getString(R.string.playback_speed),
                matchedName,
                false,
                R.drawable.nvp_ic_bottomsheet_playbackspeed_dark
            )
        )

        return  settingsList
    }

    /**
     * Rebuilds transcriptOptions from transcripts, which must be non-null. A default entry is
     * placed at position 0 and transcript i goes to position i+1, so transcriptIndex lines up
     * directly with list indexes.
     */
    private  fun getTranscriptList() {
        transcriptOptions=ArrayList<VideoSettingsOption>(transcripts!!.size+1)
        var option =
            VideoSettingsOption(
                resources.getString(R.string.video_option_Transcript),
                resources.getString(R.string.video_player_caption_default),
                resources.getString(R.string.video_player_caption_default),

                true,
            0
            )
        transcriptOptions.add(0,option)

        for (index in transcripts!!.indices) {
            // A missing lang gives an empty code. Otherwise only the part before the first "-" is
            // kept, and it is named in its own language: "fr-CA" becomes Locale("fr") and displays
            // as "français".
            val langCode:String = if(transcripts!![index].lang != null ) {
                val lang = transcripts!![index].lang
                if(lang.contains("-"))
                {
                val code =lang.split("-").toTypedArray()[0]
                val codeLocale = Locale(code)
                codeLocale.getDisplayLanguage(    Locale(lang.split("-").toTypedArray()[0]))

                }
                else
                {
                    Locale(lang).getDisplayLanguage(Locale(lang))


                }

            } else{
                ""
            }


            // The transcript's own label takes priority; the derived language name is used only
            // when the label is null, and it is always stored as the option's code.
            option =
                VideoSettingsOption(
                    resources.getString(R.string.video_option_Transcript),
                    if(transcripts!![index].label != null )  {
                        transcripts!![index].label
                    } else {
                        langCode
                    },
                    langCode,
                    false,
                index+1
                )
            transcriptOptions.add(option)
        }
    }

    /**
     * The list is rebuilt only when at least one resolution exists and qualityOptions is either
     * empty or not exactly one longer than the resolution list. For example, 3 resolutions give 4
     * options (Auto at 0, then positions 1 to 3), and a list already holding 4 entries is left as
     * is.
     */
    private fun getVideoQualityList() {
        val list = TrackSelectionHelper.getResolutionOptions(trackSelector)
        val bool=   !qualityOptions.isEmpty()

        if (list.isNotEmpty()) {
            if (!bool ||qualityOptions.size != list.size + 1) {

                    qualityOptions=ArrayList<VideoSettingsOption>(list.size+1)
                var option =
                    VideoSettingsOption(
                        resources.getString(R.string.video_option_video_quality),
                        resources.getString(R.string.video_quality_auto),
                        "",
                        true,
                        0
                    )
                qualityOptions.add(0,option)

                for (index in list.indices) {
                        option =
                            VideoSettingsOption(
                                resources.getString(R.string.video_option_video_quality),
                                list[index].first,
                                "",
                                false,
                            index+1
                            )
                        qualityOptions.add(option)
                    }


                // Selection flags are reset only for a nonzero saved position; at 0 the flags
                // given to the constructors are kept.
                if(lastCaptionsState!=0)
                {
                    for (index in qualityOptions.indices) {
                        qualityOptions[index].setSelected(qualityOptions[index].position == lastCaptionsState)
                    }
                }
            }
        }
    }

    /**
     * The flag is cleared only when the popup was marked as shown, so repeated calls do nothing.
     */
    private fun dismissSectionsPopup() {
        if (isSectionsPopupShown) {
            nvpSectionListPopupWindow?.dismiss()
            isSectionsPopupShown = false
        }
    }

    private fun clearCaptionSearch() {
        captionController?.onSearch("")
    }

    /**
     * positionHotspot reads the content frame's drawing rect, so it is posted after
     * hotspotLayoutDelay instead of running at once; the no-argument Handler posts to the calling
     * thread's looper.
     */
    private fun showHotspots() {
        hotspotView!!.reset()
        Handler().postDelayed({ positionHotspot(this) }, hotspotLayoutDelay)
    }

    // Collects preview frames between the source's start and end and returns the last one read
    @Throws(IOException::class)
    private fun extractFrames(videoPath: String): Bitmap? {
        var retriever: MediaMetadataRetriever? = null
        var frame: Bitmap? = null
        try {
            retriever = MediaMetadataRetriever()
            bitmapCache = ArrayList()
            retriever.setDataSource(videoPath, HashMap())
            // METADATA_KEY_DURATION is in milliseconds; a missing value makes !! throw, which the
            // catch below prints and swallows, leaving bitmapCache empty.
            var duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
            val start = currentSource!!.startTime
            // An endTime greater than 1 replaces the file duration as the end bound; otherwise the
            // whole file after startTime is scanned.
            if (currentSource!!.endTime > 1L) {
                duration = currentSource!!.endTime
            }
            val end = duration.toInt()
            var position = start.toInt()
            while (position < end) {
                if (executor!!.isShutdown) {
                    break
                }
                // getFrameAtTime takes microseconds, hence the ×1000. Example: start 0, end 10000
                // and frameInterval 2000 read frames at 0, 2000, 4000, 6000 and 8000 ms, five in
                // all.
                frame = retriever.getFrameAtTime(position * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if (frame != null) {
                    bitmapCache!!.add(frame)
                }
                position += frameInterval
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The retriever is released on every path, including after an exception.
            retriever?.release()
        }
        return frame
    }

    /**
     * Each call creates a fresh single-thread executor and stores it before submitting, so
     * extractFrames sees this executor when it checks for shutdown.
     */
    private fun startFrameExtraction() {
        val service = Executors.newSingleThreadExecutor()
        executor = service
        service?.execute { extractFramesInBackground(this) }
    }

    // Reduced width:height ratio of the bitmap, e.g. "16:9"
    private fun getAspectRatio(bitmap: Bitmap): String {
        val divisor = DivHandler.gcd(bitmap.width, bitmap.height)
        return "${bitmap.width / divisor}:${bitmap.height / divisor}"
    }

    /**
     * Returns the view's on-screen x and y in a two-element array; a null view throws at the !!.
     */
    private fun getViewLocation(view: View?): IntArray {
        val location = IntArray(2)
        view!!.getLocationOnScreen(location)
        return location
    }

    /**
     * Does nothing unless the player view was hidden. It re-shows the player and its container,
     * hides captions, and sets transcript visibility from videoStat, or to hidden when no stat
     * exists.
     */
    private fun restorePlayerView() {
        if (isPlayerViewHidden) {
            setViewVisible(playerView, true)
            setViewVisible(playerContainer, true)
            setCaptionsVisible(false)
            isPlayerViewHidden = false
            val stat = videoStat
            updateTranscriptVisibility(stat != null && stat.isTranscriptShown)
        }
    }

    /**
     * All four buttons must already be bound, or the !! throws; disabled buttons are dimmed to
     * half alpha.
     */
    private fun setVideoControlsEnabled(enabled: Boolean) {
        transcriptButton!!.isEnabled = enabled
        transcriptButton!!.alpha = if (!enabled) 0.5f else 1.0f
        sectionsButton!!.isEnabled = enabled
        sectionsButton!!.alpha = if (!enabled) 0.5f else 1.0f
        castButton!!.isEnabled = enabled
        castButton!!.alpha = if (!enabled) 0.5f else 1.0f
        ccButton!!.isEnabled = enabled
        ccButton!!.alpha = if (enabled) 1.0f else 0.5f
    }

    private fun setViewVisible(v: View?, show: Boolean) {
        if (v != null) {
            // GONE rather than INVISIBLE, so hidden views also give up their layout space; a null
            // view is ignored.
            v.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * These helpers hold no state of their own and reach the controller only through the instance
     * passed in.
     */
    companion object {
        /**
         * Passed as the track-type argument to getOptionsForTrackType when deciding which settings
         * rows to show.
         */
        private const val AUDIO = 1
        private const val TEXT = 3

        /**
         * Runs on the extraction executor. Sources whose URI text contains "m3u" are first turned
         * into a path by MediaHelper.buildMpeg4Uri; other sources are read directly. Catching
         * Throwable makes sure framesLoading is cleared after any failure.
         */
        private fun extractFramesInBackground(localPlayer: AudioController) {
            try {
                val string = localPlayer.currentSource!!.src.toString()
                val path = if (string.contains("m3u")) "${MediaHelper.buildMpeg4Uri(localPlayer.context, localPlayer.currentSource!!.src)}" else "${localPlayer.currentSource!!.src}"
                localPlayer.extractFrames(path)
            } catch (ee: Throwable) {
           ee.printStackTrace()
            }
            localPlayer.framesLoading = false
        }


        /**
         * Sizes the hotspot overlay to the width and height of the player's exo_content_frame
         * drawing rect, registers the controller for pin clicks, and hands over that rect with
         * conceptCheck, which must be non-null here.
         */
        private fun positionHotspot(localPlayer: AudioController) {
            val rect = Rect()

            localPlayer.playerView!!.findViewById<View>(R.id.exo_content_frame).getDrawingRect(rect)

            val rlp = localPlayer.hotspotView!!.layoutParams as RelativeLayout.LayoutParams
            rlp.width = rect.width()
            rlp.height = rect.height()
            localPlayer.hotspotView!!.layoutParams = rlp
            localPlayer.hotspotView!!.setPinListener(localPlayer)
            localPlayer.hotspotView!!.setConceptCheck(localPlayer.conceptCheck!!, rect)
        }

        /**
         * The callback sees the event first, then the player view; returning false leaves the
         * event unconsumed.
         */
        private fun onPlayerTouch(localPlayer: AudioController, v: View?, event: MotionEvent?): Boolean {
            if (localPlayer.callback != null) {
                localPlayer.callback!!.onTouch(v, event)
            }
            localPlayer.playerView!!.onTouchEvent(event!!)
            return false
        }
        /**
         * Only flips the running flag on NVPPIPWindowService.
         */
        private fun resumePipService() {
            NVPPIPWindowService.setServiceRunning(true)
        }


        /**
         * Hands the long-clicked view to the callback; returning false does not consume the long
         * click.
         */
        private fun onPlayerLongClick(localPlayer: AudioController, v: View?): Boolean {
            if (localPlayer.callback != null) {
                localPlayer.callback!!.attachView(v)
            }
            return false
        }

        /**
         * A long touch is forwarded as a play click; the view and event are not used.
         */
        private fun onPlayerLongTouch(localPlayer: AudioController, v: View?, event: MotionEvent?): Boolean {
            if (localPlayer.callback != null) {
                localPlayer.callback!!.onPlayClicked()
            }
            return false
        }

        /**
         * Only VISIBLE counts as shown, so INVISIBLE and GONE both report false.
         * updateControlsPosition runs even when no callback is set.
         */
        private fun onVisibilityChanged2(localPlayer: AudioController, visibility: Int) {
            if (localPlayer.callback != null) {
                localPlayer.callback!!.setControlsVisible(visibility == View.VISIBLE)
            }
            localPlayer.updateControlsPosition(visibility == View.VISIBLE)
        }
    }
}
