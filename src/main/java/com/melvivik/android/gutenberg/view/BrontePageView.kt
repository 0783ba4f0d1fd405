/*
 * Hosts the book viewer inside a WebView. renderView loads a local index.html, runs a per-book
 * script built from index.js on every page start, and registers a JavaScript bridge named Android.
 * App-side calls become evaluateJavascript strings on viewerApi (annotations, spotlight, route,
 * updateTheme), with highlights and read-along ranges turned into JSON by Gson first. The
 * ViewerCallBack overrides either answer the viewer through javascript: URLs (auth token,
 * decryption completion) or forward to the BronteReaderCallBack given at construction. Display
 * state lives in fields, and each display setter resends the whole set through
 * updateDisplaySettings.
 */
package com.melvivik.android.gutenberg.view

import com.google.gson.Gson
import com.melvivik.android.gutenberg.model.BVSyleVikData
import com.melvivik.android.gutenberg.model.BVSDKAnnotation
import com.melvivik.android.gutenberg.model.Bookmark
import com.melvivik.android.gutenberg.model.MousePosition
import com.melvivik.android.gutenberg.model.SyleVikData
import com.melvivik.android.vegareader.model.Highlight
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.ActionMode
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.model.BVSDKLink
import com.melvivik.android.gutenberg.model.BVSDKMedia
import com.melvivik.android.gutenberg.model.Mark
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageData
import com.melvivik.android.vegareader.model.ThemeInfo
import java.io.FileInputStream
import java.util.Locale
import app.io.StreamReader
import org.json.JSONObject

/**
 * formatting properties declared as Int extension, mapping a saved setting index to its formatting value
 */
internal val Int.fontScale: Float
    get() = arrayOf(13f, 13f, 13.5f, 14f, 14.5f, 15f, 16f, 18f,
        25f, 27f, 30f)[this]

/**
 * Index 1 gives "caps"; every other index gives an empty string.
 */
internal val Int.fontCharCase: String
    get(){
        return if(this == 1){
            "caps"
        }else{
            ""
        }
    }

/**
 * Index 1 maps to "wide", 2 to "wider", and anything else, negatives included, to "default".
 */
internal val Int.fontLineSpace: String
    get(){
        return when (this) {
            1 -> {
                "wide"
            }
            2 -> {
                "wider"
            }
            else -> {
                "default"
            }
        }
    }

/**
 * Indexes 2 to 5 name a font; any other index falls through to "default".
 */
internal val Int.fontFamilyName: String
    get() = when (this) {
        3 -> {
            "Arial"
        }
        4 -> {
            "Times New Roman"
        }
        2 -> {
            "Verdana"
        }
        5 -> {
            "Sassoon Sans"
        }
        else -> {
            "default"
        }
    }

/**
 * Same mapping as getThemeName: 2 is sepia, 3 is night, anything else is main.
 */
internal val Int.themeName: String
    get(){
        return when (this) {
            2 -> {
                "sepia"
            }
            3 -> {
                "night"
            }
            else -> {
                "main"
            }
        }
    }

/**
 * Builds one BVSDKAnnotation per Highlight, in list order, and returns them as a JSON array for
 * viewerApi.annotations().load. Mouse position is fixed at 0,0 and overlap at false. elementId
 * takes the end xpath, while the bookmark carries the start xpath and both offsets. An empty list
 * gives the JSON text [].
 */
private fun List<Highlight>.convertToBVModel(): String {
    val bvHighlightList = mutableListOf<BVSDKAnnotation>()
    this.iterator().forEach() {
        val user = BVSDKAnnotation()
        user.annotationId = it.id
        user.annotationType = it.annotationType
        user.color = it.color
        user.selectedText = it.highlightText
        user.screenId = it.pageId
        user.mousePosition = MousePosition(positionX = 0.0F,positionY = 0.0F)
        user.isOverlappedSelection = false
        user.elementId = it.endOffsetXpath
        user.bookmark = Bookmark(start = it.startOffsetValue, end = it.endOffsetValue, false, it.startOffsetXpath)
        bvHighlightList.add(user)
    }
    val gson = Gson()
    return gson.toJson(bvHighlightList).toString()
}

private fun BVSyleVikData.covertToBvJson(syleVikData: SyleVikData): String {
    try{
        val marks: MutableList<com.melvivik.android.gutenberg.model.Mark> = mutableListOf()
        val mark = com.melvivik.android.gutenberg.model.Mark()

        val id = syleVikData.selector.replace("[id=","").replace("\"","").replace("]","")
        mark.backgroundColor = "red"
        mark.startOffset = syleVikData.sentenceStartOffset.toInt()
        mark.length = syleVikData.sentenceEndOffset.toInt() - syleVikData.sentenceStartOffset.toInt()

        val wordMark = com.melvivik.android.gutenberg.model.Mark()
        wordMark.backgroundColor = "red"
        wordMark.startOffset = syleVikData.wordStartOffset.toInt()
        wordMark.length = syleVikData.wordEndOffset.toInt() - syleVikData.wordStartOffset.toInt()

        marks.add(mark)
        marks.add(wordMark)

        val bvSyleVikData = BVSyleVikData()

        bvSyleVikData.mark = marks
        bvSyleVikData.selector = id

        val gson = Gson()
        return gson.toJson(bvSyleVikData).toString()
    }catch (e:Exception){
        e.printStackTrace()
        val gson = Gson()
        return gson.toJson(BVSyleVikData()).toString()
    }

}

/**
 * Single-highlight form of the list conversion above, with the same field mapping. Returns one
 * JSON object, which add, edit, delete and clearSelection all pass to the viewer.
 */
private fun Highlight.convertToBVModel(): String {
    val user = BVSDKAnnotation()
    user.annotationId = this.id
    user.annotationType = this.annotationType
    user.color = this.color
    user.selectedText = this.highlightText
    user.screenId = this.pageId
    user.mousePosition = MousePosition(positionX = 0.0F,positionY = 0.0F)
    user.isOverlappedSelection = false
    user.elementId = this.endOffsetXpath
    user.bookmark = Bookmark(start = this.startOffsetValue, end = this.endOffsetValue, false, this.startOffsetXpath)
    return Gson().toJson(user).toString()
}


/**
 * The BronteReaderCallBack passed in is kept in readerCallBack. It supplies the user id and token,
 * the environment and the decrypted file paths this view needs.
 */
class BrontePageView(context: Context, bronteReaderCallBack: BronteReaderCallBack) : WebView(context),
    ViewerCallBack {

    /**
     * Both lateinit paths are set by init under filesDir/bronteSDK; renderView calls init before
     * anything reads them.
     */
    private lateinit var indexHtmlPath: String
    private lateinit var indexJsPath: String
    /**
     * Evaluated at every onPageStarted, so it runs again for each load in this view, including the
     * delayed reload in renderView.
     */
    private var script: String = ""
    private var sHtml: String = ""
    /**
     * The WebView last reported by the client callbacks; it receives a new PageTouchListener each
     * time a page finishes.
     */
    private var webView: WebView? = null
    /**
     * Selector of the last spotlighted read-along element, recorded by highlightSyleVikSelection.
     */
    private var selectorId: String? = null
    var dataId: String? = null
    var sylevikPageId: String? = ""
    var continuousScroll: Boolean = false
    /**
     * -1 until a theme is set. 2 selects sepia and 3 selects night in getThemeVariantId and the
     * spotlight colors. Only 3 switches highlight patterns to the dark set.
     */
    var currThemeMode = -1
    var fontStyle = "default"
    /**
     * Inserted unquoted into themeOptions as a number; setFontScale stores the Float's text form,
     * for example "16.0".
     */
    var fontSize = "12"
    var fontCase = "default"
    var lineSpace = "default"
    var annotationObject: BVSDKAnnotation? = null
    var themeInfo: List<ThemeInfo>? = null
    var readerCallBack: BronteReaderCallBack = bronteReaderCallBack

    var isSwipeDetected: Boolean = false
    private var bookConfiguration: BookConfiguration? = null
    /**
     * Values for actionModeStatus. addNotesAndHighlightsTodb hands a highlight on only for the
     * first three.
     */
    private val TAKE_HIGHLIGHT = 1
    private val TAKE_NOTE = 2
    private val TAKE_FLASH_CARD = 3
    private val CREATE_SOCIAL_POST = 4
    private val CREATE_HIGHLIGHT_FOR_SELECTION = 5
    private val READ_ALONG_ACTION = 6
    /**
     * Starts at 0 and changes only through takeHighlight, takeNote, createFlashCard,
     * createHighlightForSelection and startSyleVikForSelection; delivering a highlight does not
     * reset it.
     */
    private var actionModeStatus = 0

    /**
     * Color stamped on highlights built in addNotesAndHighlightsTodb. createHighlightForSelection
     * sets "-", and takeNote sets a fixed hex color.
     */
    var highlightColor = ""
    /**
     * Updated from routeChanges; used as the route target when routeChangesCompleted replays a
     * pending annotation scroll.
     */
    var currentPageId = ""
    var page: Page? = null
    var showHighlight = false

    val pageId: String
        get() = currentPageId

    fun renderView(bookPath: String, pageID: String) {
        init(bookPath, pageID)
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webView = view
                // A fresh touch listener is attached on every page finish, replacing the previous
                // one.
                webView?.setOnTouchListener(PageTouchListener(this@BrontePageView, context))
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                view?.evaluateJavascript(script, null)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Every navigation first zooms back out. Returning true for http and https URLs
                // keeps them out of this WebView; file and other URLs still load here.
                view?.let { resetWebViewZoom(it) }
                webView = view
                return URLUtil.isNetworkUrl(request?.url.toString())
            }
        }
        loadDataWithBaseURL("file://$indexHtmlPath","$sHtml",
            "text/html", "UTF-8", null)
        // Handler() binds to the calling thread's Looper, so renderView must run on a thread that
        // has one, normally the main thread.
        Handler().postDelayed({
            reload()
        }, 1000)
    }

    /**
     * Turns on JavaScript, DOM storage and file and content access for the local viewer; remote
     * debugging follows the app's debuggable flag. index.html is read synchronously here, so a
     * missing file throws FileNotFoundException.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun init(bookPath: String, pageID: String) {
        // Color 0 is fully transparent, so whatever lies behind the view shows until the page
        // paints.
        setBackgroundColor(0)
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        indexHtmlPath = context.filesDir.absolutePath + "/bronteSDK/index.html"
        indexJsPath = context.filesDir.absolutePath + "/bronteSDK/index.js"
        // Must follow the path assignments above, because prepareScriptToOpenBook reads index.js
        // through indexJsPath.
        script = prepareScriptToOpenBook(bookPath, pageID)
        sHtml = StreamReader.readText(
            FileInputStream(indexHtmlPath))
        // Registered before renderView loads the page, so the bridge object is already in place
        // for that first load.
        addJavascriptInterface(JSInterface(this), "Android")
    }

    private fun injectJavascriptOnAppReaderWebView(sParam: String) {
        val handler = Handler()
        handler.post { injectJavascriptOnWebView(sParam) }
    }

    private fun injectJavascriptOnWebView(pageScript: String) {
        evaluateJavascript(pageScript, null)
    }

    /**
     * Three outcomes: no page gives an empty id, a page with an id gives that id, and a page
     * without one gives null. Only null makes addNotesAndHighlightsTodb drop the highlight.
     */
    private fun makePageId(): String? {
        return if (page != null) {
            if (page!!.id != null) page!!.id else null
        } else ""
    }

    /**
     * Fills the $path and $pageId placeholders in index.js and the user id placeholder. replace
     * substitutes every occurrence with the value as written, with no quoting.
     */
    private fun prepareScriptToOpenBook(path: String, pageId: String): String {
        val pearson_UID = readerCallBack.getPearsonUID()
        return StreamReader.readText(FileInputStream(indexJsPath))
            .replace("\$path", path)
            .replace("\$pageId", pageId)
            .replace("pearson_UID", pearson_UID)
    }

    /**
     * JSONObject.quote adds double quotes and escapes the text, producing a JavaScript string
     * literal. A null value first becomes "null" through toString, so the viewer gets the string
     * "null", not JS null.
     */
    private fun jsString(value: String?): String = JSONObject.quote(value.toString())

    private fun resetWebViewZoom(webView: WebView) {
        // zoomOut moves down one level per call, so the loop repeats until the minimum scale is
        // reached.
        while (webView.canZoomOut()) webView.zoomOut()
    }

    /**
     * Synchronous: the token is read from the callback and handed on at once, on the calling
     * thread.
     */
    private fun retrieveAuthToken(authTokenHandler: AuthTokenHandler) {
        val stringBuffer = readerCallBack.getPearsonToken()
        authTokenHandler.onTokenReceived(stringBuffer)
    }

    /**
     * Runs on the calling thread, whereas clearSyleVikSelection posts its script to the main
     * looper.
     */
    fun clearCulsorSelection() {
        evaluateJavascript("viewerApi.annotations().clearSelection()", null)
    }

    fun clearSyleVikSelection() {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            evaluateJavascript("viewerApi.spotlight().clear()", null)
        }
    }

    /**
     * Ignores null or empty text and turns non-breaking spaces into plain spaces. It copies the
     * first serialized range's xpaths and offsets into a new Highlight. The highlight is handed on
     * only when bookConfiguration and its highlightHandler exist and actionModeStatus is
     * highlight, note or flash card; in any other mode it is dropped.
     */
    @JavascriptInterface
    fun addNotesAndHighlightsTodb(
        serializeText: String?,
        highlightText: String?,
        color: String?,
        oldSerializeText: String?,
        isNote: Boolean,
        highlightId: String?,
        highlightDate: String?,
        chapterTitle: String?
    ) {
        var highlightText = highlightText
        if (highlightText != null && highlightText.isNotEmpty()) {
            highlightText = highlightText.replace("\u00A0", " ")
            val pageId = makePageId() ?: return
            val highlight = Highlight()
            highlight.serializedHighlight = serializeText
            val rangeList =
                Gson().fromJson<List<PXEPageView.Range>>(serializeText, object : TypeToken<List<PXEPageView.Range>>() {}.type)
            // Only the first range fills the xpath and offset fields; any further ranges remain
            // only in serializedHighlight.
            if (rangeList.isNotEmpty()) {
                highlight.paragraphId = rangeList[0].paragraphID
                highlight.startOffsetXpath = rangeList[0].start
                highlight.startOffsetValue = rangeList[0].startOffset
                highlight.endOffsetXpath = rangeList[0].end
                highlight.endOffsetValue = rangeList[0].endOffset
            }
            highlight.pageId = pageId
            // The page number falls back to 1 when no page is set.
            highlight.pageIndex = page?.pageNumber ?: 1
            highlight.created = System.currentTimeMillis()
            highlight.bookType = 13
            highlight.color = highlightColor
            highlight.highlightText = highlightText
            bookConfiguration?.let {
                if (it.highlightHandler != null) {
                    if (actionModeStatus == TAKE_HIGHLIGHT) it.highlightHandler
                        .onHighlightTaken(highlight) else if (actionModeStatus == TAKE_NOTE) it.highlightHandler
                        .onNoteTaken(highlight) else if (actionModeStatus == TAKE_FLASH_CARD) it.highlightHandler
                        .onEditFlashCard(highlight)
                }
            }
        }

    }

    fun clearSelection(highlight: Highlight) {
        evaluateJavascript(
            "viewerApi.annotations().clearSelection(" + highlight.convertToBVModel() + ")", null
        )
    }

    /**
     * Only records the mode and color, which a later addNotesAndHighlightsTodb call uses to pick
     * the handler method.
     */
    fun createFlashCard(color: String) {
        actionModeStatus = TAKE_FLASH_CARD
        highlightColor = color
    }

    /**
     * Mode 5 is not one that addNotesAndHighlightsTodb hands to a handler.
     */
    fun createHighlightForSelection() {
        actionModeStatus = CREATE_HIGHLIGHT_FOR_SELECTION
        highlightColor = "-"
    }

    /**
     * Splits filesList on commas and asks the callback for each path; an empty filesList still
     * makes one request with an empty path. The completion is called once the loop has issued
     * every request.
     */
    fun decrypt(screenId: String, filesList: String, completion: DecryptCompletion) {
        val filePathArray = filesList.split(",").toTypedArray()
        for (filePath in filePathArray) readerCallBack.getDecryptFilePath(filePath, DecryptFileCallback())
        completion.onCompletion(screenId)
    }

    fun deleteAnnotation(highlight: Highlight) {
        evaluateJavascript("viewerApi.annotations().delete(" + highlight.convertToBVModel() + ")", null)
    }

    fun editAnnotation(highlight: Highlight) {
        evaluateJavascript("viewerApi.annotations().edit(" + highlight.convertToBVModel() + ")", null)
    }

    /**
     * Sends the token to the page by calling updateAuthInfo(screenId, token) through a javascript:
     * URL posted to the UI thread.
     */
    override fun getAuthToken(screenId: String) {
        retrieveAuthToken(object : AuthTokenHandler {
            override fun onTokenReceived(token: String) {
                post {
                    loadUrl("javascript: updateAuthInfo(\"$screenId\", \"$token\");")
                }
            }
        })
    }

    /**
     * Locale.ROOT keeps the lowercasing independent of the device language.
     */
    override fun getEnvironment(): String {
        return readerCallBack.getEnvironment().lowercase(Locale.ROOT)
    }

    /**
     * Builds the highlight entry of themeOptions as an object literal with four colors: yellow,
     * pink, green and blue. Each has its hex and a pattern that uses the dark set only when
     * currThemeMode is 3. The leading space and the missing trailing comma suit its place as the
     * last entry in updateDisplaySettings.
     */
    private fun getHighlightColorString(): String {
        return (" highlight:{colors:[{id:\"yellow\",hex:\"" + BVHighlightColors.YELLOW_HIGH + "\","
                + "pattern:\"" + (if (currThemeMode == 3) BVHighlightColors.YELLOW_DARK_PAT else BVHighlightColors.YELLOW_LIGHT_PAT) + "\""
                + "},{id:\"pink\",hex:\"" + BVHighlightColors.PINK_HIGH + "\","
                + "pattern:\"" + (if (currThemeMode == 3) BVHighlightColors.PING_DARK_PAT else BVHighlightColors.PING_LIGHT_PAT) + "\""
                + "},{id:\"green\",hex:\"" + BVHighlightColors.GREEN_HIGH + "\","
                + "pattern:\"" + (if (currThemeMode == 3) BVHighlightColors.GREEN_DARK_PAT else BVHighlightColors.GREEN_LIGHT_PAT) + "\""
                + "},{id:\"blue\",hex:\"" + BVHighlightColors.BLUE_HIGH + "\","
                + "pattern:\"" + (if (currThemeMode == 3) BVHighlightColors.BLUE_DARK_PAT else BVHighlightColors.BLUE_LIGHT_PAT) + "\""
                + "}]}")
    }

    override fun getPearsonToken(): String {
        return readerCallBack.getPearsonToken()
    }

    /**
     * annotationData is non-null by type, so the false fallback applies only when
     * isOverlappedSelection itself is null.
     */
    fun getOverlappedSelection(annotationData: BVSDKAnnotation): Boolean = annotationData?.isOverlappedSelection ?: false

    /**
     * Converts a read-along position into the spotlight payload. The selector is stripped to the
     * bare id, for example [id="p12"] becomes p12. The first mark uses the sentence offsets and
     * the second the word offsets, both colored for the current theme. Any exception is printed,
     * and an empty BVSyleVikData is returned.
     */
    private fun getSyleVikData(syleVikData: SyleVikData): BVSyleVikData {
        var bVSyleVikData: BVSyleVikData
        try {
            // Strip the [id="..."] wrapper so only the element id remains
            val rmSelectorPrefix = syleVikData.selector.replace("[id=", "").replace("\"", "")
            val rmTowards = rmSelectorPrefix.replace("]", "")
            bVSyleVikData = BVSyleVikData()
            val mList: MutableList<Mark> = mutableListOf()
            val mark = Mark().also {
                it.backgroundColor = getWordTheme(currThemeMode)
                it.startOffset = syleVikData.sentenceStartOffset.toInt()
                it.length = syleVikData.sentenceEndOffset.toInt()
            }
            mList.add(mark)
            val nextMark = Mark().also {
                it.backgroundColor = getSentenceTheme(currThemeMode)
                it.startOffset = syleVikData.wordStartOffset.toInt()
                it.length = syleVikData.wordEndOffset.toInt()
            }
            mList.add(nextMark)
            bVSyleVikData.mark = mList
            bVSyleVikData.selector = rmTowards
            return bVSyleVikData
        } catch (e: Exception) {
            bVSyleVikData = BVSyleVikData()
            e.printStackTrace()
        }
        return bVSyleVikData
    }

    /**
     * Picks the variantId of the first theme whose lowercased variantName equals getThemeName for
     * the mode. Returns an empty id when themeInfo is null or nothing matches.
     */
    private fun getThemeVariantId(themeId: Int): String {
        val filteredThemeVariantId =
            themeInfo?.filter { it.variantName.lowercase(Locale.getDefault()) == getThemeName(themeId) }?.firstOrNull()?.variantId
        return filteredThemeVariantId ?: ""
    }

    /**
     * Night (3) and sepia (2) each have their own color; every other mode shares the light one.
     * getWordTheme below follows the same rule.
     */
    fun getSentenceTheme(theme: Int): String = when (theme) {
        3 -> "#302358FF"
        2 -> "#DBCEFFCC"
        else -> "#AE90FF80"
    }

    fun getWordTheme(theme: Int): String = when (theme) {
        3 -> "#4F2CB0FF"
        2 -> "#AE90FFB3"
        else -> "#DBCEFF99"
    }

    /**
     * Sends the spotlight payload to the viewer, then records its selector and the current page as
     * the read-along location; a null position does nothing.
     */
    fun highlightSyleVikSelection(
        syleVikData: SyleVikData?, isElementHighlightActive: Boolean,
        isSentenceHighlightActive: Boolean, isWordHighlightActive: Boolean
    ) {
        if (syleVikData == null) {
            return
        }
        val selectionRange = getSyleVikData(syleVikData)
        evaluateJavascript(
            "viewerApi.spotlight().apply(" + Gson().toJson(
                selectionRange
            ) + ")", null
        )
        selectorId = getSyleVikData(syleVikData).selector
        sylevikPageId = currentPageId
    }

    /**
     * The viewer takes a background flag, so the value is inverted: a foreground of true sends
     * false.
     */
    fun isAppForeGround(isForeground: Boolean) {
        evaluateJavascript("viewerApi.setIsAppBackgroundStatus(${!isForeground})", null)
    }

    /**
     * The list form calls load with a JSON array; the single form below calls add with one JSON
     * object.
     */
    fun loadAnnotation(highlights: List<Highlight>) {
        evaluateJavascript("viewerApi.annotations().load(" + highlights.convertToBVModel() + ")", null)
    }

    fun loadAnnotation(highlight: Highlight) {
        evaluateJavascript("viewerApi.annotations().add(" + highlight.convertToBVModel() + ")", null)
    }

    override fun onAnnotationRequest(annotationData: BVSDKAnnotation) {
        readerCallBack.onAnnotationRequest(annotationData)
    }

    /**
     * Does nothing when id is null. Example: id p1 and urn u send viewerApi.route("p1", { dataId:
     * "u", text: ''}).
     */
    fun navigateToPageById(id: String?, annotation: Highlight?, pageNumberUrn: String?) {
        if (id != null) {
            val highlightScrollScript = "viewerApi.route(" + jsString(id) + ", { dataId: " + jsString(pageNumberUrn) + ", text: ''" + "})"
            evaluateJavascript(highlightScrollScript, null)
        }
    }

    /**
     * Routes to pageUrn with id as the dataId, the reverse of navigateToPageById, where id is the
     * route target. Only type "Page" sends empty search text; every other type, and a null type,
     * sends keyWord.
     */
    fun navigateToPageByIdWithScroll(
        id: String?, annotation: Highlight?, keyWord: String?,
        pageUrn: String?, type: String?
    ) {
        var scriptString: String? = null
        if (type != null) {
            when (type) {
                "Page" -> {
                    scriptString =
                        "viewerApi.route(" + jsString(pageUrn) + ", { dataId: " + jsString(id) + ", text: ''" + "})"
                }
                "bookText" -> {
                    scriptString = "viewerApi.route(" + jsString(pageUrn) + ", { dataId: " + jsString(id) + ", text: " + jsString(keyWord) + "})"
                }
                "Glossary" -> {
                    scriptString = "viewerApi.route(" + jsString(pageUrn) + ", { dataId: " + jsString(id) + ", text: " + jsString(keyWord) + "})"
                }
                "Video" -> {
                    scriptString = "viewerApi.route(" + jsString(pageUrn) + ", { dataId: " + jsString(id) + ", text: " + jsString(keyWord) + "})"
                }
                "Figure" -> {
                    scriptString = "viewerApi.route(" + jsString(pageUrn) + ", { dataId: " + jsString(id) + ", text: " + jsString(keyWord) + "})"
                }
                else -> {
                    scriptString = "viewerApi.route(" + jsString(pageUrn) + ", { dataId: " + jsString(id) + ", text: " + jsString(keyWord) + "})"
                }
            }
        } else {
            scriptString = "viewerApi.route(" + jsString(pageUrn) + ", { dataId: " + jsString(id) + ", text: " + jsString(keyWord) + "})"
        }
        evaluateJavascript(scriptString, null)
    }

    /**
     * Tells the viewer decryption is done by calling decryptCompletion(screenId) on the UI thread
     * once decrypt reports completion.
     */
    override fun onDecrypt(screenId: String, filesList: String) {
        decrypt(screenId, filesList, object : DecryptCompletion {
            override fun onCompletion(screenId: String) {
                post {
                    loadUrl("javascript: decryptCompletion(\"$screenId\");")
                }
            }
        })
    }

    override fun onLinkClick(linkData: BVSDKLink) {
        readerCallBack.onLinkClick(linkData)
    }

    override fun onMediaClick(mediaData: BVSDKMedia) {
        readerCallBack.onMediaClick(mediaData)
    }

    override fun onPageChange(pageData: PageData) {
        readerCallBack.onPageChange(pageData)
    }

    override fun onPageClick() {
        readerCallBack.onPageClick()
    }

    /**
     * Stores the list, then reapplies the current theme on the UI thread, because
     * getThemeVariantId needs this list to find a variantId.
     */
    override fun receivedThemeInfo(theme: List<ThemeInfo>) {
        themeInfo = theme
        this.post {
            setBronteBookTheme(currThemeMode)
        }
    }

    /**
     * id is JSON text: {"id":"p5"} sets currentPageId to p5. Malformed JSON, or a missing id key,
     * throws JSONException.
     */
    override fun routeChanges(id: String) {
        currentPageId = JSONObject(id).get("id").toString()
        readerCallBack.onRouteChange(currentPageId)
    }

    /**
     * Replays a pending scroll set by scrollToHighlight. It routes again to currentPageId with the
     * stored annotation, then clears it so the replay happens once.
     */
    override fun routeChangesCompleted(id: String) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            annotationObject?.let {
                val scrollObject = Gson().toJson(it).toString()
                val highlightScrollScript =
                    "viewerApi.route(" + jsString(currentPageId) + ", { annotation: $scrollObject" + " })"
                evaluateJavascript(highlightScrollScript, null)
                annotationObject = null
            }
        }
    }

    fun refreshHighlights(highlight: Highlight) {
        loadAnnotation(highlight)
    }

    /**
     * Builds an annotation from the highlight, using highlightId and its stored position, unlike
     * the converters above, which use id and 0,0. It keeps the annotation for
     * routeChangesCompleted and routes to the highlight's page. With a null highlight every field
     * is null and the route target is the string "null".
     */
    fun scrollToHighlight(id: String?, annotation: Highlight?) {
        val highlightAct = BVSDKAnnotation()
        highlightAct.annotationId = annotation?.highlightId
        highlightAct.annotationType = annotation?.annotationType
        highlightAct.color = annotation?.color
        highlightAct.selectedText = annotation?.highlightText
        highlightAct.screenId = annotation?.pageId
        highlightAct.mousePosition = MousePosition(annotation?.positionX?.toFloat(), annotation?.positionY?.toFloat())
        highlightAct.isOverlappedSelection = false

        highlightAct.elementId = annotation?.endOffsetXpath
        val elementMap = Bookmark(annotation?.startOffsetValue, annotation?.endOffsetValue, false, annotation?.startOffsetXpath)
        highlightAct.bookmark = elementMap

        annotationObject = highlightAct
        dataId = id
        val scrollObject = Gson().toJson(annotationObject)
        val highlightScrollScript = "viewerApi.route(" + jsString(annotation?.pageId) + ", { annotation: $scrollObject" + " })"
        evaluateJavascript(highlightScrollScript, null)
    }

    /**
     * Both startActionMode overrides below return this mode and do not pass on the given callback.
     */
    fun selectionMode(): ActionMode {
        return SelectionActionMode()
    }

    fun setBronteBookTheme(themeMode: Int) {
        currThemeMode = themeMode
        updateDisplaySettings()
    }

    fun setFontCharCase(fontCharCase: Int) {
        fontCase = getFontCharCase(fontCharCase)
        updateDisplaySettings()
    }

    fun setFontLineSpace(fontLineSpace: Int) {

        lineSpace = getFontLineSpace(fontLineSpace)
        updateDisplaySettings()
    }

    fun setFontOptions(fontOptions: Int) {
        fontStyle = getFontFamilyName(fontOptions)
        updateDisplaySettings()
    }

    /**
     * The scale is truncated to a step, and getFontScale clamps it. So 3.9 becomes step 3 and size
     * "14.0", and 20 becomes step 10 and size "30.0".
     */
    fun setFontScale(scale: Float) {
        fontSize = getFontScale(scale.toInt()).toString()
        updateDisplaySettings()
    }

    /**
     * Posted to the main looper so any thread may call it; a null status reaches the script as the
     * literal null.
     */
    fun setNetworkStatus(isOnline: Boolean?) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            evaluateJavascript("viewerApi.onNetworkStatusChange($isOnline)", null)

        }
    }

    fun setPageProgression(isScrollable: Boolean) {
        continuousScroll = isScrollable
        updateDisplaySettings()
    }

    /**
     * Only an explicit true shows highlights; null and false both hide them.
     */
    fun showHighlight(showHighlights: Boolean?) {
        showHighlight = true == showHighlights
        evaluateJavascript("viewerApi.annotations().show($showHighlight)", null)
    }

    override fun startActionMode(callback: ActionMode.Callback?): ActionMode {
        return selectionMode()
    }

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode {
        return selectionMode()
    }

    /**
     * Mode 6 is only recorded; addNotesAndHighlightsTodb does not hand highlights on in this mode.
     */
    fun startSyleVikForSelection() {
        actionModeStatus = READ_ALONG_ACTION
    }

    fun takeHighlight(color: String) {
        actionModeStatus = TAKE_HIGHLIGHT
        highlightColor = color
    }

    fun takeNote() {
        actionModeStatus = TAKE_NOTE
        highlightColor = "#f8e81c"
    }

    /**
     * Rebuilds themeOptions from every current field and calls viewerApi.updateTheme in one
     * script, so any display setter resends all settings. Text values are quoted, while fontSize
     * and continuousScroll go in bare. variantId stays empty until receivedThemeInfo has supplied
     * themeInfo.
     */
    fun updateDisplaySettings() {
        val userDefinedTheme = "var themeOptions = { " +
                "   fontSelector: \"" + fontStyle + "\"," +
                "    fontSize: " + fontSize + "," +
                "    lineSpacing: \"" + lineSpace + "\"," +
                "    textTransform: \"" + fontCase + "\"," +
                "    continuousScroll: " + continuousScroll + " ," +
                "    variantId: \"" + getThemeVariantId(currThemeMode) + "\"," +
                getHighlightColorString() + "" +
                "  }\n"
        evaluateJavascript("$userDefinedTheme \n viewerApi.updateTheme(themeOptions)", null)
        println("Jordan updateDisplaySettings "+fontStyle)
    }
}
