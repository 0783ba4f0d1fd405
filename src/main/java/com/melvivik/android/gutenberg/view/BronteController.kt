/*
 * Connects a BRONTE book to a BronteReaderView on behalf of the reader's controller interface. It
 * forwards most calls to the view once one exists and records settings and handlers in a
 * BookConfiguration. The expected order is create, then the setters, then openBook. create copies
 * the "bv_" assets into an app-private folder and returns a fresh controller holding the book and
 * a new configuration. openBook then builds the viewer from that configuration and renders the
 * stored location. pageLocation is the shared navigation state: openBook and navigateToPage set
 * it, updatePageLocation changes its page, and the next and previous page calls read it.
 */
package com.melvivik.android.gutenberg.view

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.util.Log
import android.view.View
import app.book.AssessmentIdProvider
import app.book.BookmarkCallback
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PageDecryptionCallback
import app.book.SyleVikCallback
import app.book.SelectionCallback
import app.book.pages.PageIndexTracker
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.BookNavigator
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import com.melvivik.android.gutenberg.bronte.BRONTE
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.ExternalBitmap
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.PageVisibleWindow
import com.melvivik.android.gutenberg.model.SyleVikInfo
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.dratetia.ada.glossary.model.GlossaryItem
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

/**
 * Also serves as the viewer's ReaderViewListener, because openBook passes this controller into the
 * BronteReaderView constructor. Page events from the viewer come back here and are relayed to the
 * listener kept in bookConfiguration.
 */
class BronteController :ControllerStrategy(), ControllerInterface, HighlightCallback, ReaderViewListener {
    /**
     * Set only by create, on the new instance it returns. Every page lookup goes through it, and
     * while it is null those lookups yield -1 or null.
     */
    private var bronte: BRONTE? =null
    /**
     * Holds the current page. navigateToPage replaces the whole object, while updatePageLocation
     * only swaps its page, so other holders of the same object also see that change.
     */
    var pageLocation: PageLocation? = null
    /**
     * Setters write here before openBook so that the BronteReaderView constructor receives those
     * values. On a controller not built by create it stays null, and every ?. write to it is
     * silently dropped.
     */
    private var bookConfiguration: BookConfiguration? =null
    /**
     * Null until openBook, so each forwarding call made before then is a no-op.
     */
    var bronteViewer: BronteReaderView? =null

    /**
     * A null context skips the copy entirely. Otherwise every top-level asset with the prefix is
     * copied into filesDir/bronteSDK.
     */
    private fun initializeSDK(context: Context?) {
        // Synchronize to ensure only one thread at a time can execute this block
        synchronized(this) {
            context?.let {
                val assets = it.assets
                if (assets != null) {
                    val sdkFolder = File(
                        context.applicationContext.filesDir.absolutePath + "/bronteSDK"
                    )
                    // list("") names only the top-level asset entries. A null result is passed on,
                    // and copySDK then copies nothing.
                    val list = context.applicationContext.assets.list("")
                    assets.copySDK(list, sdkFolder)
                }
            }
        }
    }

    override fun addAICopilotIcon(isAIImageCopilotEnabled: Boolean) {
    }

    fun applyBronteBookTheme(themeMode: Int) {
        if (bronteViewer != null) {
            bronteViewer!!.applyBronteBookTheme(themeMode)
        }
    }

    override fun changePageLayout(isDoublePagep: Boolean) {
    }

    override fun changePageProgression(isScrollable: Boolean) {
        bookConfiguration?.isContinueScrollable = isScrollable == true
        bronteViewer?.setPageProgression(isScrollable)
    }

    override fun clearSyleVikSelection() {
        bronteViewer?.clearSyleVikSelection()
    }

    override fun clearSelection() {
        bronteViewer?.clearSelection()
    }

    override fun closeBook() {
    }

    // Copies every asset whose name starts with "bv_" into targetFile, dropping that prefix
    fun AssetManager.copySDK(list: Array<String>?, targetFile: File) {
        if (!targetFile.exists()) {
        }
        // mkdir creates only the last path segment and its result is ignored. When the folder
        // already exists, copying still proceeds, and FileOutputStream truncates and overwrites
        // each earlier copy.
        targetFile.mkdir()
        if (list != null) {
            for (assetName in list) {
                if (assetName.startsWith("bv_")) {
                    // replace removes every occurrence, not only the leading one. For example,
                    // "bv_core_bv_x.js" becomes "core_x.js".
                    val destPath = targetFile.absolutePath + "/" + assetName.replace("bv_", "", false)
                    val inputStream = this.open(assetName)
                    // use closes both streams even when copyTo throws. An exception from open or
                    // from the copy propagates out through initializeSDK and create.
                    inputStream.use { input ->
                        FileOutputStream(destPath).use { output ->
                            input.copyTo(output)
                            output.flush()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new controller rather than configuring this one, so callers must keep the returned
     * instance. Each call copies the SDK assets again before the controller is built.
     */
    fun create(
        bronte: BRONTE?,
        context: Context?
    ): BronteController {
        // Only the null case is checked here. The page count is not examined.
        if (bronte == null) {
            throw Exception("Book cannot be null and book must have at least one page")
        }
        initializeSDK(context)
        val controller = BronteController()
        controller.bronte = bronte
        controller.context = context
        controller.bookConfiguration = BookConfiguration()
        return controller
    }

    override fun copyText() {
        bronteViewer?.copyText()
    }

    override fun createFlashcard() {
        bronteViewer?.createFlashcard()
    }

    override fun createHighlight(color: String?) {
        bronteViewer?.createHighlightWithColor(color)
    }

    override fun createHighlightForSelection() {
        bronteViewer?.createHighlightWithSelection()
    }

    /**
     * A null highlight is ignored. The trailing null is only the value of let and is discarded.
     */
    override fun deleteHighlight(highlight: Highlight?) {
        highlight?.let {
            bronteViewer?.deleteHighlights(it)
            null
        }
    }

    override fun dismissCustomHighlightView() {
    }

    override fun enableLandscapeForMMI(enableLandscape: Boolean?) {
    }

    override fun enableMultiColorHighlight(isMultiColorHighlightEnabled: Boolean) {
    }

    override fun enableQuickView(isQuickViewEnable: Boolean) {
    }

    override fun fetchBookType(): String {
        return ""
    }

    override fun getBookJson() : String{
        return ""
    }

    /**
     * Kotlin's toString on a nullable value gives the text "null" when there is no viewer or no
     * pageId, so the caller always receives a non-null string.
     */
    override fun getCurrentPageID(): String {
        return bronteViewer?.pageId.toString()
    }

    override fun getCurrentPageIndex(): Int {
        // Resolves the index from the page stored in pageLocation and falls back to -1 only when
        // bronte is null.
        return bronte?.getPageIndex(pageLocation?.page) ?: -1
    }

    override fun getCurrentPageIndices(): IntArray {
        return IntArray(1)
    }

    override fun getCurrentPagePosition(): Float {
        return 1f
    }

    override fun getCurrentVisibleWindow(page: Page?): PageVisibleWindow {
        return PageVisibleWindow()
    }

    override fun getDecryptedPageUrl(encryptedFilePath: String?, pageLoadListener: PageDecryptionCallback?) {
        TODO("Not yet implemented")
    }

    override fun getFontSize(): Float {
        return 1f
    }

    override fun getGlossaryItems(page: Page?): ArrayList<GlossaryItem> {
        TODO("Not yet implemented")
    }

    override fun getHighlights(pageId: String): List<Highlight> {
        return ArrayList()
    }

    override fun getPage(pageIndex: Int): Page? {
        return bronte?.getPage(pageIndex)
    }

    override fun getPageCount(): Int {
        // -1 here marks a missing book, not an empty one.
        return  bronte?.getPageCount() ?: -1
    }

    override fun getPageID(): String {
        return bronteViewer?.pageId.toString()
    }

    override fun getPageIndex(page: Page?): Int {
        return  bronte?.getPageIndex(page) ?: -1
    }

    override fun getPageLabelList(): ArrayList<String> {
        return ArrayList()
    }

    override fun getPageLayout(): PageLayout {
        return PageLayout.SINGLE_PAGE_FIXED
    }

    override fun getPreviousOrNextParagraphOffset(currentTime: Long, isPrevious: Boolean): Long {
        // 0L is returned when no viewer has been opened.
        return bronteViewer?.getPreviousOrNextParagraphOffset(currentTime,isPrevious) ?: 0L
    }

    override fun getSyleVik(): SyleVikInfo? {
        return null

    }

    override fun getSyleVikData(pageId: String?, syleVikDataHandler: SyleVikCallback?) {
        // Routed to the stored ReaderViewListener rather than to the viewer. Without such a
        // listener the handler is never invoked.
        bookConfiguration?.readerViewListener?.getSyleVikData(pageId,syleVikDataHandler)
    }

    override fun getScrollPosition(): Float {
        return 1f
    }

    override fun getSelection(): String {
        TODO("Not yet implemented")
    }

    override fun getTOC(): Toc {
        return Toc()
    }

    override fun highlightKeywordsOnCurrentPage(
        keyword: String?,
        resourceId: String?,
        searchData: Intent?
    ) {
        // Only these two extras drive the call; the keyword and resourceId parameters are not
        // read. The "page_number" value is passed in the pageUrn position, the keyword becomes a
        // single space, and the search type becomes "".
        val searchedKeyword = searchData?.extras?.getString("page_number")
        val pageId = searchData?.extras?.getString("UUID_ID")

        // Both extras must be non-empty, so a missing Intent or a missing key does nothing.
        if (searchedKeyword.isNullOrEmpty() || pageId.isNullOrEmpty())  return
        bronteViewer?.navigateToPageWithScroll(pageId,null," ",searchedKeyword,"")
    }

    override fun highlightMediaOverlay(
        mediaOverlayTagId: String?,
        moActiveClass: String?,
        moPar: MoPar?
    ) {
    }

    override fun highlightSocialPost(highlight: Highlight?) {
    }

    override fun isDarkTheme(): Boolean {
        return false
    }

    override fun isForeground(isForeground: Boolean?) {
        bronteViewer?.isAppForeground(isForeground!!)
    }

    fun isShared(rowId: String?): Boolean {
        return false
    }

    override fun loadExternalBitmaps(pageIndex: Int, externalBitmaps: List<ExternalBitmap?>?) {
    }

    override fun navigateToNextPage() {
        // Steps one index past the current page. From index 4 it requests getPage(5), and
        // behaviour at the last page is whatever BRONTE.getPage returns for an out-of-range index.
        navigateToPage(getPage(getPageIndex(pageLocation?.page)+1))
    }

    override fun navigateToPage(pageLocation: PageLocation?) {
        pageLocation?.let {
            // Recorded before the viewer is asked, so pageLocation moves even when no viewer
            // exists yet. The viewer receives an empty Highlight along with the page id and its
            // URN.
            this.pageLocation = it
            bronteViewer?.navigateToPage(it.page.id,Highlight(),it.page.pageNumberUrn)
        }
    }

    override fun navigateToPage(page: Page?) {
        // Wraps the page, which may be null, in a fresh PageLocation and uses the overload above.
        navigateToPage(PageLocation(page))
    }

    override fun navigateToPageWithScroll(
        id: String?,
        highlight: Highlight?,
        keyword: String?,
        pageUrn: String?,
        searchType: String?
    ) {
        bronteViewer?.navigateToPageWithScroll(id,highlight,keyword,pageUrn,searchType)
    }

    override fun navigateToPreviousPage() {
        // From index 0 this requests getPage(-1), leaving bounds handling to BRONTE.
        navigateToPage(getPage(getPageIndex(pageLocation?.page)-1))
    }

    override fun onEditFlashCard(highlight: Highlight) {
        TODO("Not yet implemented")
    }

    override fun onHighlightTaken(highlight: Highlight): Highlight {
        // Returns the highlight unchanged, so nothing is altered before it is stored.
        return highlight
    }

    override fun onHighlightTapped(highlight: Highlight, showDelete: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onHighlightUpdate(highlight: Highlight) {
        TODO("Not yet implemented")
    }

    override fun onNoteTaken(highlight: Highlight) {
        Log.d("note",  "onNoteTaken:$highlight");
    }

    override fun onPageBreakReached(pageNumber: String?) {
        bookConfiguration?.readerViewListener?.onPageBreakReached(pageNumber)
    }

    override fun onPageChanged(page: Page?) {
        // Each of these viewer callbacks is relayed only when a listener has been stored through
        // setReaderViewListener.
        bookConfiguration?.readerViewListener?.onPageChanged(page)
    }

    override fun onPageClick() {
        // Relays a click without a page, since this callback carries none.
        bookConfiguration?.readerViewListener?.onPageClicked(null)
    }

    override fun onPageClicked(page: Page?) {
    }

    override fun onPageLoadStarted(pageNo: Int) {

    }

    override fun onPageScrollChanged(page: Page?, scrolledPercent: Float) {
        TODO("Not yet implemented")
    }

    override fun onPageScrollDown(page: Page?) {
        TODO("Not yet implemented")
    }

    override fun onPageScrollPositionUpdate(id: String) {
        TODO("Not yet implemented")
    }

    override fun onPageScrollReachedBottom(page: Page?) {
        TODO("Not yet implemented")
    }

    override fun onPageScrollReachedTop(page: Page?) {
        TODO("Not yet implemented")
    }

    override fun onPageScrollUp(page: Page?) {
        TODO("Not yet implemented")
    }

    override fun onPageSwipeAudioUpdate() {
        TODO("Not yet implemented")
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onUpdateSyleVik(
        pageId: String?,
        currentTime: Long?,
        canHighlightElement: Boolean?,
        canHighlightSentence: Boolean?,
        canHighlightWord: Boolean?
    ) {
        bronteViewer?.onUpdateSyleVik(
            pageId,
            currentTime,
            canHighlightElement,
            canHighlightSentence,
            canHighlightWord
        )

    }

    override fun onYScaleChanged(yScale: Float) {
        TODO("Not yet implemented")
    }

    override fun onZoomCompleted() {
        TODO("Not yet implemented")
    }

    override fun onZoomScaleChanged(scale: Float) {
        TODO("Not yet implemented")
    }

    override fun openBook(isFitToPage: Boolean): View? {
        // This overload creates no viewer and returns no view, so it is openBook with a
        // PageLocation that brings up the reader.
        return null
    }

    override fun openBook(
        pageLocation: PageLocation,
        isFitToPage: Boolean
    ): View? {
        // Stored first so that later next and previous calls work from the opened page.
        this.pageLocation = pageLocation
        // The viewer reads context and bookConfiguration at construction, so settings and handlers
        // must be set before this call to take effect here.
        bronteViewer = BronteReaderView(context, bookConfiguration, this)
        bronteViewer?.controllerInterface = this
        // Only the provider set before openBook reaches the viewer, because setCredentialProvider
        // updates just the controller's field.
        bronteViewer?.credentialProvider = credentialProvider
        bronteViewer?.getSyleVikData()
        // The returned view is what the caller attaches, and it is null only when no viewer was
        // created.
        return bronteViewer?.renderView(pageLocation)
    }

    override fun refreshHighlightMarkers() {
    }

    override fun refreshHighlights(highlightList: MutableList<Highlight>?, pageId: String?, pageNumber: Int) {
    }

    override fun refreshHighlights(bookId: String?, pageId: String?) {
        // The refresh is delegated entirely to the viewer using the book and page ids. The
        // overload above that takes a highlight list does nothing.
        bronteViewer?.refreshHighlights(bookId,pageId)
    }

    override fun refreshPageBreaksInCurrentPage() {
    }

    override fun reloadCurrentPage() {
    }

    override fun reloadGlossaryPage() {
    }

    override fun removeHighlightMediaOverlay() {
    }

    override fun removeHighlightSelection(highlight: Highlight?) {
    }

    override fun resetSelection() {
        // Clears only the viewer's cursor selection; resetSelectionAndHighlightPopup below also
        // resets the popup.
        bronteViewer?.clearCulsorSelection()
    }

    override fun resetSelectionAndHighlightPopup() {
        bronteViewer?.resetSelectionAndHighlightPopup()
    }

    override fun retainFontScale(scale: Float) {
    }

    override fun retainFontScale(scale: Float, pageIndex: Int) {
    }

    override fun scrollToCopilotElement(elementId: String?) {
    }

    override fun scrollToGlossaryItem(glossaryId: String?) {
    }

    override fun scrollToHighlight(id: String?, highlight: Highlight?) {
        bronteViewer?.scrollToHighlight(id,highlight)
    }

    override fun scrollToPosition(scrollElementPosition: Int, scrollPosition: Int, currentPage: Boolean) {
    }

    override fun setAlternateTheme(theme: String?) {
        // Only written into the configuration and not pushed to an open viewer, unlike the font
        // setters below.
        bookConfiguration?.currentTheme = theme
    }

    override fun setAssessmentHandler(assessmentHandler: AssessmentIdProvider?) {
    }

    override fun setBookmarkEnabled(bookmarkEnabled: Boolean?) {
    }

    override fun setBookmarkHandler(bookmarkHandler: BookmarkCallback?) {
    }

    override fun setCiteActionHandler(actionEventHandler: BookNavigator?) {
    }

    override fun setCiteParseHandler(citeParseHandler: BookDataSource?) {
    }

    override fun setContrast(fontColor: String?, backgroundColor: String?) {
    }

    override fun setCredentialProvider(credentialProvider: CredentialProvider?) {
        this.credentialProvider = credentialProvider
    }

    override fun setFontCharCase(fontCharCase: Int) {
        // Each of these font setters both stores the value, so a later openBook starts from it,
        // and applies it to the current viewer if there is one.
        bookConfiguration?.fontCharacterCase = fontCharCase
        bronteViewer?.setFontCharCase(fontCharCase)
    }

    override fun setFontLineSpace(fontLineSpace: Int) {
        bookConfiguration?.fontLineSpace = fontLineSpace
        bronteViewer?.setFontLineSpace(fontLineSpace)
    }

    override fun setFontOptions(fontOptions: Int) {
        bookConfiguration?.fontOptions = fontOptions
        bronteViewer?.setFontOptions(fontOptions)
    }

    override fun setFontScale(scale: Float) {
        // toInt truncates toward zero, so a scale of 1.75 is stored as 1 and 0.9 as 0. The viewer
        // still receives the full float.
        bookConfiguration?.fontSize = scale.toInt()
        bronteViewer?.setFontScale(scale)
    }

    override fun setFontSize(fontSize: Float) {
    }

    override fun setFontType(type: String?) {
    }

    override fun setHighlightCrossRefLinkEnabled(highlightCrossRefLinkEnabled: Boolean?) {
    }

    override fun setHighlightEnabled(highlightEnabled: Boolean?) {
    }

    override fun setHighlightHandler(highlightHandler: HighlightCallback?) {
        // A null handler leaves the previously stored one in place. setInteractiveHandler and
        // setReaderViewListener behave the same way.
        highlightHandler?.let {
            bookConfiguration?.highlightHandler = it
        }
    }

    override fun setHighlightHintEnabled(highlightHintEnabled: Boolean?) {
    }

    override fun setHotspotHandler(hotspotHandler: HotspotCallback?) {
    }

    override fun setInteractiveHandler(interactiveHandler: InteractiveCallback?) {
        interactiveHandler?.let {
            bookConfiguration?.interactiveHandler = it
        }
    }

    override fun setNavigationController(navigationController: NavigationController?) {
    }

    override fun setNetWorkStatus(isOnline: Boolean?) {
        bronteViewer?.setNetworkStatus(isOnline)
    }

    override fun setPageActionListener(pageActionListener: PageActionListener?) {
    }

    override fun setPageDecryptionRequired(isPageDecryptionRequired: Boolean?) {
    }

    override fun setPageHandler(pageHandler: PageEventListener?) {
    }

    override fun setPageHandler(pageHandler: SelectionCallback?) {
        // Unlike the handler setters around it, this assigns even null and so clears a stored
        // SelectionCallback.
        bookConfiguration?.pageHandler = pageHandler
    }

    override fun setPageInterceptor(pageInterceptor: PageIndexTracker?) {
    }

    override fun setPageLayout(pageLayout: PageLayout?) {
    }

    override fun setPageLoadingStateListener(pageLoadingStateListener: PageLoadingStateListener?) {
    }

    override fun setPageProgression(isScrollable: Boolean?) {
        // A null argument is treated as false both in the configuration and for the viewer.
        // changePageProgression above does the same with a non-null flag.
        bookConfiguration?.isContinueScrollable = isScrollable == true
        bronteViewer?.setPageProgression(isScrollable ?: false)
    }

    override fun setPageSectionHandler(pageSectionHandler: PageSectionHandler?) {
    }

    override fun setQuickViewHandler(quickViewHandler: SenseOfPlaceListener?) {
    }

    override fun setReaderThemeColor(readerThemeColor: String?) {
    }

    override fun setReaderViewListener(readerViewListener: ReaderViewListener?) {
        readerViewListener?.let {
            bookConfiguration?.readerViewListener = it
        }
    }

    override fun setReadingLayout(readingLayout: ReadingLayout?) {
    }

    override fun setScrollY(stringExtra: String?) {
    }

    override fun setThemeForFooterGlossary(
        currentTheme: Int,
        currentPageIndex: Int
    ) {
    }

    override fun setThemeMode(
        themeMode: Int,
        fontCharCase: Int,
        fontOption: Int,
        lineSpace: Int,
        isContinuousMode: Boolean?
    ) {
        // A null isContinuousMode throws from !!. This pushes values to the viewer only and never
        // writes bookConfiguration, so a later openBook still builds from the older stored
        // settings. Before openBook, only the theme call is attempted, and that also needs a viewer.
        val isScrollable = isContinuousMode!!
        applyBronteBookTheme(themeMode)
        bronteViewer?.setFontCharCase(fontCharCase)
        bronteViewer?.setFontOptions(fontOption)
        bronteViewer?.setFontLineSpace(lineSpace)
        bronteViewer?.setPageProgression(isScrollable)
    }

    override fun setZoomFontSize(fontSize: Int) {
        TODO("Not yet implemented")
    }

    override fun showContentSelectorDialog(
        highlight: Highlight?,
        selectedText: String,
        isSyleVikDataAvailable: Boolean,
        isOverlappedSelection: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun showHighlight(showHighlight: Boolean?) {
        // A null value is stored as false, but the viewer receives the original nullable value.
        bookConfiguration?.showHighlight = showHighlight == true
        bronteViewer?.showHighlight(showHighlight)
    }

    override fun showHotspot(showHotspot: Boolean?) {
    }

    override fun startSyleVikForSelection() {
        bronteViewer?.startSyleVikForSelection()
    }

    override fun updateAnnotation(highlight: Highlight?) {
        highlight?.let {
            // Same pattern as deleteHighlight: a null highlight is skipped and the let result is
            // discarded.
            bronteViewer?.updateAnnotation(it)
            null
        }
    }

    override fun updateAssessmentView(data: Intent?) {
    }

    override fun updateAudioOffsetForSelection(
        pageId: String,
        audioOffset: Long,
        audioDuration: Long
    ) {
        TODO("Not yet implemented")
    }

    override fun updateChannelsIcon(
        canShow: Boolean,
        pageId: String?,
        variant: String?
    ) {
    }

    override fun updateHighlightForSelection(highlight: Highlight) {
        // The passed highlight is not used; the viewer builds a highlight from its current
        // selection, exactly as createHighlightForSelection does.
        bronteViewer?.createHighlightWithSelection()
    }

    override fun updateHighlightPopupPosition(
        highlight: Highlight,
        isSyleVikDataAvailable: Boolean,
        isOverlappedSelection: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun updatePageLocation(pageId: String) {
        // Nothing changes before a location exists, that is, before openBook or a navigation call.
        if(pageLocation!=null){
            // Linear search over the book's pages, where find returns the first match for
            // duplicate ids. An unknown id or a null book leaves the current page untouched.
            val page: Page? = bronte?.pages?.find { it.id == pageId }
            page?.let{
               pageLocation?.page = it
            }
        }
    }

    override fun updatePrintPageLabel() {
    }

}
