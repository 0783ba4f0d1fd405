package com.melvivik.vegareader.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.expandable2.ExpandableItem3
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.TocChapter
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import com.melvivik.vegareader.belvivio.model.GlossaryResponse
import com.melvivik.vegareader.belvivio.model.LannoZaBook
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.altair.sdk.interactive.view.survey.QuestionDetails
import com.dratetia.altair.sdk.util.EmptyStringToNumberTypeAdapter
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.timeline.data.Event
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import java.io.File
import java.lang.reflect.Type

/**
 * Utility class.
 */
object AppUtil {
    fun getBookFolder(context: Context): String {
        val dir = File(context.filesDir.toString() + EpubExtractorService.getBooksPath(context))
        if (!dir.exists()) {
            dir.mkdir()
        }

        return dir.absolutePath
    }


    fun getThemeStyle(): Int {
        // Only 2 and 3 select sepia and dark. Any other value, including unknown ones, gets the
        // light style.
        return when(DataManager.currentTheme){
            3 -> R.style.studyDarkTheme
            2 -> R.style.studySepiaTheme
            else -> R.style.studyLightTheme
        }
    }

    /**
     * Returns the name of the current theme: "day", "sepia" or "night".
     */
    fun getThemeName(): String {
        return when (DataManager.currentTheme) {
            2 -> "sepia"
            3 -> "night"
            else -> "day"
        }
    }


    fun getFullScreenIcon(isFullScreenEnabled: Boolean, theme: Int): Int {
        return when (theme) {
            // Theme 3 uses black icons. Every other theme uses white.
            3 -> if (isFullScreenEnabled) R.drawable.ic_collapse_black else R.drawable.ic_expand_black
            else -> if (isFullScreenEnabled) R.drawable.ic_collapse_white else R.drawable.ic_expand_white
        }
    }

    /**
     * Get a file reference representing the directory and create it for the first time if necessary.
     *
     * @param destination the parent path of the directory.
     * @param dirName     the name of the directory.
     * @return File       a file reference representing the directory.
     */
    fun ensureDirectory(destination: String, dirName: String): File {
        // An empty dirName yields [destination] itself rather than a path ending in a separator.
        val root = if ("".equals(dirName, true)) dirName else File.separator + dirName
        val dir = File(destination + root)
        if (!dir.exists()) {
            // mkdirs also creates missing parents. Its result is not checked, so the returned File
            // may not exist.
            dir.mkdirs()
        }

        return dir
    }

    fun getToolbarTitleColor(theme: Int): Int {
        return when (theme) {
            2 -> R.color.color_toolbar_title_default
            3 -> R.color.color_toolbar_title_dark
            else -> R.color.color_toolbar_title_default
        }
    }


    fun getTitleDividerColor(theme: Int): Int {
        return when (theme) {
            2 -> R.color.title_divider_sepia_color
            3 -> R.color.title_divider_dark_color
            else -> R.color.title_divider_light_color
        }
    }


    /**
     * Parses JSON content to POJO model using Gson.
     *
     * @param source        JSON content.
     * @param classType     Parsed class type.
     * @return D            Parsed POJO class.
     */
    fun <D> parseJson(source: String, classType: Type): D? {
        try {
            val gson = Gson()
            // Gson returns null for empty input. Only JsonParseException is turned into null, and
            // other exceptions reach the caller.
            return gson.fromJson(source, classType)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Parses JSON content to POJO model using Gson with timeline Event and ImageItem deserializers.
     *
     * @param source        JSON content.
     * @param classType     Parsed class type.
     * @return D            Parsed POJO class.
     */
    fun <D> parseJsonWithImageItems(source: String, classType: Type): D? {
        val gson = GsonBuilder()
            .registerTypeAdapter(Event::class.java, DeserializerUtil.TimelineEventDateDeserializer())
            .registerTypeAdapter(ImageItem::class.java, DeserializerUtil.ImageItemCaptionDeserializer())
            .create()

        try {
            return gson.fromJson(source, classType)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Parses JSON content to POJO model using Gson with timeline Event and VideoItem deserializers.
     *
     * @param source        JSON content.
     * @param classType     Parsed class type.
     * @return D            Parsed POJO class.
     */
    fun <D> parseJsonWithVideoItems(source: String, classType: Type): D? {
        val gson = GsonBuilder()
            .registerTypeAdapter(Event::class.java, DeserializerUtil.TimelineEventDateDeserializer())
            .registerTypeAdapter(VideoItem::class.java, DeserializerUtil.VideoItemCaptionDeserializer())
            .create()
        try {
            return gson.fromJson(source, classType)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Parse Altair survey output.
     */
    fun parseSurveyQuestions(content: String): ArrayList<Question>? {
        val listType = object : TypeToken<List<QuestionDetails>>() {
        }.type
        val questionDetailsList = parseJson<List<QuestionDetails>>(content, listType)
        // Returns null both when parsing fails and when the list is empty. An empty list is never
        // returned.
        val transformedList = questionDetailsList?.takeIf { it.isNotEmpty() }?.let { detailsList ->
            ArrayList<Question>().apply {
                detailsList.forEach { questionDetail ->
                    val question = questionDetail.question
                    add(Question(questionDetail.questionUrn, question.title, question.type, question.banner, question.prompt, question.authoredFeedback, question.surveyResults, question.maxChoices, question.choices))
                }
            }
        }

        return transformedList
    }

    /**
     * Parses JSON content to POJO model using Gson, reading empty strings as numbers.
     *
     * @param source        JSON content.
     * @param classType     Parsed class type.
     * @return D            Parsed POJO class.
     */
    fun <D> parseJsonLenient(source: String, classType: Type): D? {
        try {
            val gson = GsonBuilder()
                .registerTypeAdapter(Int::class.javaObjectType, EmptyStringToNumberTypeAdapter())
                .registerTypeAdapter(Int::class.javaObjectType, EmptyStringToNumberTypeAdapter())
                .create()
            return gson.fromJson(source, classType)
        } catch (e: Exception) {
            return null
        }
    }

    @Suppress("DEPRECATION")
    fun applyWindowTheme(currentTheme: Int, activity: Activity) {
        activity.window.run {
            // The status bar colour only takes effect when the window draws the system bar
            // background and the status bar is not translucent.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        when (currentTheme) {
            2 -> {
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.color_sepia_theme)
                // Light mode gives dark status bar icons on the sepia and default backgrounds.
                // Night turns it off.
                setStatusBarLightMode(true, activity)
            }
            3 -> {
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.color_dark_theme)
                setStatusBarLightMode(false, activity)
            }
            1 -> {
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.color_default_theme)
                setStatusBarLightMode(true, activity)
            }
            else -> {
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.color_default_theme)
                setStatusBarLightMode(true, activity)
            }
        }
    }

    fun createLannoZaBook(context: Context): LannoZaBook {
        val lannoZaPath = getLannoZaPath(DataManager.productId, context)
        val lannoZaMediaPath = getLannoZaMediaPath(DataManager.productId, context)

        val lannoZaBook = LannoZaBook()
        lannoZaBook.indexId = DataManager.indexId
        lannoZaBook.lannoZaPath = lannoZaPath
        lannoZaBook.lannoZaMediaPath = lannoZaMediaPath

        return lannoZaBook
    }

    fun getLannoZaPath(productId: String, context: Context): String {
        // For product "123" this ends in "123/lannoza_123.json". The media file below sits in
        // the same folder.
        return context.filesDir.path + EpubExtractorService.getBooksPath(context) + productId + "/" + "lannoza_" + productId + ".json"
    }

    fun getLannoZaMediaPath(productId: String, context: Context): String {
        return context.filesDir.path + EpubExtractorService.getBooksPath(context) + productId + "/" + "lannoza_media_" + productId + ".json"
    }

    /**
     * Returns the top-level chapter of the current book whose id matches the item's id.
     */
    fun getChildrenForItem(expandableItem: ExpandableItem3): Children? {
        val bookToc = DataManager.bookToc
        if (bookToc != null) {
            for (children in getAllChildren(bookToc)) {
                // Exact, case-sensitive id match. The first matching top-level chapter wins.
                if (children.id.equals(expandableItem.id, ignoreCase = false)) {
                    return children
                }
            }
        }
        return null
    }

    /**
     * Builds the path of a file below the book's OPS folder.
     */
    fun getOpsFilePath(relativePath: String, basePath: String): String {
        val opsPath = "$basePath/OPS/"
        return if (relativePath.contains("/OPS/")) {
            // Only the text after the first "/OPS/" is kept. "x/OPS/xhtml/ch1.xhtml" becomes
            // "<basePath>/OPS/xhtml/ch1.xhtml".
            opsPath + relativePath.split("/OPS/")[1]
        } else if (relativePath.contains("../")) {
            // "../images/a.png" becomes "<basePath>/OPS/images/a.png".
            opsPath + relativePath.split("../")[1]
        } else {
            opsPath + relativePath
        }
    }

    /**
     * Resolves [relativePath] against the folder of [filePath] on the host of the cover image.
     */
    fun resolveResourceUrl(filePath: String, coverImagePath: String, relativePath: String): String {
        val authority = getBaseAuthority()
        val urlComponents = Uri.parse(coverImagePath).buildUpon().authority(authority).build()
        // Keeps everything before the first "/OPS/" of the cover path, with its authority replaced
        // by getBaseAuthority(), and appends "/OPS/". All resolved URLs are rooted there.
        val opsBase = urlComponents.toString().split("/OPS/")[0] + "/OPS/"
        // The fragment and query are dropped so they cannot leak into the folder computed below.
        val url = Uri.parse(if (filePath.contains("#")) filePath.split("#")[0] else filePath)
            .buildUpon().clearQuery().build()
        // For "…/OPS/text/ch1.xhtml", the part after "/OPS/" is "text/ch1.xhtml". Cutting at the
        // first "." gives "text/ch1", and dropping the file name gives "text". This is null when
        // filePath has no "/OPS/", and then only the OPS root is used.
        val chapterFolder = url.toString().split("/OPS/").getOrNull(1)
            ?.split(".")?.get(0)
            ?.split("/")?.dropLast(1)
            ?.joinToString("")
        val folderPath = chapterFolder?.let { "$it/" }
        val basePath = opsBase + (folderPath ?: "")
        return normalizeUrl(
            if (relativePath.contains("/OPS/")) {
                // A relativePath of "…/OPS/images/a.png" becomes "<opsBase>text/../images/a.png"
                // before normalizeUrl. The "../" steps back out of the chapter folder.
                basePath + "../" + relativePath.split("/OPS/")[1]
            } else {
                basePath + relativePath
            }
        )
    }

    /**
     * Converts density-independent pixels (dp) to pixels (px).
     */
    fun dpToPx(dp: Int): Int {
        // Uses the system display density and truncates. 10 dp at density 2.625 gives 26 px.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * Returns the id of the first chapter whose title contains [mainChapterName], or an empty string.
     */
    fun findChapterIdByName(mainChapterName: String?, bookToc: BookToc, toc: Toc): String {
        bookToc.children?.forEachIndexed { index, children ->
            children.title?.let { title ->
                // String `contains()` is case sensitive.
                if (mainChapterName != null && title.contains(mainChapterName)) {
                    // A matching chapter with a null id gives "", the same result as no match. A
                    // null name never matches.
                    return children.id ?: ""
                }
            }
        }

        return ""
    }

    /**
     * Returns the index of the page with the given id, ignoring case, or -1.
     */
    fun getPageIndex(pageId: String, pages: ArrayList<Page>): Int {
        pages.forEachIndexed { index, page ->
            if (page.id.equals(pageId, ignoreCase = true)) {
                return index
            }
        }
        return -1
    }

    fun toGlossaryTermContent(glossaryContent: GlossaryResponse.GlossaryContent): GlossaryContent {
        val isWordValid = isValidText(glossaryContent.word)
        var textSemantics: List<GlossaryResponse.TextSemantic>? = null
        // The word takes priority. Text semantics are only taken from the term, so a valid word is
        // always paired with null semantics. The result is null when neither is valid text.
        val word = if (isWordValid) {
            glossaryContent.word
        } else if (glossaryContent.term != null && isValidText(glossaryContent.term!!.text)) {
            glossaryContent.term?.let { term ->
                textSemantics = term.textSemantics
                term.text
            }
        } else {
            null
        }
        return GlossaryContent(
            word,
            GlossaryMapper.toMathmlContent(glossaryContent.mathml),
            GlossaryMapper.toTextSemantics(textSemantics)
        )
    }

    /**
     * Builds the TOC from [toc] and saves it, unless a saved TOC with ids already exists.
     */
    fun createTocFile(courseId: String, toc: Toc) {
        val savedItems = getSavedToc(courseId, false)
        var cachedItems = savedItems
        if (savedItems != null) {
            for (savedItem in savedItems) {
                // A single saved item without an id discards the whole saved TOC. Once the file is
                // gone, later items in the loop have no file to delete.
                if (savedItem.id.isNullOrEmpty()) {
                    // A saved TOC with items lacking ids is removed so it is built again.
                    val file = File(getTocFilePath(courseId, false))
                    if (file.exists()) {
                        deleteFile(file)
                        cachedItems = null
                    }
                }
            }
        }
        // The TOC is built only when no saved TOC was read or it was just deleted. A saved TOC
        // with ids is left untouched even if [toc] differs.
        if (cachedItems == null) {
            val expandableItems = ArrayList<ExpandableItem3>()
            val tocChapters = ArrayList<TocChapter>()
            val tocItems = toc.tocItems
            // A null tocItems list writes nothing, so the next call tries to build again.
            if (tocItems != null) {
                for (tocItem in tocItems) {
                    val parentItem = ExpandableItem3()
                    val pageNumber = tocItem.pageno.toString()
                    parentItem.title = tocItem.label
                    // A page number of -1 stands in for "no page", and the item's uri is stored as
                    // its page instead.
                    parentItem.page = if (tocItem.pageno == -1) tocItem.uri else pageNumber
                    // Without an itemId the id falls back to the page number, e.g. "parent_12".
                    // Chapter items use the same prefix, so a parent and a chapter on the same
                    // page get equal ids.
                    parentItem.id = if (!TextUtils.isEmpty(tocItem.itemId)) formatPageId(tocItem.itemId) else "parent_$pageNumber"
                    val chapterItems = ArrayList<ExpandableItem3>()
                    for (eachChapterItem in tocItem.subItems) {
                        val chapterPageNumber = eachChapterItem.pageno.toString()
                        val chapterItem = ExpandableItem3()
                        chapterItem.title = eachChapterItem.label
                        chapterItem.page = if (eachChapterItem.pageno == -1) eachChapterItem.uri else chapterPageNumber
                        chapterItem.id = if (!TextUtils.isEmpty(eachChapterItem.itemId)) formatPageId(eachChapterItem.itemId) else "parent_$chapterPageNumber"
                        val subChapterItems = ArrayList<ExpandableItem3>()
                        // Each chapter adds two TocChapter rows, a main heading then a child row.
                        // Both carry the same page number and label.
                        val mainChapter = TocChapter()
                        mainChapter.chapterId = eachChapterItem.pageno.toString()
                        mainChapter.mainChapterName = eachChapterItem.label
                        mainChapter.childChapterName = eachChapterItem.label
                        mainChapter.isMainHeading = true
                        tocChapters.add(mainChapter)
                        val childChapter = TocChapter()
                        childChapter.chapterId = eachChapterItem.pageno.toString()
                        childChapter.mainChapterName = eachChapterItem.label
                        childChapter.childChapterName = eachChapterItem.label
                        childChapter.isMainHeading = false
                        tocChapters.add(childChapter)
                        if (eachChapterItem.subItems != null) {
                            addSubChapters(tocChapters, eachChapterItem, subChapterItems, true)
                        }
                        chapterItem.subItems = subChapterItems
                        chapterItems.add(chapterItem)
                    }
                    parentItem.subItems = chapterItems
                    expandableItems.add(parentItem)
                }
                // Only the top two levels are built here. Deeper levels are filled into
                // subChapterItems by addSubChapters.
                writeToFile(getTocFilePath(courseId, false), expandableItems)
            }
        }
    }

    fun getSavedToc(courseId: String, isCiteBook: Boolean): List<ExpandableItem3>? {
        // isCiteBook picks which TOC file is read. createTocFile always reads and writes the
        // non-cite file.
        return readTocFromFile(getTocFilePath(courseId, isCiteBook))
    }

    fun getGlossaryItems(glossaryResponse: GlossaryResponse?): ArrayList<GlossaryItem> {
        val glossaryItems = ArrayList<GlossaryItem>()
        glossaryResponse?.items?.let { items ->
            for (content in ArrayList(items)) {
                if (content != null) {
                    val glossaryDefinition = content.glossaryDefinition
                    // Entries without definition text or an itemid are skipped, so the result can
                    // be shorter than the input. It is empty for a null response.
                    if (glossaryDefinition?.text != null && content.itemid != null) {
                        val termContent = toGlossaryTermContent(content)
                        val definitionContent = GlossaryMapper.toDefinitionContent(content.glossaryDefinition!!)
                        glossaryItems.add(GlossaryItem(termContent, definitionContent, content.itemid!!, null))
                    }
                }
            }
        }
        return glossaryItems
    }

    fun getGlossaryResponse(productId: String): GlossaryResponse? {
        return readGlossary(getGlossaryPageUrn(productId))
    }

}
