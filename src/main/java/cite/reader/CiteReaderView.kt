package cite.reader

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.content.view.PinchZoomDetector
import app.content.view.SyleVikSpotlight
import app.design.ContentLinkKey
import app.design.DesignVariant
import app.design.ReaderViewUtils
import app.model2.StringHolder
import app.model3.CitPageNumber
import app.model3.SearchInfo
import app.pagerow.ReaderViewContentBinding
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.BookNavigator
import app.reader.callbacks.CiteAssessmentViewHandler
import app.reader.callbacks.ContentActionListener
import app.reader.callbacks.CustomViewHandler
import app.reader.callbacks.HighlightEventListener
import app.reader.callbacks.LinkHandler
import app.reader.callbacks.LocationListener
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.Refreshable
import app.reader.callbacks.ScrollListener
import app.reader.callbacks.SenseOfPlaceListener
import app.reader.callbacks.SocialListener
import assessment.ui2.ProgramKind
import chatbot.listeners.ZoomStateListener
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.Audio
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.JournalElement
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.aquila.common.data.AiStudyToolInfo
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.video.VideoStat
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import com.google.android.material.snackbar.Snackbar
import ml.ReaderView
import reader.pager.BookPagerAdapter
import sylevik.SyleVikParams

/**
 * The CITE engine's page view: a book's pages, one [CiteReaderFragment] each, in a pager
 * (cite_reader_view_content), and the pages' host ([ReaderView]): the pages hand it their elements,
 * links and scroll events. Used by the pop-up reader and the reader's
 * `CiteController`; it must sit in a FragmentActivity, whose fragment manager holds the pages.
 * The page flags and handlers set before [loadBook] go to the pages' [BookPagerAdapter] (which hands
 * them to each page it builds); reading settings go to the pages already shown as well.
 */
class CiteReaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ReaderView {

    private val content = ReaderViewContentBinding.inflate(LayoutInflater.from(context), this, true)
    private var designVariant = DesignVariant.DESIGN_1
    private var highlightConfig: HighlightConfig? = null
    private var isFromPopup = false
    private var popupHandler: LinkHandler? = null
    private var pageHandler: PageEventListener? = null
    private var pages: List<CITBookPage> = emptyList()
    private var parseHandler: BookDataSource? = null
    private var bottomEmptySpaceHeight = 0
    private var platformType: ProgramKind? = null
    private val elements = ArrayList<Element>()
    private val accountTables = HashMap<String, AccountTable>()
    private val sections = HashMap<String, StringHolder>()
    private var currentSection: String? = null
    private var adapter: BookPagerAdapter? = null
    private var book: CITBook? = null
    private var newFullScreenVideo = false
    private var embeddedVideo = false
    private var transcriptSearch = false
    private var aiStudyToolVisible = false
    private val mainHandler = Handler(Looper.getMainLooper())

    // What the pages' adapter hands to each page it builds.
    private var highlightHandler: HighlightEventListener? = null
    private var customViewHandler: CustomViewHandler? = null
    private var socialPostHandler: SocialListener? = null
    private var zoomEnabled: Boolean? = null
    private var zoomStateListener: ZoomStateListener? = null
    private val adapterSettings = ArrayList<(BookPagerAdapter) -> Unit>()


    private var interactiveHandler: ContentActionListener? = null
    private var scrollViewHandler: ScrollListener? = null
    private var socialPostLocationListener: LocationListener? = null
    private var citeAssessmentViewHandler: CiteAssessmentViewHandler? = null
    private var actionHandler: BookNavigator? = null
    private var quickViewHandler: SenseOfPlaceListener? = null
    private var quickViewVisible = false
    private var coachMarkEnabled = false
    private var mmiLandscape = false
    private var isFromView = false
    private var subscribedList: List<Int> = emptyList()
    private var interactiveAiStudyToolIconResourceId = 0
    private var lastLocation: String? = null

    /** The reader theme of the pages shown (0 default, 1 light, 2 sepia, 3 dark). */
    var themeMode: Int = 0
        set(value) {
            field = value
            val activity = context as? FragmentActivity ?: return
            activity.supportFragmentManager.fragments.filterIsInstance<CiteReaderFragment>()
                .forEach { it.applyThemeAfterLoad(value) }
        }

    init {
        content.customViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // (each page reports its own rendering to the page handler once its content is set)
                pageHandler?.onPageChange(position)
            }
        })
    }

    fun applyDesignStyle(designVariant: DesignVariant, highlightConfig: HighlightConfig) {
        this.designVariant = designVariant
        this.highlightConfig = highlightConfig
    }

    fun setIsFromPopup(isFromPopup: Boolean) {
        this.isFromPopup = isFromPopup
    }

    fun setPopupHandler(popupHandler: LinkHandler) {
        this.popupHandler = popupHandler
    }

    fun setPageHandler(pageHandler: PageEventListener) {
        this.pageHandler = pageHandler
    }

    fun setParseHandler(parseHandler: BookDataSource?) {
        this.parseHandler = parseHandler
    }

    fun setBottomEmptySpaceHeight(height: Int) {
        bottomEmptySpaceHeight = height
    }

    fun setHighlightHandler(handler: HighlightEventListener?) {
        highlightHandler = handler
    }

    fun setInteractiveHandler(handler: ContentActionListener?) {
        interactiveHandler = handler
    }

    fun setCustomViewHandler(handler: CustomViewHandler?) {
        customViewHandler = handler
    }

    fun setScrollViewHandler(handler: ScrollListener?) {
        scrollViewHandler = handler
    }

    fun setSocialPostHandler(handler: SocialListener?) {
        socialPostHandler = handler
    }

    fun setSocialPostLocationListener(listener: LocationListener?) {
        socialPostLocationListener = listener
    }

    fun setCiteAssessmentViewHandler(handler: CiteAssessmentViewHandler?) {
        citeAssessmentViewHandler = handler
    }

    fun setActionHandler(navigator: BookNavigator?) {
        actionHandler = navigator
    }

    fun setQuickViewHandler(handler: SenseOfPlaceListener?) {
        quickViewHandler = handler
    }

    fun setQuickViewVisible(visible: Boolean) {
        quickViewVisible = visible
    }

    fun setCoachMarkEnabledStatus(enabled: Boolean?) {
        coachMarkEnabled = enabled == true
    }

    fun setMMILandscape(enabled: Boolean?) {
        mmiLandscape = enabled == true
    }

    fun setIsFromView(fromView: Boolean) {
        isFromView = fromView
    }

    fun setSubscribedList(list: List<Int>) {
        subscribedList = list
    }

    fun setInteractiveAiStudyToolIconResourceId(resourceId: Int) {
        interactiveAiStudyToolIconResourceId = resourceId
    }

    /** Pinch zoom on the pages (the pop-up's default is on unless it is a pop-up). */
    fun setIsZoomEnabled(enabled: Boolean) {
        zoomEnabled = enabled
    }

    /** The zoom level a page's pinch sets is handed to [listener]. */
    fun setUpdatePreference(listener: ZoomStateListener?) {
        zoomStateListener = listener
    }

    private fun adapterSetting(setting: (BookPagerAdapter) -> Unit) {
        adapterSettings.add(setting)
        adapter?.let(setting)
    }

    fun setTablet(tablet: Boolean) = adapterSetting { it.setTablet(tablet) }

    fun setCanEditBounds(canEditBounds: Boolean) = adapterSetting { it.setCanEditBounds(canEditBounds) }

    fun setTopMarginForFirstItem(topMargin: Int) = adapterSetting { it.setTopMarginOfFirstItem(topMargin) }

    fun setContentAiStudyToolIconResourceId(resourceId: Int) =
        adapterSetting { it.setAiStudyToolIconResourceId(resourceId) }

    fun setAiStudyToolVisible(visible: Boolean) = adapterSetting { aiStudyToolVisible = visible; it.setShowAiStudyToolIcon(visible) }

    fun setNewFullScreenVideo(enabled: Boolean) = adapterSetting { newFullScreenVideo = enabled; it.setNewFullScreenVideo(enabled) }

    fun setEmbeddedVideo(enabled: Boolean) = adapterSetting { embeddedVideo = enabled; it.setEmbeddedVideo(enabled) }

    fun setTranscriptSearchEnabled(enabled: Boolean) = adapterSetting { transcriptSearch = enabled; it.setTranscriptSearchEnabled(enabled) }

    fun setVideoStat(videoStat: VideoStat?) = adapterSetting { it.setVideoStat(videoStat) }

    /** Annotation icons on the pages' elements. */
    fun setEnableAnnotation(enabled: Boolean?) = adapterSetting { it.setShowFlashcard(enabled == true) }

    /** Selecting a whole element (an image) for annotation: the adapter's flag that its pages turn into element selection. */
    fun setImageEnableAnnotation(enabled: Boolean) = adapterSetting { it.setMultiWindow(enabled) }

    private fun shownPages(): List<CiteReaderFragment> =
        (context as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<CiteReaderFragment>()
            .orEmpty()

    private fun currentPage(): CiteReaderFragment? = getFragmentAtIndex(currentPagePosition) as? CiteReaderFragment

    // Reading settings go to the pages shown (the controller applies them again as pages change and render).
    fun setShowHighlights(show: Boolean?) = shownPages().forEach { it.setShowHighlights(show != false) }

    fun setFont(font: Int) = shownPages().forEach { it.setFont(font) }

    fun setLineSpacing(lineSpacing: Int) = shownPages().forEach { it.setLineSpacing(lineSpacing.toFloat()) }

    fun setAllCaps(allCaps: Boolean) = shownPages().forEach { it.setAllCaps(allCaps) }

    /** The text scale of the pages (the zoom level over 5). */
    fun setRPScaleFactor(scale: Float) = shownPages().forEach { it.setFontSize(scale) }

    /** The read-aloud marks: the top and bottom insets they keep clear and their kind (word, line). */
    fun setSyleVikParams(topInset: Int, bottomInset: Int, params: SyleVikParams) {
        SyleVikSpotlight.topInset = topInset
        SyleVikSpotlight.bottomInset = bottomInset
        SyleVikSpotlight.themeColors = params
    }

    val currentPagePosition: Int
        get() = content.customViewPager.currentItem

    /** The page fragment at [index] once the pager has built it, else null. */
    fun getFragmentAtIndex(index: Int): Fragment? {
        val pager = adapter ?: return null
        if (index < 0 || index >= pager.itemCount) return null
        return (context as FragmentActivity).supportFragmentManager.findFragmentByTag("f" + pager.getItemId(index))
    }

    fun goToPageIndex(index: Int, smoothScroll: Boolean) {
        if (index >= 0 && index < pages.size) content.customViewPager.setCurrentItem(index, smoothScroll)
    }

    /** Continuous scrolling turns the pages vertically, else they turn sideways. */
    fun setPageOrientation(continuousScroll: Boolean?) {
        content.customViewPager.orientation =
            if (continuousScroll == true) ViewPager2.ORIENTATION_VERTICAL else ViewPager2.ORIENTATION_HORIZONTAL
    }

    /** Shows [searchInfo]'s term in the current page and moves to what [linkKey] names there. */
    fun search(linkKey: ContentLinkKey, searchInfo: SearchInfo) {
        currentPage()?.handlePageAction(linkKey, searchInfo)
    }

    /** Moves to the page whose uri [searchInfo] names, then to its page-number mark there. */
    fun searchByPageNumber(searchInfo: SearchInfo) {
        val index = pages.indexOfFirst { it.uri == searchInfo.pageUrn }
        if (index >= 0 && index != currentPagePosition) goToPageIndex(index, false)
        mainHandler.post { (getFragmentAtIndex(currentPagePosition) as? CiteReaderFragment)?.handlePageAction(ContentLinkKey.PAGE_NUMBER, searchInfo) }
    }

    /** The text selected in the current page as a highlight with its copy text (cut near [limit] characters), or null. */
    fun getSelectedHighlight(limit: Int): CITHighlight? {
        val view = currentPage()?.contentView ?: return null
        return if (view.selectedHighlight != null) view.buildCopyHighlight(limit) else null
    }

    fun addHighlight(highlight: CITHighlight, position: Int) {
        currentPage()?.addHighlight(highlight)
    }

    fun applyHighlight(highlight: CITHighlight, position: Int, offset: Int) {
        currentPage()?.setHighlight(highlight)
    }

    /** Takes [highlight] off the current page (a deleted highlight or a dropped selection). */
    fun showSelectedHighlights(highlight: CITHighlight) {
        currentPage()?.contentView?.removeHighlight(highlight)
    }

    /** The book's highlights on the pages shown. */
    fun showHighlights(highlights: List<CITHighlight>, eventType: Int, selectedHighlightId: String?) {
        shownPages().forEach { it.setHighlights(highlights) }
        highlights.firstOrNull { it.id == selectedHighlightId }?.let { selected -> currentPage()?.jumpToHighlight(selected, -1) }
    }

    fun scrollToHighlight(highlight: CITHighlight, position: Int, offset: Int) {
        currentPage()?.scrollToHighlight(highlight, position)
    }

    /** Redraws the highlight marks of the pages beside the current one. */
    fun adjustAdjacentPages() {
        listOf(currentPagePosition - 1, currentPagePosition + 1).forEach {
            (getFragmentAtIndex(it) as? CiteReaderFragment)?.refreshHighlights()
        }
    }

    fun updateSocialBubble(position: Int, cardStatus: Boolean, forward: Boolean) {
        currentPage()?.contentView?.updateSocialPostState(cardStatus, forward)
    }

    /** After [delay] ms the location of the social-post icon in view goes to the location listener. */
    fun scheduleSocialPositionDelayed(delay: Long) {
        mainHandler.postDelayed({
            val location = currentPage()?.contentView?.getSocialPostLocation(0, 0)
            if (location != null) socialPostLocationListener?.getSocialPostLocation(location)
        }, delay)
    }

    /** The read-aloud marks: on for the next word. */
    fun refreshFragmentContent() {
        currentPage()?.contentView?.setEnableSyleVik(true)
    }

    /** Marks the word (and its sentence) being read aloud in the element [urn]. */
    fun highlightRange(wordStart: Int, wordEnd: Int, urn: String, text: String, sentenceStart: Int, sentenceEnd: Int) {
        currentPage()?.contentView?.highlightSyleVik(wordStart, wordEnd, urn, sentenceStart, sentenceEnd)
    }

    /** Clears the read-aloud marks. */
    fun refreshContentView() {
        currentPage()?.contentView?.clearSyleVikHighlight()
    }

    fun showPageNumbers(pageNumbers: List<CitPageNumber>?, baseUrl: String?) {
        if (pageNumbers != null) currentPage()?.setupPager(pageNumbers, content.customViewPager)
    }

    /** Scrolls the current page to element [verticalIndex], then by [offset]. */
    fun updateScrollPosition(verticalIndex: Int, offset: Int, notify: Boolean) {
        currentPage()?.scrollToPosition(verticalIndex, offset)
    }

    fun getScrollPosition(): Float = (currentPage()?.scrollPosition ?: 0).toFloat()

    /** Remembers the urn of the first element in view of the current page. */
    fun saveLastLocation() {
        val page = currentPage() ?: return
        val list = page.contentView?.recyclerView ?: return
        val first = (list.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        if (first >= 0) lastLocation = page.getElementAt(first)?.resourceId
    }

    fun getScrollPositionUrn(): String? = lastLocation

    fun scrollToLastLocation(location: String?, offset: Int, delay: Long, done: () -> Unit) {
        currentPage()?.contentView?.scrollToLastLocation(location, offset, delay, done)
    }

    /** An embedded assessment's result for the current page. */
    fun applyIntentData(data: Intent?) {
        currentPage()?.handleIntent(data)
    }

    /** A video's playing state back from the player: the current page shows it. */
    fun onVideoPlayerResult(data: Intent) {
        videoStatOf(data)?.let { currentPage()?.updateVideoStat(it) }
    }

    /** The video's state from the player's result, else [videoStat]. */
    fun mergeVideoStat(data: Intent, videoStat: VideoStat?): VideoStat? = videoStatOf(data) ?: videoStat

    @Suppress("DEPRECATION")
    private fun videoStatOf(data: Intent): VideoStat? = data.getParcelableExtra(VIDEO_STAT)

    fun loadBook(book: CITBook, pages: List<CITBookPage>, pageIndex: Int) =
        loadBookWithElements(book, null, pages, pageIndex)

    /** Shows [pages] of [book] from [pageIndex]; [elements], when given, are the pages' elements. */
    fun loadBookWithElements(book: CITBook, elements: List<Element>?, pages: List<CITBookPage>, pageIndex: Int) {
        val activity = context as FragmentActivity
        this.pages = pages
        this.book = book
        val adapter = BookPagerAdapter(
            activity.supportFragmentManager, activity.lifecycle, context, elements, pages,
            customViewHandler, highlightHandler, null, socialPostHandler, CONTENT_TYPE,
            this, book.id, null, null, Refreshable { },
            zoomEnabled ?: !isFromPopup
        )
        adapter.setDesignTypes(designVariant)
        highlightConfig?.let { adapter.setHighlightConfig(it) }
        zoomStateListener?.let { listener ->
            adapter.setFontSizeUpdateListener(object : PinchZoomDetector.FontSizeListener {
                override fun onFontSizeChanged(fontSize: Int) = listener.onZoomStateChanged(fontSize)
            })
        }
        adapterSettings.forEach { it(adapter) }
        this.adapter = adapter
        content.customViewPager.adapter = adapter
        content.customViewPager.setCurrentItem(pageIndex, false)
    }

    // ReaderView: what the pages ask of their host.
    override fun getPlatformType(): ProgramKind? = platformType

    override fun showSnackbar(msg: String) = Snackbar.make(this, msg, Snackbar.LENGTH_SHORT).show()

    override fun getSupportActionBar(): ActionBar? = (context as? AppCompatActivity)?.supportActionBar

    override fun resolveString(str: String?): String? = parseHandler?.getLinkTarget(str) ?: str

    override fun setToolbarColor(color: Int) {
        supportActionBar?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(color))
    }

    override fun setToolbarTitle(title: String?) {
        supportActionBar?.title = title
    }

    override fun showAccountTable(accountTable: AccountTable, table: String) {
        accountTables[table] = accountTable
    }

    override fun getAccountTable(tableId: String): AccountTable? =
        accountTables[tableId] ?: parseHandler?.getAccountTable2(tableId)

    override fun removeElement(element: Element?) {
        elements.remove(element)
    }

    override fun setToolbarIcons(colorStr: String?) {}

    override fun refreshToolbar() {
        (context as? FragmentActivity)?.invalidateOptionsMenu()
    }

    /** An element's position on the page; a footnote marker's link (ViewUtils' processFootnotes) gets the footnote's number in the book's notes. */
    override fun getPositionOf(ele: String?): Int = elements.indexOfFirst { it.id == ele }.takeIf { it >= 0 }
        ?: parseHandler?.getElementType(CITElement(ele, null)) ?: -1

    override fun onDownloadTapped(image: String?, mediaType: String?, uuid: String?, imageName: String?, size: Long?) {
        openUrl(image)
    }

    /** The pages' widgets take the answer as their thumbnail: the interactive's, from the reader's lookup. */
    override fun getElementTitle(element: Element): String? = interactiveHandler?.getInteractiveThumbnail(element)

    override fun refreshPages() {
        content.customViewPager.adapter?.notifyDataSetChanged()
    }

    override fun setFullScreen(fullScreen: Boolean) {
        if (fullScreen) supportActionBar?.hide() else supportActionBar?.show()
    }

    override fun getbottomEmptySpaceHeight(): Int = bottomEmptySpaceHeight

    override fun setStringHolder(stringHolder: StringHolder) {
        currentSection?.let { sections[it] = stringHolder }
    }

    override fun setCurrentSection(href: String?) {
        currentSection = href
    }

    override fun getPageHandler(): PageEventListener? = pageHandler

    override fun getSectionHandler(path: String?): StringHolder? = sections[path]

    override fun isAtEnd(): Boolean = content.customViewPager.currentItem >= pages.size - 1

    /** Answers with the shown page's own report (whether its list can still scroll down). */
    override fun canScrollRecyclerView(positive: Boolean): Boolean {
        scrollViewHandler?.canScrollRecyclerView(positive)
        return positive
    }

    override fun onScrolledBottom() {
        scrollViewHandler?.onScrolledBottom()
    }

    override fun onScrolledTop() {
        scrollViewHandler?.onScrolledTop()
    }

    override fun onScrollUp() {
        scrollViewHandler?.scrollUp()
    }

    override fun onScrollDown() {
        scrollViewHandler?.scrollDown()
    }

    override fun getCurrentPagePositions(): Int = content.customViewPager.currentItem

    override fun setScrollPosition(scrollPos: Int) {}

    override fun getParseHandler(): BookDataSource? = parseHandler

    override fun hideLoading() {}

    override fun isPositionVisible(pos: Int): Boolean = pos == content.customViewPager.currentItem

    override fun clearPages() {
        elements.clear()
    }

    override fun appendPages(keptElements: List<Element>, page: CITBookPage?) {
        elements.addAll(keptElements)
    }

    override fun hasPendingPages(): Boolean = !isAtEnd

    override fun hasContent(): Boolean = elements.isNotEmpty()

    override fun appendElements(elements: List<Element>) {
        this.elements.addAll(elements)
    }

    override fun resetScroll() {}

    override fun onAIStudyToolOptionTapped(studyToolInfo: AiStudyToolInfo?, fullScreen: Boolean) {
        interactiveHandler?.onAIStudyToolOptionTapped(studyToolInfo, fullScreen)
    }

    override fun getJournalElement(uuid: String?): JournalElement? = parseHandler?.getJournalElement2(uuid)

    /** A page whose file is not on this device: the page handler hears of it. */
    override fun showPage(page: CITBookPage) {
        pageHandler?.onPageNotExists(page)
    }

    /**
     * An element tapped in a page (or reached by a link) opens as its interactive; a page's own audio player reports
     * its clip's start and end as a tap of its (contextual) audio, which opens nothing.
     */
    override fun showElement(item: Element?) {
        if (item == null || item is Audio && "contextualAudio".equals(item.className, true)) return
        ReaderViewUtils.dispatchInteractive(context, interactiveHandler, item, book, pages.getOrNull(currentPagePosition),
            designVariant, themeMode, this, null, highlightConfig, newFullScreenVideo, embeddedVideo, transcriptSearch,
            false, false, interactiveAiStudyToolIconResourceId, aiStudyToolVisible)
    }

    override fun getChapterAndTranscripts(item: Element?): Pair<VideoChapter, ArrayList<Transcript>>? = null

    /** A link in a page: the pop-up hands it to its link handler, else the page's list moves to it. */
    override fun onLinkTapped(link: String?) {
        val handler = popupHandler
        if (handler != null) {
            handler.onLinkOpened(link)
        } else {
            val index = pages.indexOfFirst { it.pageUrn == link }
            if (index >= 0) content.customViewPager.currentItem = index
        }
    }

    override fun openUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun openGallery(items: List<Element>, page: CITBookPage?) {
        val handler = interactiveHandler
        if (handler != null) handler.onInteractiveTapped(ArrayList(items), page) else parseHandler?.showInteractives(items, page)
    }

    private companion object {
        const val CONTENT_TYPE = "cite"
        const val VIDEO_STAT = "VideoPlayerActivity.VIDEO_STAT"
    }
}
