/*
 * Wraps a BrontePageView as a reader view and serves as its BronteReaderCallBack, turning viewer
 * events into calls on the book configuration's handlers and listeners. A route change reloads the
 * page's highlights through the annotationForPage LiveData, requests read-along data and updates
 * the controller. An annotation request builds a Highlight from the viewer's selection, works out
 * the text to show, plain or MathML, and places the content selector popup. Read-along playback
 * runs through onUpdateSyleVik, which needs data stored by onPageSyleVikData and otherwise
 * requests it again. Media and link taps become InteractiveElement objects for the interactive
 * handler.
 */
package com.melvivik.android.gutenberg.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.R
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.model.BVSDKAnnotation
import com.melvivik.android.gutenberg.model.BVSDKLink
import com.melvivik.android.gutenberg.model.BVSDKMedia
import com.melvivik.android.gutenberg.model.Bookmark
import com.melvivik.android.gutenberg.model.Content
import com.melvivik.android.gutenberg.model.ExternalBitmap
import com.melvivik.android.gutenberg.model.MousePosition
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageData
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.PageVisibleWindow
import com.melvivik.android.gutenberg.model.SyleVikInfo
import com.melvivik.android.gutenberg.model.SyleVikSelectorElement
import com.melvivik.android.gutenberg.util.Constants
import com.melvivik.android.gutenberg.util.SyleVikUtil
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.InteractiveElement
import com.dratetia.aquila.media.gallery.data.Transcript

import app.book.PageDecryptionCallback
import app.book.SyleVikCallback
import app.content.view.ContentType2 as ContentType
import app.io.StreamReader
import app.book.pages.PageIndexTracker

/**
 * Most handler paths dereference bookConfiguration with !!, so they require the three-argument
 * constructor with a non-null configuration.
 */
class BronteReaderView : AbstractReaderView, BronteReaderCallBack, SyleVikCallback {
    var defaultTheme: String? = null
    var currentPageId: String? = ""
    /**
     * The annotation the viewer reported last; startSyleVikForSelection reads its dataElementId
     * and selectedTextOffset.
     */
    var bvSdkAnnotation: BVSDKAnnotation = BVSDKAnnotation()
    var selectedString: String? = ""
    /**
     * Each value posted here clears the cursor selection and loads the list into the page, through
     * the observer added in the configured constructor.
     */
    var annotationForPage: MutableLiveData<List<Highlight>> = MutableLiveData()
    /**
     * Working highlight for the current selection. Every onAnnotationRequest replaces it, and the
     * create, copy and refresh calls reuse it.
     */
    var highlight = Highlight()
    var isPageClickBlocked: Boolean = false
    var isSwipePageDetected: Boolean = false
    var bv: BrontePageView
    var bvContext: Context? = null
    var credentialProvider: CredentialProvider? = null
    var controllerInterface: ControllerInterface? = null
    var bookConfiguration: BookConfiguration? = null
    private var syleVikInfo: SyleVikInfo? = null
    /**
     * Popup position. onInterceptTouchEvent overwrites it with raw touch coordinates, and
     * onAnnotationRequest overwrites it with the viewer's mouse position.
     */
    var posX = 0F
    var posY = 0F

    /**
     * Minimal form: no configuration, no data provider and no LiveData observer, so highlights
     * posted to annotationForPage are never loaded into the page.
     */
    constructor(
        context: Context
    ) : super(context, null, null) {
        bv = BrontePageView(context, this)
    }

    constructor(
        context: Context, bookConfiguration: BookConfiguration?,
        bookDataProvider: BookDataProvider?
    ) : super(context, bookConfiguration, bookDataProvider) {
        this.bvContext = context
        this.bookConfiguration = bookConfiguration
        this.bookDataProvider = bookDataProvider
        bv = BrontePageView(context, this)
        // Sepia maps to 2, night to 3, and any other name, or none, to 1.
        bv.currThemeMode = bookConfiguration?.currentTheme?.parseThemeMode() ?: 1
        // observeForever needs no lifecycle owner and asserts the main thread, so this constructor
        // must run on the main thread.
        annotationForPage.observeForever {
            bv.clearCulsorSelection()
            bv.loadAnnotation(it)
        }
    }

    private fun SetPositionForPopup(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val dpi = getDensityIndependentValue(scaleY, context)
            val x = event.x
            val y = event.y
            val dpix = getDensityIndependentValue(x, context) / dpi
            posX = dpix.toInt().toFloat()
            val dpiy = getDensityIndependentValue(y, context) / dpi
            posY = dpiy.toInt().toFloat()
        }
    }

    private fun getDensityIndependentValue(point: Float, context: Context): Float {
        val displayMetrics = getDeviceMetrics(context)
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX,
            point,
            displayMetrics
        )
    }

    private fun getDeviceMetrics(context: Context): DisplayMetrics {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        return metrics
    }


    override fun loadPage(pageLocation: PageLocation?, previousCount: Int) {

    }

    /**
     * Starts loading the book at the page's id and returns the WebView for the caller to place in
     * its layout.
     */
    fun renderView(pageLocation: PageLocation) : View
    {
        bv.renderView(pageLocation.page.uri, pageLocation.page.id)
        return bv
    }

    fun clearSelection() {
        bv.clearSelection(this.highlight)
    }

    override fun getSelection(): String {
        TODO("Not yet implemented")
    }

    override fun resetSelection() {
        TODO("Not yet implemented")
    }

    /**
     * True only when the current media id is non-empty and equals pageId. For example, media
     * "p3::0" becomes "p3" in getCurrentMediaId and matches page "p3".
     */
    private fun isPageAlreadyLoaded(pageId: String): Boolean {
        val currentMediaId = getCurrentMediaId()
        return !currentMediaId.isNullOrEmpty() && pageId == currentMediaId
    }

    /**
     * Copies each Content's type and contents into a Highlight.Content, keeping the order.
     */
    private fun createHighlightContentList(contents: ArrayList<Content>): MutableList<Highlight.Content> {
        val list = ArrayList<Highlight.Content>()
        for (i in contents)
        {
            var contentText = Highlight.Content()
            contentText.type = i.type
            contentText.content = i.contents
            list.add(contentText)
        }
        return  list
    }
    override fun getCurrentVisibleWindow(currentPage: Page?): PageVisibleWindow {
        return PageVisibleWindow()
    }

    override fun getFontSize(): Float {
        return 1.0f
    }

    override fun getScrollPosition(): Float {
        return 1.0f
    }

    override fun getSyleVik(): SyleVikInfo? {
        return null
    }

    /**
     * Asks the highlight handler for the page's highlights synchronously, then posts them so the
     * observer loads them on the main thread. postValue keeps only the newest list if several
     * arrive before it runs.
     */
    fun getHighlights(pageId: String) {
        val highlightList = bookConfiguration!!.highlightHandler.getHighlights(pageId)
        annotationForPage.postValue(highlightList)

    }

    val pageId: String
        get() = bv.pageId

    /**
     * Empty when no credential provider is set; the page view puts this value into the book
     * script.
     */
    override fun getPearsonUID(): String {
        return credentialProvider?.userId ?: ""
    }

    override fun getPearsonToken(): String {
        return credentialProvider?.token ?: ""
    }

    override fun getCurrentPageIndex(): Int {
        return 1
    }

    override fun getCurrentPageIndices(): IntArray {
        return IntArray(1)
    }

    fun isAppForeground(isAppForeground: Boolean) {
         bv.isAppForeGround(isAppForeground)
    }

    override fun addAICopilotIcon() {

    }

    /**
     * Asks the reader listener for the current page's read-along data, passing this view as the
     * SyleVikCallback whose onPageSyleVikData stores the result. Nothing happens while pageId is
     * empty.
     */
    fun getSyleVikData()   {
        if (bookConfiguration!!.readerViewListener != null && !TextUtils.isEmpty(pageId)) {
            bookConfiguration?.readerViewListener?.getSyleVikData(pageId,this)
        }
    }

    override fun setUserLastLocation(userLastLocation: PageLocation?) {
    }

    override fun showHighlight(show: Boolean?) {
        bv.showHighlight(show)
    }

    public override fun setPageProgression(canShowZoom: Boolean) {
        bv.setPageProgression(canShowZoom)
    }

    fun updateAnnotation(annotation: Highlight) {
        bv.editAnnotation(annotation)
    }

    fun deleteHighlights(highlight: Highlight) {
        bv.deleteAnnotation(highlight)
    }

    /**
     * True only when the last reported flag is true; null counts as false.
     */
    fun isOverlappedSelection(): Boolean {
        return bvSdkAnnotation.isOverlappedSelection == true
    }

    /**
     * x is always posX; an existing highlight also keeps posY. A new one goes above the selection
     * when the 306dp popup fits. Otherwise it goes below the selection with an 80dp gap (110dp on
     * tablets) when that stays inside the view. Otherwise it is centered vertically. The dialog is
     * posted to the main looper.
     */
    private fun showHighlightPopupDialog(
        highlight: Highlight,
        selectedText: String?,
        selectionPositionTop: Float,
        selectionPositionBottom: Float,
        overlappedSelection: Boolean
    ) {
        if (bookConfiguration!!.highlightHandler != null) {
            highlight.positionX = posX.toInt()
            if (highlight.id != null) {
                highlight.positionY =
                    posY.toInt()
            } else {
                val highLightPopupHeight: Float = getContentSelectorViewHeight()
                val selectionPositionTopDP: Float = convertToDeviceRect(selectionPositionTop)
                val selectionPositionBottomDP: Float = convertToDeviceRect(selectionPositionBottom)
                // Example at density 2: the popup is 612px, and a top of 500 becomes 1000px, which
                // is more than 612, so y is 388.
                if (selectionPositionTopDP > highLightPopupHeight) {
                    highlight.positionY =
                        (selectionPositionTopDP - highLightPopupHeight).toInt()
                } else if (selectionPositionBottomDP + highLightPopupHeight < height) {
                    highlight.positionY =
                        (selectionPositionBottomDP + convertToDeviceRect( if (resources.getBoolean(R.bool.is_tablet)
                            ) 110f else 80f ) ).toInt()
                } else {
                    highlight.positionY =
                        (getHeight() / 2 - highLightPopupHeight / 2).toInt()
                }
            }

            val handler = Handler(Looper.getMainLooper())
            val finalSelectedText = selectedText
            handler.post {
                bookConfiguration!!.highlightHandler
                    .showContentSelectorDialog(
                        highlight,
                        finalSelectedText ?: "",
                        syleVikInfo != null,
                        overlappedSelection
                    )
            }

        }
    }

    /**
     * Treats the value as dp and returns pixels for the current display density.
     */
    private fun convertToDeviceRect(contentRectangleDp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            contentRectangleDp,
            resources.displayMetrics
        )
    }
    private fun getContentSelectorViewHeight(): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            306f /* content selector dialog height */,
            resources.displayMetrics
        )
    }


    override fun setFontScale(fontSize: Float) {
        bv.setFontScale(fontSize)

    }


    override fun setAlternateTheme(themeName: String?) {

    }

    public override fun setFontLineSpace(value: Int) {
        bv.setFontLineSpace(value)
    }

    public override fun setFontCharCase(value: Int) {
        bv.setFontCharCase(value)
    }

    override fun setFontType(fontType: String?) {

    }

    public override fun setFontOptions(value: Int) {
        bv.setFontOptions(value)
    }

    /**
     * Keeps the raw screen coordinates of each event in posX and posY; onAnnotationRequest later
     * replaces them with the viewer's own position.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            posX = ev.rawX
            posY = ev.rawY
             when (ev.action) {
               MotionEvent.ACTION_DOWN -> {
            }
            else -> {}
        }
        return true
    }

    private fun setAsPageClickBlocked() {
        isPageClickBlocked = true
    }

    /**
     * Colors the working highlight and hands it to the handler. It then clears the contents before
     * adding it to the page, so the viewer gets the highlight without its content list.
     */
    override fun createHighlightWithColor(colorName: String?) {
        highlight.color =colorName
        bookConfiguration!!.highlightHandler.onHighlightTaken(highlight)
        highlight.contents = null
        bv.loadAnnotation(highlight)
        Log.e("Highlight Data",highlight.toString())
    }

    override fun setPageLabelList(arrayList: ArrayList<String>?) {

    }

    /**
     * Saves the current selection through updateHighlightForSelection, then adds the highlight to
     * the page.
     */
    override fun createHighlightWithSelection() {
        highlight.note.let {
            bookConfiguration!!.highlightHandler.updateHighlightForSelection(highlight)
            bv.loadAnnotation(highlight)
        }
    }

    override fun createFlashcard() {
        var selectedHtml = highlight.contents
        bookConfiguration!!.highlightHandler.onEditFlashCard(highlight)
        bv.loadAnnotation(highlight)
    }

    /**
     * Copies the text worked out by the last onAnnotationRequest, if there is any.
     */
    public override fun copyText() {
        selectedString?.let { onCopySelection(null, it) }
        StreamReader
    }

    override fun scrollToCopilotElement(elementId: String?) {

    }

    override fun scrollToGlossaryItem(glossaryId: String?) {

    }

    override fun setScrollY(scrollY: String?) {

    }

    override fun showSearchResult(currentPageId: String?, searchString: String?, direction: String?) {

    }

    override fun setContrast(foregroundColor: String?, backgroundColor: String?) {

    }

    override fun resetZoom() {

    }

    override fun updateChannelsIcon(show: Boolean, rootId: String?, currentPageId: String?) {

    }

    override fun removeHighlightMediaOverlay() {

    }

    /**
     * Uses the read-along data stored by onPageSyleVikData, which is null until some has arrived.
     */
    override fun getPreviousOrNextParagraphOffset(currentAudioTime: Long, isPreviousPointerWord: Boolean): Long {
        return SyleVikUtil.getPreviousOrNextParagraphOffset(
            this.syleVikInfo,
            currentAudioTime,
            isPreviousPointerWord
        )
    }

    /**
     * Takes the last selector element's endOffset as the page's audio length, so the elements must
     * be in time order. Returns 0 with no data or no elements.
     */
    private fun getAudioDuration(syleVikInfo: SyleVikInfo?): Long {
        val list = syleVikInfo?.selectorElements
        if (list != null && list.size > 0) {
            return (list[list.size - 1] as SyleVikSelectorElement).endOffset
        }
        return 0
    }

    /**
     * A known annotationId means an existing highlight, which is looked up by id only and reported
     * as tapped. Without an id, a new Highlight is filled from the bookmark and the selection,
     * with -1 offsets when the bookmark is missing. Then the viewer's mouse position is taken, the
     * text to show is worked out, and the popup opens.
     */
    override fun onAnnotationRequest(bvsdkAnnotation: BVSDKAnnotation) {
        highlight = Highlight()
        bvSdkAnnotation = bvsdkAnnotation

        if (bvsdkAnnotation.annotationId != null) {
            highlight.id = bvsdkAnnotation.annotationId
            bookConfiguration!!.highlightHandler
                .onHighlightTapped(highlight, true)
        } else {
            highlight.dismissContentSelectorPopup = false
            val bookmark: Bookmark? = bvsdkAnnotation.bookmark
            highlight.startOffsetXpath = bookmark?.commonAncestorCssSelector
            highlight.startOffsetValue = bookmark?.start ?: -1
            highlight.endOffsetValue = bookmark?.end ?: -1
            highlight.endOffsetXpath = bvsdkAnnotation.elementId
            highlight.bookType = 15
            highlight.highlightText = bvsdkAnnotation.selectedText
            highlight.pageId = bvsdkAnnotation.screenId
            highlight.annotationType = bvsdkAnnotation.annotationType ?: ""
            highlight.id = bvsdkAnnotation.annotationId
            val highlightBvsdk = bvsdkAnnotation.highlight
            // MathML selections keep the serialized content list and a converted copy in contents.
            if(highlightBvsdk?.hasMathml == true) {
                highlight.isMathMlContent = true
                var jsonHighlight =  Gson()
                highlight.serializedHighlight = jsonHighlight.toJson(highlightBvsdk?.content)
                val highlightContents = highlightBvsdk?.content
                val stringContent = createHighlightContentList(highlightContents!!)
                highlight.contents = stringContent
            }
            highlight.highlightText = bvsdkAnnotation.selectedText
        }
        val mousePosition: MousePosition? = bvsdkAnnotation.mousePosition
        // A null mouse position becomes the string "null", which toFloat rejects with
        // NumberFormatException.
        posX = mousePosition?.positionX.toString().toFloat()
        posY = mousePosition?.positionY.toString().toFloat()
        // Both edges are the same point, so popup placement checks the tap position against the
        // popup height from above and from below.
        val selectionPositionTop: Float = posY
        val selectionPositionBottom: Float = posY
        Log.e("Highlight", highlight.id.toString())
        val selectedText: String? = bvsdkAnnotation.selectedText
        // Each case that resolves the selected text leaves the block; otherwise the next one is tried
        run selection@{
            // Empty text with a plain current highlight: copy up to MAX_CHAR_LENGTH characters of
            // its text.
            if (selectedText.isNullOrEmpty() && bookConfiguration!!.pageHandler != null) {
                val currentSelection = bookConfiguration!!.pageHandler.getCurrentHighlight()
                if (currentSelection != null && !currentSelection.isMathMlContent) {
                    selectedString = bookConfiguration!!.pageHandler.getCurrentHighlight()?.highlightText?.let { text ->
                        val end = Math.min(text.length, Constants.MAX_CHAR_LENGTH)
                        bookConfiguration!!.pageHandler.getCurrentHighlight()?.highlightText?.substring(0, end).toString()
                    }.toString()
                    bookConfiguration!!.pageHandler
                        .copySelectedText(selectedString.toString())
                    return@selection
                }
            }
            // Empty text with a MathML current highlight: rebuild the text from its serialized
            // content.
            if (selectedText.isNullOrEmpty() && bookConfiguration!!.pageHandler != null) {
                val currentHighlight = bookConfiguration!!.pageHandler.getCurrentHighlight()
                if (currentHighlight != null && currentHighlight.isMathMlContent) {
                    var json = Gson()
                    var serializedContent = currentHighlight.serializedHighlight
                    val values: ArrayList<Content>? = json.fromJson(
                        serializedContent.toString(),
                        object : TypeToken<ArrayList<Content>>() {}.type
                    )
                    if (values != null) {
                        if (!values.isEmpty()) {
                            if (values.size > 0) {
                                selectedString = ""
                                selectedString = iterateMathMlContent(values)
                            }
                        }
                    }
                    return@selection
                }
            }
            // Otherwise the viewer's MathML content is used when present, else selectedText; a
            // null selectedText becomes the string "null".
            val values: ArrayList<Content>? =
                bvsdkAnnotation.highlight?.content
            if (!values.isNullOrEmpty()) {
                if (values.size > 0) {
                    selectedString = ""
                    selectedString = iterateMathMlContent(values)
                } else {
                    selectedString = bvsdkAnnotation.selectedText.toString()
                }
            } else {
                selectedString = bvsdkAnnotation.selectedText.toString()
            }
        }

        val isOverlappedSelection: Boolean = bvsdkAnnotation.isOverlappedSelection == true
        showHighlightPopupDialog(
            highlight,
            selectedString?.trim(),
            selectionPositionTop,
            selectionPositionBottom,
            isOverlappedSelection
    )
    }

    override fun getDecryptFilePath(
        absoluteUrl: String,
        pageDecryptionCallback: PageDecryptionCallback
    ) {
        bookConfiguration?.readerViewListener?.getDecryptedPageUrl(
            absoluteUrl,
            pageDecryptionCallback
        )
    }

    override fun startSyleVikForSelection() {
        // With no read-along data yet, this only requests it. The offset is computed on a later
        // call once onPageSyleVikData has stored it. An empty dataElementId does nothing.
        if (!TextUtils.isEmpty(this.bvSdkAnnotation.dataElementId) && this.syleVikInfo != null)  {
            // The offset comes from the selected element id and the text offset inside it, 0 when
            // unknown. The duration is the last element's end offset.
            this.bookConfiguration!!.highlightHandler.updateAudioOffsetForSelection(
                pageId.toString(),
                SyleVikUtil.getAudioOffsetForSelection(this.syleVikInfo!!,
                    this.bvSdkAnnotation.dataElementId.toString(), this.bvSdkAnnotation.selectedTextOffset ?: 0, "", "", true, pageId),
                getAudioDuration(this.syleVikInfo)
            )
        }
        else if (!TextUtils.isEmpty(this.bvSdkAnnotation.dataElementId) && this.syleVikInfo == null)  {
            getSyleVikData()
        }
    }

    fun applyBronteBookTheme(themeMode: Int) {
        bv.setBronteBookTheme(themeMode)
    }

    override fun setPageInterceptor(pageIndexTracker: PageIndexTracker?) {

    }

    override fun refreshHighlights(bookId: String?, pageId: String?) {
        bv.refreshHighlights(highlight)
    }

    override fun refreshPageBreaksInCurrentPage() {

    }

    fun navigateToPage(pageId: String?, highlight: Highlight?, pageNumberUrn: String?) {
        bv.navigateToPageById(pageId, highlight, pageNumberUrn)
    }

    fun navigateToPageWithScroll(
        pageId: String?,
        highlight: Highlight?,
        keyword: String?,
        pageUrn: String?,
        scrollTarget: String?
    ) {
        bv.navigateToPageByIdWithScroll(pageId, highlight, keyword, pageUrn, scrollTarget)
    }

    override fun resetSelectionAndHighlightPopup() {
        bv.refreshHighlights(highlight)
    }

    /**
     * Only when the page differs from the current media id is the listener told. That happens 10
     * ms later on the main looper, with a Page whose id is read from the page view at that moment.
     * After that the method clears read-along, reloads highlights, requests read-along data,
     * updates the controller and clears the swipe flag.
     */
    override fun onRouteChange(currentPageId: String) {
        this.currentPageId = currentPageId
        if (!isPageAlreadyLoaded(currentPageId)) {
            Handler(Looper.getMainLooper()).postDelayed({
                run {
                    if (bookConfiguration != null) {
                        val readerViewListener =
                            bookConfiguration?.readerViewListener
                        if (readerViewListener != null) {
                            val page: Page = Page()
                            page.id = bv.pageId
                            readerViewListener.onPageChanged(page)
                        }
                    }
                }
            },10)
        }

        bv.clearSyleVikSelection()
        getHighlights(currentPageId)
        // syleVikInfo keeps the previous page's data until onPageSyleVikData replaces it; the
        // startsWith check in onUpdateSyleVik compares page ids only.
        getSyleVikData()
        if (controllerInterface != null) {
            controllerInterface!!.updatePageLocation(currentPageId)
        }
        isSwipePageDetected = false

    }

    override fun routeChangesCompleted(currentPageId: String) {

    }

    /**
     * Marks a swipe, so onUpdateSyleVik clears the spotlight instead of drawing it; onRouteChange
     * resets the flag.
     */
    override fun onSwipeChange(currentPageId: String) {
        isSwipePageDetected = true
        bookConfiguration?.readerViewListener?.onPageSwipeAudioUpdate()
    }

    private fun getAccuratePosition(highlightPopupView: View?) {
        highlightPopupView?.measure(0, 0)
        val height = highlightPopupView?.measuredHeight
        val measuredWidth = highlightPopupView?.measuredWidth
        posX -= (measuredWidth!! / 2).toFloat()
        posY -= (height!! + 100).toFloat()
    }

    override fun onPageChange(pageData: PageData) {
        if (controllerInterface != null) {
            controllerInterface?.onPageBreakReached(pageData.pageNumber)
        }
        this.clearCulsorSelection()
    }

    /**
     * Stores the page's read-along timing; until it arrives, onUpdateSyleVik and
     * startSyleVikForSelection only request it.
     */
    override fun onPageSyleVikData(currentPageId: String, syleVikInfo: SyleVikInfo) {
        this.syleVikInfo = syleVikInfo
    }

    /**
     * Draws the spotlight for currentTime only when data is stored and pageId starts with the
     * current page id; otherwise it requests the data and draws nothing. During a swipe, or when
     * SyleVikUtil reports an insertion, it clears the spotlight instead. On the drawing path
     * currentTime must not be null.
     */
    public override fun onUpdateSyleVik(
        pageId: String?,
        currentTime: Long?,
        canHighlightElement: Boolean?,
        canHighlightSentence: Boolean?,
        canHighlightWord: Boolean?
    ) {
        if (syleVikInfo != null && pageId != null && !TextUtils.isEmpty(pageId) && pageId.startsWith(this.pageId.toString())) {
                if (isSwipePageDetected) {
                    clearSyleVikSelection()
                    return
                }
                val range = SyleVikUtil.getWordElement(syleVikInfo!!, currentTime!!, this.pageId.toString())
                if (SyleVikUtil.isInserted()) {
                    clearSyleVikSelection()
                } else {
                    bv.highlightSyleVikSelection(range, canHighlightElement == true, canHighlightSentence == true, canHighlightWord == true)
                    isSwipePageDetected = false
                }
        }
        else{
            getSyleVikData()
        }
    }
    override fun clearSyleVikSelection() {
        bv.clearSyleVikSelection()
    }

    fun clearCulsorSelection() {
        bv.clearCulsorSelection()
    }

    fun scrollToHighlight(highlightId: String?, highlight: Highlight?) {
          bv.scrollToHighlight(highlightId, highlight)
    }

    override fun dismissCustomHighlightView() {
    }

    override fun onPageClick() {
        if (controllerInterface != null) {
            controllerInterface?.onPageClick()
        }
    }

    /**
     * An image opens only when src, type and caption are all present; "//" in src collapses to
     * "/", so "a//b" becomes "a/b". A video sends its title as the subtitle URL. Any other type
     * plays an empty audio URL.
     */
    override fun onMediaClick(media: BVSDKMedia) {
        if (media.mediaType.equals("image", ignoreCase = true)) {
            val src = media.metadata.src?.replace("//", "/")
            val type = media.mediaType
            val caption = media.metadata.caption
            if (src != null && type !=null && caption != null)
              viewImage(src, type, caption)
        } else if (media.mediaType.equals("video", ignoreCase = true)) {

            val videoURL = media.metadata.src ?: ""
            val subTitleURL = media.metadata.title ?: ""

            var transcriptData = media.metadata.transcript
            viewVideo(videoURL, subTitleURL, transcriptData)
        } else if (media.mediaType.equals("audio", ignoreCase = true)) {
            val audioURL = media.metadata.url ?: ""
            playAudio(audioURL)
        } else {
            playAudio("")
        }
    }

    /**
     * Only links with an href open, as external links through the interactive handler.
     */
    override fun onLinkClick(bvsdkLink: BVSDKLink) {
        val href = bvsdkLink.href
        if (href != null) {
            val interactiveElement = InteractiveElement()
            interactiveElement.type = ContentType.EXTERNALLINKS
            interactiveElement.urn = href
            bookConfiguration!!.interactiveHandler?.createInteractiveView(interactiveElement)
        }
    }

    override fun onVRPause() {
    }

    override fun onVRResume() {
    }

    override fun loadExternalBitmaps(imageIndex: Int, imagePaths: List<ExternalBitmap>) {

    }
    /**
     * Keeps at most MAX_CHAR_LENGTH characters, places them on the clipboard as an HTML clip, then
     * tells the page handler.
     */
    fun onCopySelection(selectedHTML: String?, selectedText: String) {
        val trimmedText = selectedText.substring(
            0, Math.min(
                selectedText.length,
                Constants.MAX_CHAR_LENGTH
            )
        )
        val clipboardManager = this.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newHtmlText("VegaReader", trimmedText, selectedHTML)
        clipboardManager.setPrimaryClip(clip)
        bookConfiguration!!.pageHandler?.copySelectedText(trimmedText)
    }

    /**
     * Joins text and mathml pieces in order, preferring the nested contents' text over the piece's
     * own; other types are skipped. A null list throws NullPointerException.
     */
    private fun iterateMathMlContent(contents: ArrayList<Content>?) : String {
        var selectionString = String()
        for (content in contents!!)
        {
            if(content.type.equals("text"))
                selectionString += (content.contents?.text ?: content.text)
            else if (content.type.equals("mathml"))
                selectionString += (content.contents?.text ?: content.text)
        }
        
        return selectionString
    }
    /**
     * Blocks page clicks, then opens the URL as an audio element.
     */
    fun playAudio(url: String) {
        this.setAsPageClickBlocked()
        val audioElement = InteractiveElement()
        audioElement.urn = url
        audioElement.type = ContentType.AUDIO
        launchInteractive(audioElement)
    }

    fun viewImage(src: String, type: String, caption: String) {
        this.setAsPageClickBlocked()
        val InteractiveElement = InteractiveElement()
        InteractiveElement.urn = src.updateLocalURL()
        InteractiveElement.type = ContentType.IMAGE
        InteractiveElement.highlightText = type
        InteractiveElement.imageCaption = caption.trim()
        launchInteractive(InteractiveElement)
    }

    /**
     * transcript arrives untyped; a Gson round trip to JSON and back turns it into Transcript
     * items, and any failure leaves the element without a transcript.
     */
    fun viewVideo(videoURL: String, subTitleURL: String, transcript: Any?) {
        this.setAsPageClickBlocked()
        val InteractiveElement = InteractiveElement()
        InteractiveElement.urn = videoURL
        InteractiveElement.type = ContentType.VIDEO;
        val myType =
            object : TypeToken<ArrayList<Transcript>>() {}.type
        try {
            val jsonArray = Gson()
            val json = jsonArray.toJson(transcript)
            val transcriptList: ArrayList<Transcript> = jsonArray.fromJson(json, myType)
            if (!transcriptList.isEmpty()) {
                InteractiveElement.transcriptList = transcriptList
            }
        } catch (ignored: Exception) {
        }

        InteractiveElement.highlightText = subTitleURL
        launchInteractive(InteractiveElement)
    }

    private fun launchInteractive(InteractiveElement: InteractiveElement) {
        if (bookConfiguration!!.interactiveHandler != null) {
            bookConfiguration!!.interactiveHandler.createInteractiveView(InteractiveElement)
        }
    }

    /**
     * A missing provider or environment gives the string "null".
     */
    override fun getEnvironment(): String {
        return credentialProvider?.environment.toString()
    }

    fun setNetworkStatus(networkStatus: Boolean?) {
        bv.setNetworkStatus(networkStatus)
    }

    /**
     * Removes every "::0", so "p3::0" becomes "p3".
     */
    override fun getCurrentMediaId(): String? {
        return credentialProvider?.currentMediaId?.replace("::0", "")
    }

    /**
     * Plain holder for a serialized range: start and end xpaths with offsets, plus element and
     * paragraph ids.
     */
    class Range {
        var end: String? = null
        var endOffset = 0
        var start: String? = null
        var startOffset = 0
        var elementId: String? = null
        var paragraphID: String? = null
    }
}

/**
 * Reverses getThemeName for sepia and night; any other string, "main" included, gives 1.
 */
internal fun String.parseThemeMode(): Int {
    return when {
        this == "sepia" -> {
            2
        }
        this == "night" -> {
            3
        }
        else -> {
            1
        }
    }
}

internal fun String.updateLocalURL(): String {
    return if (this.contains("/data/")) {
        "file://$this"
    } else {
        this
    }
}

/**
 * The theme's name in the book's theme list: 2 "sepia", 3 "night", anything else "main" (the
 * inverse of parseThemeMode).
 */
internal fun getThemeName(themeMode: Int): String = when (themeMode) {
    2 -> "sepia"
    3 -> "night"
    else -> "main"
}

/** The reader's font option as the viewer's font name; "default" leaves the book's font. */
internal fun getFontFamilyName(fontOption: Int): String = when (fontOption) {
    5 -> "Source Sans Pro"
    3 -> "Arial"
    2 -> "Verdana"
    4 -> "Times New Roman"
    else -> "default"
}

/** The reader's character case option as a text transform; "default" leaves the text as it is. */
internal fun getFontCharCase(charCase: Int): String = when (charCase) {
    1 -> "uppercase"
    else -> "default"
}

/** The reader's line spacing option as the viewer's line spacing; "default" keeps the book's. */
internal fun getFontLineSpace(lineSpace: Int): String = when (lineSpace) {
    1 -> "2.75em"
    2 -> "3.5em"
    else -> "default"
}

/** The reader's font size step (0..10) as the viewer's font size in points. */
internal fun getFontScale(step: Int): Float {
    val sizes = floatArrayOf(13f, 13f, 13.5f, 14f, 14.5f, 15f, 16f, 18f, 25f, 27f, 30f)
    // Clamps out-of-range steps, so -1 gives 13 and 12 gives 30.
    return sizes[step.coerceIn(0, sizes.size - 1)]
}
