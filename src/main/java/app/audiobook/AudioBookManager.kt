package app.audiobook

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.audio.player.LocalPlayback
import app.firebase.events.AnalyticsTracker
import audiostate.AudioListener
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvivik.android.gutenberg.model.ExternalBitmap
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.ChannelsData
import com.melvivik.vegareader.model.CustomBasketAndHotspot
import com.melvivik.vegareader.view.AudioPlayerView2
import java.io.File

/**
 * The reader's audiobook facade, one per process.
 */
class AudioBookManager private constructor() {

    /**
     * Audiobooks play only on a device with an audio output.
     */
    fun isDeviceSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)

    /** Told when an audiobook request fails on an expired token, so the token is refetched. */
    var audioBookErrorListener: TokenRefreshListener? = null
        private set

    fun setAudioBookErrorListener(listener: TokenRefreshListener): AudioBookManager {
        audioBookErrorListener = listener
        return this
    }

    /** The reader's audio state listener (the host of the read-aloud player): shows, hides and refreshes it. */
    var audioStateCallback: AudioListener? = null

    /**
     * The host's opener of a book's channel: the reader hands it the open book's channel and the
     * chapter the user reads (VegaReaderViewModel.trackLocation); BookTokenManager sets BookLauncher.
     */
    interface ChannelsCallback {
        fun onChannelsSelected(context: Context, channelsData: ChannelsData)
    }

    var channelsCallback: ChannelsCallback? = null
        private set

    fun setChannelsCallback(callback: ChannelsCallback): AudioBookManager {
        channelsCallback = callback
        return this
    }

    /** Hears a book's bookshelf record once it is read (BookshelfViewModel). */
    interface BookDataCallback {
        fun onBookLoaded(book: BookShelfEntity)
    }

    /**
     * The read-aloud players' states as the reader's tool bar shows them: the remote (streamed) and
     * local players' playback states (PlaybackStateCompat: 0 none, 2 paused, 3 playing, 6
     * buffering) and the remote player's bottom sheet state (BottomSheetBehavior; 5 hidden).
     */
    var remoteAudioPlayerState: Int = 0
    var localAudioPlayerState: Int = 0
    var remoteAudioPlayerSheetState: Int = 5

    /** The reader engine's page loader, set while a book is open. */
    @get:JvmName("pageLoader")
    var pageLoadInterface: PageLoadInterface? = null

    fun getPageLoadInterface(): PageLoadInterface? = pageLoadInterface

    /** Whether the reader's audio sheet shows collapsed. */
    var isCollapsed: Boolean = true

    /** The reader's audio sheet that plays now (the read-aloud player of the open book). */
    var audioPlayerView: AudioPlayerView2? = null
        private set

    fun setAudioPlayerView(view: AudioPlayerView2) {
        audioPlayerView = view
    }

    /** The open book's read-aloud tracks (its pages' audio), in reading order. */
    private var audioPlayerViewItems: List<DLEAudioTrack> = emptyList()

    fun getAudioPlayerViewItems(): List<DLEAudioTrack> = audioPlayerViewItems

    fun setAudioPlayerViewItems(items: List<DLEAudioTrack>) {
        audioPlayerViewItems = items
    }

    /** The open book's read-aloud playlist (its pages by chapter) that the player's playlist shows. */
    var audioPlaylistData: DLEAudioPlaylistData? = null

    /** The player of the sheet that plays now, for a new sheet of the reader to show. */
    fun getLocalPlayBack(): LocalPlayback? = audioPlayerView?.getLocalPlayback()

    /**
     * Shows the read-aloud player: the sheet that plays now, or a new one that plays [items] one
     * after another through the audio service from the first; null when there is neither.
     */
    fun showAudioPlayerView(
        activity: AppCompatActivity,
        playingState: Int = -1,
        items: List<DLEAudioTrack> = getAudioPlayerViewItems(),
        trackSelectionHandler: AudioPlayerView2.TrackSelectionHandler? = null,
        isCollapsed: Boolean = this.isCollapsed
    ): AudioPlayerView2? {
        this.isCollapsed = isCollapsed
        audioPlayerView?.let {
            it.setPlaylistExpanded(!isCollapsed)
            return it
        }
        if (items.isEmpty()) return null
        val playlist = audioPlaylistData ?: DLEAudioPlaylistData(DataManager.productId, DataManager.bookTitle)
        return AudioPlayerView2(activity).also {
            it.playRemoteAudio(activity, playlist, items, isCollapsed)
            it.setPlaylistExpanded(!isCollapsed)
            audioPlayerView = it
        }
    }

    /** Stops the read-aloud player, before a page's own audio plays. */
    fun releaseRemotePlayer() {
        audioPlayerView?.release()
        audioPlayerView = null
    }

    /**
     * Back in the reader: an expanded player sheet only collapses (false: the reader stays);
     * otherwise the player stops and the reader may close (true).
     */
    fun tryStopRemoteAudio(): Boolean {
        if (remoteAudioPlayerSheetState == BottomSheetBehavior.STATE_EXPANDED) {
            remoteAudioPlayerSheetState = BottomSheetBehavior.STATE_COLLAPSED
            return false
        }
        releaseRemotePlayer()
        return true
    }

    /** The audiobook page (its urn) that the read-aloud playlist shows, set as the reader turns pages. */
    private var scrollUrn: String? = null

    fun setScrollUrn(urn: String) {
        scrollUrn = urn
    }

    /** The reader's page that the read-aloud player follows; a pending anchor keeps the player's place. */
    private var audioPageId = ""

    fun updatePageForAudio(pageId: String, hasPendingAnchor: Boolean) {
        if (!hasPendingAnchor) audioPageId = pageId
    }

    /** Told whether a book's study guide files are on the device once they are fetched. */
    interface BelviVioCallback {
        fun onBelviVioAvailable(available: Boolean)
    }

    /** The reader's launcher, set by the reader when it is in the app; without one no book opens. */
    var readerLauncher: ((Activity, BookShelfEntity, Int) -> Unit)? = null

    /** Opens a downloaded book in the reader; the result comes back to the activity under requestCode. */
    fun launchReader(activity: Activity, book: BookShelfEntity, requestCode: Int) {
        // The reader's analytics events are reported with the book it opens.
        AnalyticsEvents.book = book
        readerLauncher?.invoke(activity, book, requestCode)
    }

    /** Removes what the reader keeps of a book on the device (its folder under vegareader). */
    fun deleteBook(context: Context, bookId: String) {
        File(File(context.filesDir, "vegareader"), bookId).deleteRecursively()
    }

    /**
     * One analytics event of the reader: its parameters and the action type it is reported with.
     */
    class EventInfo(val parameters: HashMap<String, String>, val actionType: String = "")

    /** The hotspots drawn over one page of a PDF book: the page's index and its hotspots. */
    class ExternalBitmapData(val pageIndex: Int, val bitmaps: List<ExternalBitmap>)

    /** The host's hotspots of a PDF page (1-based page number, page label); a page has none without it. */
    var hotspotProvider: ((Int, String) -> List<ExternalBitmap>)? = null

    /** The host's resolver of a custom basket or hotspot link (its url and request headers). */
    var customHotspotResolver: ((CustomBasketAndHotspot) -> CustomBasketAndHotspot?)? = null

    /** Builds the address of an assessment's configuration for the reader's pages (the host's). */
    interface AssessmentInterface {
        fun getAssessmentUrn(assessmentId: String, bookId: String, indexId: String?, userId: String, courseId: String): String
    }

    var assessmentInterface: AssessmentInterface? = null

    /** The host's check of a book's page (product id, page label) against the user's entitlement. */
    var entitlementChecker: ((String, String) -> Boolean)? = null

    /** The host's listener of the translation language picked in the reader's translation panel. */
    var languageChangeListener: ((String) -> Unit)? = null

    /** Tells the host the translation language picked in the reader. */
    fun notifyLanguageChanged(languageCode: String) {
        languageChangeListener?.invoke(languageCode)
    }

    /** The reader's events on a book's annotations. */
    enum class EventName { BOOKMARK_EVENT, UPDATE_HIGHLIGHT_EVENT }

    /** The reader's other events (pages, search, media, notebook, screens). */
    enum class EventName2 {
        ACTION_ON_CONTENT, ANNOTATION, BOOKMARK, BOOK_CONTENT_SEARCH_EVENT, CHAPTER_COMPLETED,
        CHAPTER_STARTED, CREATE_HIGHLIGHT_EVENT, DELETE_HIGHLIGHT_EVENT, INNER_LINK_CLICKED_EVENT,
        MEDIA_EVENT, NAVIGATE_TO_BOOKMARK_EVENT, NAVIGATE_TO_SEARCH_EVENT, NOTEBOOK_EVENT,
        NOTES_HIGHLIGHTS, PAGE_ENTER_EVENT, PAGE_EXIT_EVENT, PDF_PAGE_PINCH_ZOOM_EVENT,
        PDF_PAGE_SLIDER_ZOOM_EVENT, SCREEN_TRACKING_VIEW, SCREEN_VIEW, SEARCH_EVENT
    }

    companion object {
        @Volatile
        private var manager: AudioBookManager? = null

        /** Reports one reader event to the app's analytics, with the open book's course tags. */
        @JvmStatic
        fun logEvent(eventName: Enum<*>, eventInfo: EventInfo) {
            val bundle = Bundle()
            eventInfo.parameters.forEach { (key, value) -> bundle.putString(key, value) }
            if (eventInfo.actionType.isNotBlank()) bundle.putString("action_type", eventInfo.actionType)
            AnalyticsTracker.logEvent(eventName.name.lowercase(), bundle, true, AnalyticsEvents.book)
        }

        @JvmStatic
        fun trackEvent(eventName: Enum<*>, eventInfo: EventInfo) = logEvent(eventName, eventInfo)

        @JvmStatic
        fun getExternalBitmaps(pageNumber: Int, pageLabel: String): ExternalBitmapData =
            ExternalBitmapData(pageNumber - 1, getInstance().hotspotProvider?.invoke(pageNumber, pageLabel) ?: emptyList())

        /** Whether the user is entitled to the page; no page is without the host's check. */
        @JvmStatic
        fun isEntitled(productId: String, pageLabel: String): Boolean =
            getInstance().entitlementChecker?.invoke(productId, pageLabel) ?: false

        /** A custom link as the host resolves it; null (the link stays) without a resolver. */
        @JvmStatic
        fun getCustomHotspot(link: CustomBasketAndHotspot): CustomBasketAndHotspot? =
            getInstance().customHotspotResolver?.invoke(link)

        @JvmStatic
        fun getInstance(): AudioBookManager =
            manager ?: synchronized(this) { manager ?: AudioBookManager().also { manager = it } }
    }
}
