/*
 * Serves as the base for reader screens: it builds the subclass binding, installs the toolbar,
 * sets orientation, and hosts either a local embedded audio sheet or the shared remote player
 * inside the subclass's player container. Audio usually enters through playAudio with a URL, which
 * checks the URL and records analytics. openAudio then resets any local sheet, and
 * startAudioPlayBack releases the remote player and registers a new AudioPlayerView2 with the
 * AudioBookManager singleton. The audioPlayerSheet field is the shared state: back handling, state
 * saving and release all branch on whether it is set. Glossary lookups by book type feed two popup
 * paths, and both dim the window behind the popup.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import app.analytics2.InteractionAction
import app.audiobook.AudioBookManager
import app.audio.player.LocalPlayback
import app.binding3.ActivityVegaReaderBinding
import app.glossary.GlossaryContent as GlossaryContent2
import app.glossary.GlossaryItem as GlossaryItem2
import app.glossary.GlossaryItemType
import app.glossary.popup.GlossaryPopup
import app.glossary.popup2.GlossaryPopupController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.ContentLauncher
import com.dratetia.ada.glossary.model.GlossaryItem

/**
 * Subclasses supply the binding, the toolbar title and the frame that receives player views.
 * onCreate calls createBinding before setupToolbar, so the binding must be ready by then.
 */
abstract class BaseReaderActivity : AppCompatActivity() {

    private lateinit var binding: ViewBinding
    /**
     * These accessors let other components read and store the reader state fields declared below,
     * with no checks.
     */
    fun getCurrentSource(): String? = currentSource
    fun setCurrentSource(v: String?) { currentSource = v }
    fun isTransitionIdle(): Boolean = transitionIdle
    fun setTransitionIdle(v: Boolean) { transitionIdle = v }
    fun setPlaybackRequested(v: Boolean) { playbackRequested = v }
    fun getCurrentPageId(): String? = currentPageId
    fun setCurrentPageId(v: String?) { currentPageId = v }
    fun getSlidingPanelState(): Int = slidingPanelState
    fun setSlidingPanelState(v: Int) { slidingPanelState = v }
    fun getSavedSeekTime(): Long = savedSeekTime
    fun setSavedSeekTime(v: Long) { savedSeekTime = v }
    fun getPlayerState(): Int = playerState
    fun setPlayerState(v: Int) { playerState = v }

    private var currentSource: String? = null

    protected abstract fun createBinding(): ViewBinding
    protected abstract fun getToolbarTitle(): String
    protected abstract fun getPlayerContainer(): FrameLayout?

    private var shortAnimTime = android.R.integer.config_shortAnimTime
    private var minimizedHeightDimen = R.dimen.audio_player_minimized_height
    private var currentAudioUrl: String? = null
    private var currentBookTitle: String? = null
    private var playbackRequested: Boolean = false
    private var currentPageId: String? = null
    private var minimizedHeight = 0
    private var audioPlayerSheet: AudioPlayerView2? = null
    private var glossaryPopup: GlossaryPopup? = null
    /**
     * The value -1 marks a panel state, player state or seek time that has not been set.
     */
    private var slidingPanelState = -1
    private var playerState = -1
    /**
     * disableInteractionTemporarily clears this for three seconds.
     */
    private var transitionIdle = true
    private var savedSeekTime: Long = -1
    private var glossaryPopupShowing: Boolean = false

    /**
     * Anyone can read this, but only this class can replace it.
     */
    var bookHistory: BookHistory = BookHistory()
        private set
    private var bottomNavigationHeight: Int = 0

    companion object


    private fun setupToolbar(binding: ViewBinding) {
        // Only the vega reader binding provides a toolbar to install. With any other binding, the
        // supportActionBar block in onCreate uses whatever action bar the theme gives, if any.
        if (binding is ActivityVegaReaderBinding) {
            setSupportActionBar(binding.vegaReaderToolbar as Toolbar?)
        }
    }

    private fun trackAudioAction(componentState: String) {
        // Nothing is sent until playAudio has stored a URL; the book title falls back to an empty
        // string.
        if (!TextUtils.isEmpty(currentAudioUrl)) {
            AnalyticsHelper.sendInteractiveAction(
                componentState,
                AnalyticsHelper.InteractiveActionType.ActionOnContentAudio,
                currentAudioUrl!!,
                currentBookTitle ?: ""
            )
        }
    }


    /**
     * The root of the popup content is the window view that the popup adds, so its layout params
     * are WindowManager.LayoutParams. Adding FLAG_DIM_BEHIND with dimAmount 0.3 darkens the
     * activity behind, and updateViewLayout applies the change. The cast needs the popup to be
     * attached already, which is why both callers run this after show.
     */
    private fun dimPopupBackground(popup: PopupWindow) {
        val containerView = popup.contentView.rootView
        val context = popup.contentView.context
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val p = containerView.layoutParams as WindowManager.LayoutParams
        p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        p.dimAmount = 0.3f
        wm.updateViewLayout(containerView, p)
    }

    /**
     * Converts 90 dp to pixels at the current density, for example 90 × 2.0 = 180 px on a
     * density-2 screen; toInt drops any fraction.
     */
    private fun computeMinimizedHeightPx(): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            90.0f,
            resources.displayMetrics
        ).toInt()
    }

    // ========================================
    // AUDIO PLAYBACK METHODS
    // ========================================
    fun openAudio(source: String, pageTitle: String, pageID: String, requestHeader: Map<String, String>?) {
        // This runs on the UI thread because it removes and adds views. Any earlier local sheet is
        // released first. Playback starts at position 0, with -1 for both the panel state and the
        // playing state.
        try {
            runOnUiThread {
                resetPlayer()
                startAudioPlayBack(
                    pageTitle,
                    source,
                    0,
                    -1,
                    -1,
                    pageID,
                    requestHeader
                )
            }
        } catch (e: Exception) {
            // This is reached only if the block ran at once on the UI thread and threw; the sheet
            // is then released again.
            resetPlayer()
            e.printStackTrace()
        }
        // This is tracked even when starting failed; trackAudioAction itself sends nothing when no
        // URL was stored.
        trackAudioAction(InteractionAction.OPEN.label)
    }

    /**
     * A Handler on the calling thread's looper restores the idle flag after 3000 ms. Each call
     * posts its own reset, so the earliest pending one sets the flag back.
     */
    fun disableInteractionTemporarily() {
        transitionIdle = false
        Handler().postDelayed({
            transitionIdle = true
        }, 3000)
    }

    // Stops the local player on page change; returns whether it was released
    fun releaseIfPageChanged(currentPageID: String): Boolean {
        // Returns false when there is no local sheet or the sheet already belongs to this page.
        // Otherwise it returns releasePlayer's result, which is also false when the sheet is
        // neither playing nor paused.
        if (audioPlayerSheet != null) {
            val localPlayerPage = audioPlayerSheet!!.isCurrentPage(currentPageID)
            if (!localPlayerPage) {
                return releasePlayer()
            }
        }
        return false
    }

    // Releases the local player only while it is playing or paused
    private fun releasePlayer(): Boolean {
        // A sheet in any other state is kept, and the field stays set.
        if (audioPlayerSheet != null) {
            if (audioPlayerSheet?.getLocalAudioPlayerState() == AudioPlayerView2.LOCAL_PLAYING_STATE
                || audioPlayerSheet?.getLocalAudioPlayerState() == AudioPlayerView2.LOCAL_PAUSED_STATE
            ) {
                audioPlayerSheet?.release()
                // Once this field is cleared, onBackPressed takes its remote-player branch and
                // saveAudioState writes only the glossary flag.
                audioPlayerSheet = null
                return true
            }
        }
        return false
    }

    /**
     * Replaces the remote player with a local sheet, built on every device and added to the player
     * container on phones (as playPageAudio does). The PLAY analytics event is sent on every call.
     */
    private fun startAudioPlayBack(
        currentChapterName: String,
        audioURLPath: String,
        savedSeekTime: Long = 0L,
        playerState: Int,
        playingState: Int,
        pageId: String,
        requestHeader: Map<String, String>? = null
    ) {
        // The remote player is released and the container emptied before the new sheet is built,
        // so old player views are gone before it is added.
        val audioBookManager = AudioBookManager.getInstance()
        audioBookManager.releaseRemotePlayer()
        getPlayerContainer()?.removeAllViews()
        audioPlayerSheet = AudioPlayerView2(this).apply {
            setEmbeddedAudioFlag(true)
        }
        audioPlayerSheet?.playLocalAudio(
            currentChapterName, audioURLPath, savedSeekTime, playerState,
            playingState, pageId, requestHeader
        )
        // A restored paused state is applied by an explicit pause after loading.
        if (playingState == AudioPlayerView2.LOCAL_PAUSED_STATE) {
            audioPlayerSheet?.pause()
        }
        audioPlayerSheet?.getAudioPlayerView()?.setPlaylistExpanded(false)
        // On tablets the sheet is built and registered but not added to this container.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            getPlayerContainer()?.addView(audioPlayerSheet)
        }
        // The sheet was assigned above, so the non-null assertion holds.
        audioBookManager.setAudioPlayerView(audioPlayerSheet!!)
        AnalyticsEvents.trackAudioEvent(
            AnalyticsEvents.AudioAction.PLAY,
            isAudio = true,
            isLocalAudio = true
        )
    }

    // ========================================
    // STATE SAVE/RESTORE
    // ========================================
    fun saveAudioState(outState: Bundle?) {
        // Audio keys are written only while a local sheet is playing or paused. IS_PLAYING holds
        // that state, SEEK_TIME the position and SLIDING_PANEL_STATE the sheet's playback state.
        if (audioPlayerSheet != null) {
            if (audioPlayerSheet!!.getLocalAudioPlayerState() == AudioPlayerView2.LOCAL_PLAYING_STATE
                || audioPlayerSheet!!.getLocalAudioPlayerState() == AudioPlayerView2.LOCAL_PAUSED_STATE
            ) {
                outState?.putInt("IS_PLAYING", audioPlayerSheet?.getLocalAudioPlayerState() ?: -1)
                outState?.putString(
                    "CHAPTER_NAME",
                    audioPlayerSheet?.getLocalPlayBackTitle()
                )
                outState?.putString(
                    "AUDIO_URL_PATH",
                    audioPlayerSheet?.getLocalPlayBackURL()
                )
                outState?.putLong("SEEK_TIME", audioPlayerSheet?.getLocalPlayBackPosition() ?: 0L)
                outState?.putInt(
                    "SLIDING_PANEL_STATE",
                    audioPlayerSheet?.getLocalPlayBackState() ?: -1
                )
            }
        }
        // This flag is written in every case, whether or not audio was saved.
        outState?.putBoolean("SHOW_GLOSSARY_POPUP", glossaryPopupShowing)
    }

    fun restoreAudioPlayback(
        currentChapterName: String,
        savedAudioUrlPath: String,
        savedSeekTime: Long,
        savedSlidingPanelState: Int,
        playingState: Int,
        currentPageID: String
    ) {
        // Needs a non-empty title and URL and a seek time other than -1. For example, a seek of
        // 42000 with a panel state of 3 restarts playback at 42000, and the 3 is passed on as the
        // player state.
        if (currentChapterName.length > 0 && savedAudioUrlPath.length > 0 && savedSeekTime != -1L
        ) {
            startAudioPlayBack(
                currentChapterName,
                savedAudioUrlPath, savedSeekTime, savedSlidingPanelState,
                playingState, currentPageID, null
            )
        }
    }

    fun playAudio(
        playingStete: Int = -1,
        trackSelectionHandler: AudioPlayerView2.TrackSelectionHandler? = null
    ) {
        // This switches to the shared remote player. The local sheet reference is cleared and the
        // container emptied, and the view returned by the manager is added only if one comes back.
        trackAudioAction(InteractionAction.OPEN.label)
        audioPlayerSheet = null
        getPlayerContainer()?.removeAllViews()
        val l = AudioBookManager.getInstance().showAudioPlayerView(
            this, playingStete,
            AudioBookManager.getInstance().getAudioPlayerViewItems(), trackSelectionHandler
        )
        if (l != null) {
            getPlayerContainer()?.addView(l)
        }
    }

    // ========================================
    // SHARED AUDIO PLAYBACK IMPLEMENTATION
    // ========================================
    fun playAudio(
        url: String,
        bookId: String,
        bookTitle: String,
        pageID: String,
        requestHeader: Map<String, String>? = null
    ) {
        // When ContentLauncher rejects the URL, nothing happens, not even analytics.
        if (ContentLauncher.canShowMedia(this, url)) {
            AudioBookManager.trackEvent(
                AudioBookManager.EventName2.MEDIA_EVENT,
                AnalyticsEventFactory.createEvent(
                    book_id = bookId,
                    book_title = bookTitle,
                    type = "Audio",
                    url = url
                )
            )

            // These are stored before openAudio so that its trackAudioAction call has a URL and
            // title to report.
            currentAudioUrl = url
            currentBookTitle = bookTitle
            openAudio(url, bookTitle, pageID, requestHeader)
        }
    }

    fun playPageAudio(pageID: String) {
        disableInteractionTemporarily()

        // The sheet is rebuilt from the manager's current LocalPlayback and keeps its collapsed
        // state; if there is no local playback, nothing is shown.
        runOnUiThread {
            val audioBookManager = AudioBookManager.getInstance()
            val isCollapsed = audioBookManager.isCollapsed
            val localPlayback: LocalPlayback? = audioBookManager.getLocalPlayBack()
            if (localPlayback != null) {
                audioPlayerSheet = AudioPlayerView2(this).apply {
                    setEmbeddedAudioFlag(true)
                }
                audioPlayerSheet?.showLocalPlayback(localPlayback, isCollapsed, pageID)
                // As in startAudioPlayBack, tablets register the sheet without adding it to the
                // container.
                if (!this.resources.getBoolean(R.bool.is_tablet)) {
                    getPlayerContainer()?.addView(audioPlayerSheet)
                }

                audioBookManager.setAudioPlayerView(audioPlayerSheet!!)
            }
        }
    }

    fun getAudioPlayerSheet() = audioPlayerSheet


    fun enableLandscapeSupportForMobile(bookType: Int? = null) {
        // On phones, the DataManager landscape flag chooses between portrait lock and user
        // rotation; tablets always allow user rotation.
        if (!this.resources.getBoolean(R.bool.is_tablet)) {
            if (!DataManager.enableReaderLandscapeSupport) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }

        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }

    /**
     * Releases a local sheet that is playing or paused, and clears the playback request flag. A
     * sheet in any other state stays set.
     */
    fun resetPlayer() {
        releasePlayer()
        playbackRequested = false
    }

    override fun onBackPressed() {
        // With a local sheet, a back press collapses an expanded remote sheet and keeps the
        // activity open; otherwise it releases the player, clears the container and closes the
        // screen. Without a sheet, the screen closes only if the manager reports that it stopped
        // remote audio; otherwise the press is consumed.
        if (audioPlayerSheet != null) {
            if (audioPlayerSheet!!.getRemoteAudioPlayerSheetState() == BottomSheetBehavior.STATE_EXPANDED) {
                audioPlayerSheet?.remoteAudioPlayerSheetState = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                resetPlayer()
                getPlayerContainer()?.removeAllViews()
                super.onBackPressed()
            }
        } else {
            val audioBookManager = AudioBookManager.getInstance()
            if (audioBookManager.tryStopRemoteAudio()) {
                getPlayerContainer()?.removeAllViews()
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = createBinding()

        setupToolbar(binding)

        // Both sizes are computed once here, from the current resources.
        minimizedHeight = computeMinimizedHeightPx()
        bottomNavigationHeight = resources.getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar)

        this.supportActionBar?.let {
            it.setHomeAsUpIndicator(R.drawable.ic_home)
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle(getToolbarTitle())
        }

        AppUtil.setLayoutDirectionForRtl(window.decorView)
    }

    /** The notebook starts its editor (2, 3), delete (5) and export (6) screens on the reader: their results go on to it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request codes 2 through 6 are forwarded, to the fragment tagged with
        // NotebookFragment's class name. Nothing is forwarded when no such fragment is attached.
        if (requestCode in 2..6) supportFragmentManager.findFragmentByTag(NotebookFragment::class.java.name)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        // Only the popup from showGlossaryPopup is held in this field, so it is the only glossary
        // popup paused here.
        glossaryPopup?.pauseAudio()
        super.onPause()
    }

    protected fun findGlossaryItem(bookType: Int?, bookId: String, termKey: String): GlossaryItem? {
        // Type 12 searches the book's own glossary file and falls back to the general lookup for
        // the term. Types 13 and 14 load from the book's glossary path with no fallback. Any other
        // type, including null, gives null.
        return when (bookType) {
            12 -> {
                AppUtil.findGlossaryItem(AppUtil.getGlossaryFilePath(bookId), termKey)
                    ?: AppUtil.findGlossaryItem(termKey)
            }
            13, 14 -> {
                AppUtil.loadGlossaryItem(AppUtil.getGlossaryPath(bookId, applicationContext), termKey)
            }
            else -> null
        }
    }


    fun showGlossaryForTerm(bookType: Int?, bookId: String, termKey: String) {
        showGlossaryItemPopup(findGlossaryItem(bookType, bookId, termKey))
    }

    fun showGlossaryItemPopup(glossaryItem: GlossaryItem?) {
        // A null item shows nothing. This controller is local and not stored in glossaryPopup, so
        // onPause does not reach it; its showing state is tracked through the dismiss listener,
        // which saveAudioState then saves.
        glossaryItem?.let {
            val glossaryPopup = GlossaryPopupController(this, true)
            glossaryPopup.setThemeMode(DataManager.currentTheme)
            glossaryPopup.show(
                this,
                it,
                null,
                null,
                Gravity.CENTER,
                isRtl = true
            )
            glossaryPopup.getPopupWindow()?.let { pw -> dimPopupBackground(pw) }
            glossaryPopupShowing = true
            glossaryPopup.getPopupWindow()?.setOnDismissListener { glossaryPopupShowing = false }
        }
    }

    fun showGlossaryPopupForPDF(
        termKey: String?, termValue: String?, audioURL: String?,
        onTellMeMoreAction: ((id: String) -> Unit)? = null,
        onFlashCardAction: ((id: String) -> Unit)? = null
    ) {
        // Both the term and the value must be non-empty. The item id is a random double turned
        // into text, so each call makes a new item. Audio is marked present when audioURL is
        // non-empty, and that one URL fills both audio slots.
        if (!termKey.isNullOrEmpty() && !termValue.isNullOrEmpty()) {

            val term = GlossaryContent2(termKey, null, null)
            val definition = GlossaryContent2(termValue, null, null)
            val glossaryItem = GlossaryItem2(
                term, definition, Math.random()
                    .toString(), audioURL, audioURL, !audioURL.isNullOrEmpty(), GlossaryItemType.JSON
            )

            showGlossaryPopup(glossaryItem, onTellMeMoreAction, onFlashCardAction)
        }
    }

    fun showGlossaryPopup(
        glossaryItem: GlossaryItem2?,
        onTellMeMoreAction: ((id: String) -> Unit)?,
        onFlashCardAction: ((id: String) -> Unit)?
    ) {
        glossaryItem?.let {
            // Each call replaces the stored popup. Both callbacks are attached before show, and
            // the two AppUtil feature flags are passed to show.
            glossaryPopup =
                GlossaryPopup(this, true, DataManager.currentTheme).apply {
                    setOnTermClicked(onTellMeMoreAction)
                }
            glossaryPopup?.setOnRelatedClicked(onFlashCardAction)
            glossaryPopup?.show(
                this,
                it,
                null,
                null,
                Gravity.CENTER,
                isRtl = true,
                isBrisaBexSupported = AppUtil.isGlossaryBrisaBexEnabled(),
                isStudyToolSupported = AppUtil.isGlossaryBelviVioEnabled()
            )
            glossaryPopup?.popupWindow?.let { pw -> dimPopupBackground(pw) }
        }
    }
}
