/*
 * Shows an embedded audio player inside a LinearLayout and logs analytics for each user action
 * before passing it on to the player widget. The constructor inflates the layout and creates one
 * callback object. loadAndPlay first releases any remote controller, then stops the previous
 * LocalPlayback and starts a new one for a single track. It then connects that playback and the
 * callback to the DLEMojoAudioPlaylistView. attachLocalPlayback instead connects a playback that
 * the caller already owns. The title, URL and state getters read metadata from whichever playback
 * is set, and the theme colours are read from DataManager.currentTheme each time refreshPlayer
 * runs.
 */
package audio.embedded

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.analytics2.InteractionAction
import app.audio.player.DelegatingPlaybackCallback
import app.audio.player.LocalPlayback
import app.audio.player.RemotePlaybackController
import app.audio.player.SkipOption
import theme.Theme
import app.audiobook.AudioBookManager
import app.audiobook.TokenRefreshCallback
import app.binding3.LayoutEmbeddedAudioPlayerBinding
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import com.melvivik.audiobook.media.service.DLEAudioService
import com.melvivik.audiobook.ui.widget.DLEMojoAudioPlaylistView
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.NetworkMonitor

/**
 * Core view for handling audio playback features
 * Handles local playback and remote playback
 *
 */
class EmbeddedAudioPlayer : LinearLayout {

    /**
     * Only releaseRemotePlayback reads this; while it is null, shutting down DLEAudioService is
     * skipped.
     */
    private var activity: AppCompatActivity? = null
    /**
     * loadAndPlay replaces an empty chapter name with "No Title", so this value is never empty
     * after a load.
     */
    var audioTile: String = "No Title"
    /**
     * An empty playlist is passed to setupPlaylist on both load paths; the single track reaches
     * the widget through the LocalPlayback instead.
     */
    private var playlistData: DLEAudioPlaylistData = DLEAudioPlaylistData("", "", ArrayList())
    private var playlistId = ""

    private var localPlayback: LocalPlayback? = null

    /**
     * Holds -1 until loadAndPlay copies the caller's playingState, or until onPlay sets
     * PLAYING_STATE_PLAY (3).
     */
    var localPlayerPlayingState: Int = -1
    var isEmbeddedAudio = false
    var currentPageID: String? = null //For checking if the audio view belongs to the current page by comparing it with the page ID

    var remotePlayback: RemotePlaybackController? = null
    var remotePlayerPlayingState: Int = -1
    /**
     * Holds the state code of the last non-null PlaybackStateCompat, and -1 before any such state
     * arrives.
     */
    private var playbackState: Int = -1
    var audioPlayer: DLEMojoAudioPlaylistView? = null
    private lateinit var binding: LayoutEmbeddedAudioPlayerBinding

    /**
     * init creates this when the view is built, and each load or attach call registers it on
     * audioPlayer before setupPlaylist runs.
     */
    var vegaAudioPlayerEventListener: DelegatingPlaybackCallback? = null

    /**
     * Returns theme based on the current app theme
     */
    private val currentPlayerTheme: Theme
        get() {
            val theme: Theme
            val currentTheme = DataManager.currentTheme
            // 2: sepia, 3: dark, anything else: light
            theme = when (currentTheme) {
                2 -> Theme.SEPIA
                3 -> Theme.DARK
                else -> Theme.LIGHT
            }
            return theme
        }

    /**
     * Returns the audio source url of the playback
     */
    private val remoteAudioURL: String
        get() = if (remotePlayback != null) remotePlayback!!.metadata?.getString("aquila.audio.SOURCE")
            ?: "" else ""

    /**
     * Reads the TITLE key from the remote metadata bundle; gives an empty string when there is no
     * controller, no metadata or no title.
     */
    private val remotePlayBackTitle: String
        get() = if (remotePlayback != null) remotePlayback!!.metadata?.bundle?.getString("android.media.metadata.TITLE")
            ?: "" else ""

    /**
     * A local playback wins whenever one is set, even a stopped one, so analytics name the local
     * track first.
     */
    private val trackerTitle: String
        get() = if (localPlayback != null) localPlayBackTitle else remotePlayBackTitle

    /**
     * Uses the same local-first rule as trackerTitle, so the title and URL in one event come from
     * the same playback.
     */
    private val trackerURL: String
        get() = if (localPlayback != null) localPlayBackURL else remoteAudioURL

    /**
     * Title of the track loaded in the local playback
     */
    val localPlayBackTitle: String
        get() = localPlayback?.metadata?.bundle?.getString("android.media.metadata.TITLE") ?: ""

    /**
     * Audio source url of the track loaded in the local playback
     */
    val localPlayBackURL: String
        get() = localPlayback?.metadata?.bundle?.getString("aquila.audio.SOURCE") ?: ""

    /**
     * Returns the last known position of the audio playback
     */
    val currentProgress: Long?
        get() = if (remotePlayback != null) remotePlayback!!.position else -1

    /**
     * Current playback state of the local playback (playing/ paused / stopped)
     */
    val localAudioPlayerState: Int
        get() = if (localPlayback != null) {
            // -1 means no local playback is attached, which keeps it apart from real
            // PlaybackStateCompat codes.
            localPlayback!!.state
        } else -1


    /**
     *  Tracks the analytics based on audio actions like play, pause, end, track_completed ...
     */
    private fun trackPlaybackAction(componentState: String) {
        // Title and URL are resolved at call time, so each event describes the playback attached
        // at that moment.
        val audioTitle = trackerTitle
        val audioUrl = trackerURL
        AnalyticsHelper.sendInteractiveAction(
            componentState,
            AnalyticsHelper.InteractiveActionType.ActionOnContentAudio,
            audioUrl,
            audioTitle
        )

        if (componentState == InteractionAction.PLAY.label) {
            val action = AnalyticsEvents.AudioAction.PLAY
        } else if (componentState == InteractionAction.PAUSE.label) {
            val action = AnalyticsEvents.AudioAction.PLAY
        }
    }

    /**
     * Returns null until loadAndPlay or attachLocalPlayback has set a playback.
     */
    fun getLocalPlayBack(): LocalPlayback? = localPlayback

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // init runs here so that binding, audioPlayer and the callback exist before any public
        // method is called.
        init()
    }

    /**
     * Initialize the player with predefined view
     */
    private fun init() {
// DataBinding Init  ---------------------------------------
        val inflater = LayoutInflater.from(context!!)
        // attachToRoot is true, so the inflated layout becomes a child of this view; the lateinit
        // binding must be set before applyThemeBackground or stopLocalPlayback use it.
        binding = LayoutEmbeddedAudioPlayerBinding.inflate(inflater, this, true)
//audio player initialisation
        audioPlayer = findViewById(R.id.vegaPlayer)
        // Holds the last non-null state seen by onPlaybackStateChanged
        var lastPlaybackState: PlaybackStateCompat? = null
        // Field initializers run before init, so the field is still null here and a callback is
        // created on each construction; a caller can replace it before the first load.
        if (vegaAudioPlayerEventListener == null) {
            vegaAudioPlayerEventListener = object : DelegatingPlaybackCallback() {
                override fun onPlay(locationInApp: String?) {
                    // Play only starts local audio and logs the event when a LocalPlayback exists;
                    // otherwise the event goes straight to super.
                    if (localPlayback != null) {
                        localPlayerPlayingState = PLAYING_STATE_PLAY
                        localPlayback?.play()
                        // currentProgress is -1 whenever remotePlayback is null, which is always
                        // the case after loadAndPlay.
                        AnalyticsEvents.trackAudioAction(
                            AnalyticsEvents.AudioAction.PLAY, null, null,
                            currentProgress,
                            true, isEmbeddedAudio, InteractionAction.PLAY.label, locationInApp, null, null, false
                        )
                    }
                    super.onPlay(locationInApp)

                }

                override fun onFastForward(locationInApp: String?, forwardDuration: Long?, skipOption: SkipOption) {
                    // A null duration counts as 0; a value of 10000 is sent as the string
                    // "10000.0" in whatever unit the caller used.
                    val ffInSecs: Double = (forwardDuration ?: 0).toDouble()
                    AnalyticsEvents.trackAudioAction(AnalyticsEvents.AudioAction.FORWARD, null, null, null, localPlayback == null,
                        isEmbeddedAudio, null, null, ffInSecs.toString(), "10secs", false
                    )
                    trackPlaybackAction(InteractionAction.FAST_FORWARD.label)
                    // SECONDS_10 is passed to super whatever skipOption arrived with the event.
                    super.onFastForward(locationInApp, forwardDuration, SkipOption.SECONDS_10)
                }

                override fun onPause(locationInApp: String?) {
                    // Reports "Media_completed" only when playbackCompletedStatus is exactly true;
                    // a null status counts as not completed.
                    AnalyticsEvents.trackAudioAction(
                        AnalyticsEvents.AudioAction.PAUSE, null, null, currentProgress,
                        true, isEmbeddedAudio, if (audioPlayer?.playbackCompletedStatus == true) "Media_completed" else "Media_not_completed",
                        locationInApp, null, null, false)
                    trackPlaybackAction(InteractionAction.PAUSE.label)
                    super.onPause(locationInApp)
                }

                override fun onRewind(locationInApp: String?, rewindDuration: Long?, skipOption: SkipOption) {
                    val rwInSecs: Double = (rewindDuration ?: 0).toDouble()
                    AnalyticsEvents.trackAudioAction(
                        AnalyticsEvents.AudioAction.REWIND, null, null, null,
                        localPlayback == null, isEmbeddedAudio, null, null, rwInSecs.toString(), "10secs", false
                    )
                    trackPlaybackAction(InteractionAction.REWIND.label)
                    // Like forward, this passes SECONDS_10 to super no matter which skipOption was
                    // received.
                    super.onRewind(locationInApp, rewindDuration, SkipOption.SECONDS_10)
                }

                override fun onPlaybackComplete() {
                    // Order matters: embedded audio is stopped first, END and hiding the shared
                    // player happen only when no remote controller exists, CLOSE is logged in
                    // every case, and super runs last.
                    if (isEmbeddedAudio) {
                        stopLocalPlayback()
                    }
                    if (remotePlayback == null) {
                        trackPlaybackAction(InteractionAction.END.label)
                        AudioBookManager.getInstance().audioStateCallback?.hideAudioPlayer()
                    }
                    trackPlaybackAction(InteractionAction.CLOSE.label)

                    super.onPlaybackComplete()
                }

                override fun onExpand() {
                    super.onExpand()
                    // Refreshing after super lets the shared audio state callback see the expanded
                    // player.
                    AudioBookManager.getInstance().audioStateCallback?.refresh()
                }

                override fun onShuffle() {
                    super.onShuffle()
                    // The scroll position is restored after super has applied the shuffle.
                    audioPlayer?.restoreScrollPosition()
                }

                override fun onPlaybackError(e: Throwable?, errorCode: Int) {
                    super.onPlaybackError(e, errorCode)
                    // The error goes to the shared error listener with a retry hook. The retry
                    // re-prepares only remote media, using its media ID, and does nothing for
                    // local playback or when the metadata holds no ID.
                    AudioBookManager.getInstance().audioBookErrorListener?.onTokenRefreshFailed(
                        DataManager.productId,
                        object : TokenRefreshCallback {
                            override fun retry() {
                                if (remotePlayback != null) {
                                    val mediaId =
                                        remotePlayback?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                                    mediaId?.let { remotePlayback!!.prepareMedia(it) }
                                }
                            }
                        }, errorCode, e
                    )
                }

                // Metadata changes are not handled here and are not passed to super.
                override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                }

                override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                    // The pause-at-end setting is pushed to the remote controller on every state
                    // change, including null ones, because this runs before the null check.
                    if (remotePlayback != null) {
                        val isPauseAtEndOfChapterEnabled =
                            DataManager.audioBookMenu?.isPauseAtEndToggleEnabled == true
                        remotePlayback!!.sendPauseAtEndOfPage(isPauseAtEndOfChapterEnabled)
                    }
                    if (state != null) {
                        // The raw PlaybackStateCompat code is forwarded to the shared audio state
                        // callback.
                        AudioBookManager.getInstance().audioStateCallback?.setAudioPlayerState(state.state)
                    }
                    if (state == null) {
                        return
                    }

                    val currentState = state.state
                    val extras = state.extras
                    // For example, STATE_STOPPED with the EOP extra set to true counts as
                    // completed, while STATE_STOPPED without that extra, or a paused state, does
                    // not.
                    val isPlaybackCompleted = (currentState == PlaybackStateCompat.STATE_STOPPED &&
                            extras != null &&
                            extras.getBoolean("dle.audio.PLAYBACK_STATE_EXTRA_EOP"))
                    playbackState = currentState
                    lastPlaybackState = state

                    // Each completed state logs three events in this order, so a repeated
                    // stopped-with-EOP state logs them again.
                    if (isPlaybackCompleted) {
                        trackPlaybackAction(InteractionAction.TRACK_COMPLETED.label)
                        trackPlaybackAction(InteractionAction.END.label)
                        trackPlaybackAction(InteractionAction.COMPLETED.label)
                    }


                }

            }
        }
    }

    /**
     * Determines the background theme of the player based on the current book theme
     */
    private fun applyThemeBackground() {
        // This uses the same code-to-theme mapping as currentPlayerTheme, so both must change
        // together.
        when (DataManager.currentTheme) {
            2 -> binding.linearLayout?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_sepia_theme))
            3 -> binding.linearLayout?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_dark_theme))
            else -> binding.linearLayout?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_default_theme))
        }
    }

    /**
     * Loads and plays the audio
     */
    fun loadAndPlay(currentChapterName: String, audioURLPath: String, savedSeekTime: Long,
        playingState: Int, pageId: String, requestHeader: Map<String, String>?) {
        // Any exception is printed and swallowed, and the steps that ran before the throw stay in
        // effect.
        try {
            audioTile = currentChapterName
            // Checks for an empty title; "No Title" is used in that case.
            if (audioTile.length == 0) {
                audioTile = "No Title"
            }
            localPlayerPlayingState = playingState
            currentPageID = pageId
            // The remote controller is released first, so that afterwards only the local playback
            // drives the UI and analytics.
            releaseRemotePlayback()
            // The same audioURLPath is passed both as the first argument and as the parsed Uri.
            val track = DLEAudioTrack.createWithExtras(
                audioURLPath, 1,
                null, audioTile, null,
                Uri.parse(audioURLPath), requestHeader, null
            )
            // The previous local playback is stopped before its reference is replaced, so two
            // tracks cannot play at once.
            localPlayback?.stop()
            localPlayback = LocalPlayback(context, true)
            // Playback starts at savedSeekTime.
            localPlayback?.startTrackAt(track, true, savedSeekTime, false)
            //DLEUI setup  ----------------
            if (vegaAudioPlayerEventListener != null) {
                // The callback is registered before setupPlaylist, so the widget has a listener
                // when it is configured.
                audioPlayer?.setEventListener(vegaAudioPlayerEventListener!!)
            }
            audioPlayer?.setSyleVikEnabled(false)
            audioPlayer?.setupPlaylist(
                playlistData,
                localPlayback, resources.getBoolean(R.bool.is_tablet),
                true, false, null, null, null,
                0.toLong(), 0.toLong(), playlistId,
                currentPlayerTheme, DataManager.isBeta, false, false,
                showCloseButton = false,
                shouldShowSyncButton = false, shouldShowPlayAfterChapter = false, null, false,
                forwardBackOption = SkipOption.SECONDS_10
            )
            // Network state is read once per load; later changes arrive through
            // setNetworkAvailable.
            audioPlayer?.setNetworkAvailable(NetworkMonitor.isNetworkAvailable())

            audioPlayer?.setHideSettingButton(true)
            audioPlayer?.setMiniPlayerShown(true)
            audioPlayer?.applyPlayback(localPlayback, null, null,
                currentPlayerTheme, DataManager.isBeta, DataManager.isGlobalApp)

            // Applies the theme and background colour after the widget has been set up.
            refreshPlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isCurrentPage(pageId: String): Boolean {
        // A null page ID never matches, and the comparison ignores case, so "Page1" matches
        // "page1".
        return if (currentPageID == null) false else currentPageID.equals(pageId, ignoreCase = true)
    }

    /**
     * Attaches the given local playback to the playlist ui
     */
    fun attachLocalPlayback(localAudioPlayer: LocalPlayback, isAudioViewCollapsed: Boolean, pageId: String) {
        // Unlike loadAndPlay, this does not stop an earlier local playback, release the remote
        // controller or call refreshPlayer, and the passed playback stays owned by the caller.
        try {
            currentPageID = pageId
            localPlayback = localAudioPlayer
            if (vegaAudioPlayerEventListener != null) {
                audioPlayer?.setEventListener(vegaAudioPlayerEventListener!!)
            }
            audioPlayer?.setSyleVikEnabled(false)
            audioPlayer?.setupPlaylist(
                playlistData,
                localAudioPlayer, resources.getBoolean(R.bool.is_tablet),
                true, false, null, null, null, 0.toLong(), 0.toLong(), playlistId,
                currentPlayerTheme, DataManager.isBeta, false, isAudioViewCollapsed, false, false,
                false, null, false, forwardBackOption = SkipOption.SECONDS_10
            )
            audioPlayer?.setHideSettingButton(true)
            audioPlayer?.setMiniPlayerShown(true)
            audioPlayer?.applyPlayback(localPlayback, null, null,
                currentPlayerTheme, DataManager.isBeta, DataManager.isGlobalApp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Theme  and other ui specific changes applied on the player view
     */
    fun refreshPlayer() {
        // The theme is read fresh from DataManager, so calling this after a theme change updates
        // both the widget and the background.
        audioPlayer?.setTheme(currentPlayerTheme)
        audioPlayer?.setEmbeddedCloseVisible(true)
        applyThemeBackground()
    }

    /**
     * Stops the local playback of the audio view
     */
    fun stopLocalPlayback() {
        // The playlist view is hidden only when a local playback existed to stop.
        if (localPlayback != null) {
            localPlayback?.stop()
            binding.playlistView?.visibility = GONE
        }
    }

    fun releaseRemotePlayback() {
        // Stops the remote controller and clears the reference; the service is shut down only when
        // an activity is set.
        remotePlayback?.stop()
        remotePlayback = null
        activity?.let { DLEAudioService.shutdown(it) }
    }

    fun setNetworkAvailable(networkAvailable: Boolean) {
        audioPlayer?.setNetworkAvailable(networkAvailable)
    }

    fun setEmbeddedAudioMode(isEmbeddedAudio: Boolean) {
        // onPlaybackComplete reads this flag to decide whether to stop local playback when a track
        // ends.
        this.isEmbeddedAudio = isEmbeddedAudio
    }

    companion object {
        const val MAX_PLAYBACK_ATTEMPTS = 8
        @JvmField
        var PLAYING_STATE_PLAY = 3
        @JvmField
        var PLAYING_STATE_PAUSE = 2
    }
}
