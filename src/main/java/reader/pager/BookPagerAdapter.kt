/*
 * Supplies ViewPager2 with one fragment per book page and picks, per page type, between a view
 * from the host's custom view handler and a fully configured CiteReaderFragment. Listeners for
 * highlights, flashcards and social posts are resolved once at construction: an explicit handler
 * is preferred, and the context is the fallback when it implements the interface. The many setters
 * only store values in fields that createFragment reads when it builds each fragment, so they must
 * be called before the pages they should affect are created. The page list may be null, in which
 * case the pager shows no pages.
 */
package reader.pager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.design.DesignVariant
import app.reader.callbacks.CustomViewHandler
import app.reader.callbacks.HighlightEventListener
import app.reader.callbacks.HighlightListener
import app.reader.callbacks.PlaybackControls
import app.reader.callbacks.Refreshable
import app.reader.callbacks.SocialListener
import app.content.view.PinchZoomDetector
import ml.ReaderView
import app.player.listeners.VideoStatListener
import chatbot.listeners.RefreshListener
import cite.reader.CiteReaderFragment
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView
import com.dratetia.aquila.media.video.VideoStat

class BookPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle, private val context: Context,
    elementList: List<Element>?,
    pageList: List<CITBookPage>?,
    customViewHandler: CustomViewHandler?,
    highlightHandler: HighlightEventListener?,
    flashcardHandler: HighlightListener?,
    socialPostHandler: SocialListener?,
    contentType: String?,
    readerViewCallback: ReaderView?, bookId: String?,
    pageRenderListener: RefreshListener?,
    recyclerViewStateListener: PlaybackControls?,
    onPageLoadListener: Refreshable,
    isZoomEnabled: Boolean
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private var multiWindow = false
    private var showFlashcard = false
    private var topMarginOfFirstItem = 0
    private var embeddedVideo = false
    private var transcriptSearchEnabled = false
    private var novyPlayerThemeEnabled = false
    private var newFullScreenVideo = false
    private var aiStudyToolIconResourceId: Int? = null
    private var showAiStudyToolIcon = false
    private var fullScreenListener: NVPEmbeddedView.FullScreenListener? = null
    private var videoStatListener: VideoStatListener? = null
    private var videoStat: VideoStat? = null
    private var shouldDisableNetwork = false
    private var pipEnabled: Boolean = false
    private var fontSizeUpdateListener: PinchZoomDetector.FontSizeListener? = null
    private var highlightConfig: HighlightConfig? = null
    private var showIndicator = false
    private var tablet: Boolean = false
    /**
     * These defaults reach every fragment unless a setter runs first: DESIGN_1, canEditBounds true
     * and newContextual true. The other flags start false, and the other optional values start
     * null.
     */
    private var designTypes: DesignVariant = DesignVariant.DESIGN_1
    private var canEditBounds = true
    private var newContextual = true
    /**
     * pages drives both getItemCount and createFragment. While it is null the count is 0, so the
     * pager requests no positions from createFragment.
     */
    private var pages: List<CITBookPage>? = pageList
    private var contentType: String? = contentType
    private var bookId: String? = bookId
    private var elementList: List<Element>? = elementList
    private var highlightEventListener: HighlightEventListener? = null
    private var highlightListener: HighlightListener? = null
    private var socialListener: SocialListener? = null
    private var customViewHandler: CustomViewHandler? = customViewHandler
    private val readerViewCallback: ReaderView? = readerViewCallback
    private val pageRenderListener: RefreshListener? = pageRenderListener
    private val recyclerViewStateListener: PlaybackControls? = recyclerViewStateListener
    private val onPageLoadListener: Refreshable = onPageLoadListener
    private val zoomEnabled: Boolean = isZoomEnabled

    /**
     * Each of the three listeners is resolved the same way. A non-null constructor argument wins;
     * otherwise the context is used if it implements that interface; otherwise the field stays
     * null and is handed to page fragments as null.
     */
    init {
        if (highlightHandler == null) {
            if (context is HighlightEventListener) {
                this.highlightEventListener = context
            }
        } else {
            this.highlightEventListener = highlightHandler
        }
        if (flashcardHandler == null) {
            if (context is HighlightListener) {
                this.highlightListener = context
            }
        } else {
            this.highlightListener = flashcardHandler
        }
        if (socialPostHandler == null) {
            if (context is SocialListener) {
                this.socialListener = context
            }
        } else {
            this.socialListener = socialPostHandler
        }
    }

    /**
     * The !! throws if no ReaderView was given. After it, Kotlin smart-casts the val, so the next
     * two calls need no check. Only custom-view pages call this.
     */
    private fun resetToolbar() {
        readerViewCallback!!.setToolbarIcons("darkToolBarIcons")
        readerViewCallback.refreshToolbar()
        readerViewCallback.setToolbarTitle("")
    }

    fun setShouldDisableNetwork(shouldDisableNetwork: Boolean) {
        this.shouldDisableNetwork = shouldDisableNetwork
    }

    fun setNovyPlayerThemeEnabled(enableNovyPlayerTheme: Boolean) {
        this.novyPlayerThemeEnabled = enableNovyPlayerTheme
    }

    fun setPipEnabled(enablePip: Boolean) {
        this.pipEnabled = enablePip
    }

    fun setTranscriptSearchEnabled(enableTranscriptSearch: Boolean) {
        this.transcriptSearchEnabled = enableTranscriptSearch
    }

    fun setEmbeddedVideo(isEmbeddedVideo: Boolean) {
        this.embeddedVideo = isEmbeddedVideo
    }

    fun setMultiWindow(isMultiWindow: Boolean) {
        this.multiWindow = isMultiWindow
    }

    fun setNewFullScreenVideo(isNewFullScreenVideo: Boolean) {
        this.newFullScreenVideo = isNewFullScreenVideo
    }

    fun setAiStudyToolIconResourceId(aiStudyToolIconResourceId: Int?) {
        this.aiStudyToolIconResourceId = aiStudyToolIconResourceId
    }

    fun setDesignTypes(designTypes: DesignVariant) {
        this.designTypes = designTypes
    }

    fun setCanEditBounds(canEditBounds: Boolean) {
        this.canEditBounds = canEditBounds
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    fun setFullScreenListener(fullScreenListener: NVPEmbeddedView.FullScreenListener?) {
        this.fullScreenListener = fullScreenListener
    }

    fun setFontSizeUpdateListener(fontSizeUpdateListener: PinchZoomDetector.FontSizeListener) {
        this.fontSizeUpdateListener = fontSizeUpdateListener
    }

    fun setTopMarginOfFirstItem(topMarginOfFirstItem: Int) {
        this.topMarginOfFirstItem = topMarginOfFirstItem
    }

    fun setVideoStat(videoStat: VideoStat?) {
        this.videoStat = videoStat
    }

    fun setVideoStatListener(videoStatListener: VideoStatListener?) {
        this.videoStatListener = videoStatListener
    }

    fun setShowAiStudyToolIcon(showAiStudyToolIcon: Boolean) {
        this.showAiStudyToolIcon = showAiStudyToolIcon
    }

    fun setShowFlashcard(showFlashcard: Boolean) {
        this.showFlashcard = showFlashcard
    }

    fun setNewContextual(isNewContextual: Boolean) {
        this.newContextual = isNewContextual
    }

    fun setTablet(isTablet: Boolean) {
        this.tablet = isTablet
    }

    override fun getItemCount(): Int {
        return if (pages != null) {
            pages!!.size
        } else {
            0
        }
    }

    fun setShowIndicator(show: Boolean) {
        this.showIndicator = show
    }

    /**
     * Only the reference is swapped. No notify call is made here, so the pager picks up the new
     * count and fragments once the caller notifies the adapter.
     */
    fun setPages(pages: List<CITBookPage>) {
        this.pages = pages
    }

    override fun createFragment(position: Int): Fragment {
        val fragment: Fragment
        // pages!! holds whenever this runs, because getItemCount reports 0 for a null list.
        // updatePosition stamps the page with its adapter index before either branch uses it.
        val page: CITBookPage = pages!![position]
        page.updatePosition(position)
        // Seven page types, compared ignoring case, take the custom branch. Any other type is
        // rendered by CiteReaderFragment.
        when {
            // These page types are rendered by the host's custom view handler instead of the reader
            "cite-assessment".equals(page.pageType(), true) || "tdx-assessment".equals(page.pageType(), true) || "learningtemplate".equals(
                page.pageType(),
                true
            ) || "footnotes".equals(
                page.pageType(),
                true
            ) || "glossary".equals(page.pageType(), true) || "puf-assessment".equals(
                page.pageType(),
                true
            ) || "fpo-assessment".equals(page.pageType(), true) -> {
                // A blank Fragment stands in when there is no handler or the handler returns null,
                // so the pager always receives a fragment. The toolbar reset happens when the
                // fragment is created, which need not be when the page is displayed.
                fragment = customViewHandler?.onCustomViewLoad(page) ?: Fragment()
                resetToolbar()
            }

            else -> {
                val citeReaderFragment =
                    CiteReaderFragment.newInstance(page, contentType, bookId, position)
                // Restored content is applied only for a non-empty list, and the same list goes to
                // every reader page fragment.
                if (!elementList.isNullOrEmpty()) citeReaderFragment.setRestoredContent(
                    elementList!!,
                    true
                )
                // Each setter below copies an adapter field as it stands now, so later setter
                // calls on the adapter do not change fragments that already exist. Several fields
                // reach fragment setters with other names: showIndicator to setTwoColumn, tablet
                // to setAudioFullscreen, showFlashcard to setShowAnnotations, embeddedVideo to
                // setCompactHeader, newFullScreenVideo to setFigureZoomEnabled,
                // transcriptSearchEnabled to setFootnotesEnabled, novyPlayerThemeEnabled to
                // setCitationsEnabled, pipEnabled to setFullscreenVideo and shouldDisableNetwork
                // to setKeepProgressVisible.
                citeReaderFragment.setPageHost(readerViewCallback)
                citeReaderFragment.setHighlightListener(highlightEventListener)
                citeReaderFragment.setFlashcardHandler(highlightListener)
                citeReaderFragment.setSocialPostHandler(socialListener)
                citeReaderFragment.setAppDesignType(designTypes)
                citeReaderFragment.canEditBounds(canEditBounds)
                citeReaderFragment.setTopMargin(topMarginOfFirstItem)
                citeReaderFragment.setHighlightConfig(highlightConfig)
                citeReaderFragment.setThemeEnabled(newContextual)
                citeReaderFragment.setTwoColumn(showIndicator)
                citeReaderFragment.setAudioFullscreen(tablet)
                citeReaderFragment.setMultiWindow(multiWindow)
                citeReaderFragment.setShowAnnotations(showFlashcard)
                citeReaderFragment.setAudioPlayerListener(pageRenderListener)
                citeReaderFragment.setScrollListener(recyclerViewStateListener)
                citeReaderFragment.setLifecycleListener(onPageLoadListener)
                citeReaderFragment.setAiStudyToolIconId(aiStudyToolIconResourceId)
                citeReaderFragment.setSyleVikEnabled(showAiStudyToolIcon)
                citeReaderFragment.setCompactHeader(embeddedVideo)
                citeReaderFragment.setFigureZoomEnabled(newFullScreenVideo)
                citeReaderFragment.setFootnotesEnabled(transcriptSearchEnabled)
                citeReaderFragment.setCitationsEnabled(novyPlayerThemeEnabled)
                citeReaderFragment.setFullscreenVideo(pipEnabled)
                citeReaderFragment.setOpenVideoFullScreenListener(fullScreenListener)
                citeReaderFragment.setVideoStatListener(videoStatListener)
                citeReaderFragment.setVideoStat(videoStat)
                citeReaderFragment.setZoomListener(fontSizeUpdateListener)
                // zoomEnabled is fixed at construction and has no setter, unlike the flags above.
                citeReaderFragment.setPinchZoomEnabled(zoomEnabled)
                citeReaderFragment.setKeepProgressVisible(shouldDisableNetwork)
                fragment = citeReaderFragment
            }
        }
        return fragment
    }
}
