package com.dratetia.aqua.utils

import android.app.Application
import android.net.Uri
import android.util.Log
import android.util.Patterns
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import com.google.gson.Gson
import com.dratetia.aqua.bookShelf.model.ChapterAndPagesInfo
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaType
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.hotspot.model.Hotspot
import com.dratetia.aqua.toc.repo.model.Children
import com.dratetia.aqua.toc.repo.model.Page
import com.dratetia.aqua.toc.repo.model.TocResponse
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern

class TocMultimediaProcessor {

    /**
     * Group 1 captures an optional opening quote and \1 requires the same closing quote, so group
     * 2 is the bare name. For example, attachment; filename="a.pdf" gives a.pdf. The $ anchor
     * means the filename parameter must come last in the header.
     */
    private val contentDispositionPattern: Pattern = Pattern.compile(
        "attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
        Pattern.CASE_INSENSITIVE
    )

    /**
     * Recursively walks the children of a custom TOC node and removes leaf items
     * whose role does not match [bookRoleType]. Also sets the resolved media type
     * on each kept leaf node.
     */
    private fun filterByRole(
        children: MutableList<Children>,
        bookRoleType: String?
    ) {
        // The explicit iterator allows removal while walking the list. A node that has children is
        // never removed here, even if its role does not match or all its leaves get dropped. Only
        // matching leaves get a media type.
        val iterator = children.iterator()
        while (iterator.hasNext()) {
            val child = iterator.next()
            if (child.children.isNullOrEmpty().not()) {
                filterByRole(child.children, bookRoleType)
            }
            else if (DeviceUtility.roleMatches(child.role, bookRoleType).not()){
                iterator.remove()
            }
            else{
                child.mediaType = resolveMediaType(child.uri, child.linkTypeID)
            }
        }
    }

    fun filterToc(
        tocResponse: TocResponse,
        bookRoleType: String?
    ): TocResponse {
        val children = tocResponse.children
        // drop glossary entries
        children.removeAll { childItem -> "glossary".equals(childItem.type, ignoreCase = true) }
        // filter custom nodes by role
        filterCustomByRole(children, bookRoleType)
        return tocResponse
    }
    /**
     * Removes 'custom' nodes whose own role fails [DeviceUtility.roleMatches].
     * Kept custom nodes have their descendants filtered via [filterByRole] and
     * their media type resolved.
     */
    private fun filterCustomByRole(children: MutableList<Children>?, bookRoleType: String?) {
        // A null list is a no-op. Only "custom" nodes are examined, and the role is checked before
        // descending, so a removed custom subtree is never walked.
        val iterator = children?.iterator() ?: return
        while (iterator.hasNext()) {
            val child = iterator.next()
            if ("custom".equals(child.type, ignoreCase = true)) {
                if (DeviceUtility.roleMatches(child.role, bookRoleType)) {
                    if (child.children.isNullOrEmpty().not()) {
                        filterByRole(child.children, bookRoleType)
                    }
                    child.mediaType = resolveMediaType(child.uri, child.linkTypeID)
                } else {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Resolves relative audio paths found in the TOC against the course audio base
     * path. Returns the (mutated) response together with the resolved [Page] entries.
     *
     * For the ETEXT1_PDF, ETEXT_EPUB_BRONTE and ETEXT_BV_BRONTE course types the
     * slate entries are walked; for other course types the children tree is walked.
     */
    fun collectAudioPages(
        tocResponse: TocResponse,
        courseType: String?
    ): Pair<TocResponse, List<Page>> {
        val basePath = buildString {
            tocResponse.audioMetadata?.basePath?.let { append(it) }
            tocResponse.audioMetadata?.assetTypes?.get(0)?.let { assetType ->
                if (assetType.versionId.isNullOrBlank().not()) append(assetType.versionId)
                if (assetType.uri.isNullOrBlank().not()) append(assetType.uri)
            }
        }
        val audioPages: MutableList<Page> = ArrayList()
        if (courseType == "ETEXT1_PDF" || courseType == "ETEXT_EPUB_BRONTE" || courseType == "ETEXT_BV_BRONTE")
            resolveAudioUrls(tocResponse.slates, basePath, audioPages)
        else
            resolveAudioUrls(tocResponse.children, basePath, audioPages)

        // The returned response is the same instance that was passed in, now mutated.
        return tocResponse to audioPages
    }

    /**
     * Returns the directory for downloaded extra content of [bookId].
     * Does not create the directory — callers should ensure it exists before writing.
     */
    fun getExtraContentDir(context: Application, bookId: String): File {
        val bookDir = BookShelfUtility().getBookDirectory(context, bookId)
        // The path is only built here, and nothing is created on disk.
        return File(bookDir + File.separator + "ExtraContent")
    }

    /**
     * Returns the full local file path for [url] stored inside [dirPath].
     * The file name is derived from the normalised URL.
     */
    fun buildFilePath(url: String, dirPath: String): String =
        "$dirPath/${hashedFileName(normalizeUrl(url))}"

    fun normalizeUrl(imagePath: String?): String =
        imagePath?.let {
            when {
                it.startsWith("http://") -> DeviceUtility.toHttpsUrl(it) ?: ""
                it.startsWith("https://") -> it
                else -> "https://$it"
            }
        } ?: ""

    fun getHotspotFilePath(booDirectoryPath: String, fileName: String): String =
        "${createHotspotDirectory(booDirectoryPath)}/$fileName"

    fun getMultimediaFilePath(context: Application, bookId: String, url: String?): String? =
        if (isDownloadableUrl(url)) {
            // The downloadability check uses the raw URL, while the file name comes from the
            // normalised one.
            val normalizeUrl = (normalizeUrl(url))
            val hashedFileName = hashedFileName(normalizeUrl)
            getChapterMultimediaDir(context, bookId) + "/$hashedFileName"
        } else null

    /**
     * Creates (if needed) and returns the directory used to cache chapter-level
     * multimedia files for a book.
     */
    fun getChapterMultimediaDir(context: Application, bookId: String): String {
        val bookDirectoryPath = BookShelfUtility().getBookDirectory(context, bookId)
        return getOrCreateDirectory(
            bookDirectoryPath,
            "chapter_multimedia_content"
        ).absolutePath
    }

    /**
     * Resolves the local filename to use for a downloaded file.
     *
     * Priority order:
     * 1. The [contentDisposition] header.
     * 2. Last path segment of the URL.
     * 3. The fixed fallback "downloadfile".
     *
     * If no recognisable extension is found an appropriate one is derived from
     * [mimeType]. If [mimeType] conflicts with the file name's extension the
     * MIME-type extension wins.
     */
    fun resolveFileName(
        url: String,
        contentDisposition: String?,
        mimeType: String?
    ): String {
        var fileName = contentDisposition?.let { disposition ->
            parseContentDispositionFilename(disposition)
                ?.let { rawName ->
                    val lastSlash = rawName.lastIndexOf('/') + 1
                    // This drops any directory part sent in the header. "x/y/a.pdf" becomes
                    // "a.pdf". With no slash, lastIndexOf + 1 is 0 and the name is kept whole.
                    if (lastSlash > 0) rawName.substring(lastSlash) else rawName
                }
        }

        // 2. Try to derive a file name from the URL path.
        if (fileName == null) {
            var urlPath = Uri.decode(url)
            if (urlPath != null) {
                // This strips the query, so ".../b.mp3?x=1" yields "b.mp3". A path ending in "/"
                // gives no name and falls through to the fixed fallback.
                val queryIdx = urlPath.indexOf('?')
                if (queryIdx > 0) urlPath = urlPath.substring(0, queryIdx)
                if (!urlPath.endsWith("/")) {
                    val lastSlash = urlPath.lastIndexOf('/') + 1
                    if (lastSlash > 0) fileName = urlPath.substring(lastSlash)
                }
            }
        }

        // 3. Ultimate fallback.
        if (fileName == null) fileName = "downloadfile"

        // The split uses the first dot, but the MIME check below reads the text after the last
        // dot. For "a.tar.gz", base is "a", the kept extension is ".tar.gz" and the checked
        // extension is "gz".
        val dotIdx = fileName.indexOf('.')
        val base: String
        val extension: String

        if (dotIdx < 0) {
            // No extension in the resolved name — derive one from the MIME type.
            base = fileName
            extension = mimeType
                ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it)?.let { e -> ".$e" } }
                ?: if (mimeType?.lowercase()?.startsWith("text/") == true)
                    if (mimeType.equals("text/html", ignoreCase = true)) ".html" else ".txt"
                else ".bin"
        } else {
            // Extension present — verify it agrees with the given MIME type.
            val urlExtMime = if (mimeType != null) {
                val urlExt = fileName.substring(fileName.lastIndexOf('.') + 1)
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(urlExt)
            } else null
            // Only a conflict between two known MIME types changes the suffix. The MIME type's
            // extension then replaces everything after the first dot.
            extension = if (mimeType != null &&
                urlExtMime != null && !urlExtMime.equals(mimeType, ignoreCase = true)
            ) {
                // MIME type disagrees with the extension — trust the MIME type.
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                    ?.let { ".$it" } ?: fileName.substring(dotIdx)
            } else {
                fileName.substring(dotIdx)
            }
            base = fileName.substring(0, dotIdx)
        }

        return "$base$extension"
    }

    /**
     * Returns the [MimeTypeMap] MIME type for the extension found in [url].
     * Returns null when the extension is absent or unrecognised.
     */
    private fun getMimeType(url: String?): String? {
        var type: String? = null
        if (url != null) {
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            // getFileExtensionFromUrl ignores any query or fragment, and endsWith then rejects
            // such URLs. As a result, "a.mp3?x=1" has no type here and is not downloadable.
            if (extension != null && url.endsWith(extension)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }
        }
        return type
    }

    /**
     * The excluded suffixes are checked before the MIME lookup and are case-sensitive. Any
     * remaining URL is downloadable only when its extension maps to a known MIME type.
     */
    private fun isDownloadableUrl(url: String?): Boolean {
        return if (url.isNullOrEmpty())  false
        else when {
            url.endsWith(".flv") -> false
            url.endsWith(".swf") -> false
            url.endsWith(".htm") -> false
            url.endsWith(".html") -> false
            url.endsWith(".aspx") -> false
            getMimeType(url).isNullOrEmpty().not() -> true
            else -> false
        }
    }

    private fun parseContentDispositionFilename(contentDisposition: String?): String? {
        return try {
            val m: Matcher = contentDispositionPattern.matcher(contentDisposition)
            if (m.find()) {
                return m.group(2)
            }
            null
        } catch (ise: IllegalStateException) {
            // This function is defined as returning null when it can't parse the header
            null
        }
    }

    /**
     * Recursively collects the downloadable asset URLs of a custom basket tree
     * into [urlList] and returns it.
     */
    fun collectAssetUrls(
        customBasketList: List<Children>,
        chapterId: String,
        courseId: String,
        bookId: String,
        urlList: ArrayList<MultimediaUrlsEntity>
    ): List<MultimediaUrlsEntity> {
        customBasketList.forEach { child ->
            when (child.type) {
                "custom" -> collectAssetUrls(child.children, chapterId, courseId, bookId, urlList)
                "asset" -> {
                    // The raw uri must match WEB_URL, and its normalised form must also be
                    // downloadable. Page is empty because basket assets are not tied to a page.
                    // Node types other than custom and asset are skipped.
                    if (Patterns.WEB_URL.matcher(child.uri).matches() && isDownloadableUrl(TocMultimediaProcessor().normalizeUrl(child.uri)))
                        urlList.add(
                            MultimediaUrlsEntity(
                                courseId = courseId,
                                bookId = bookId,
                                chapterId = chapterId,
                                url = child.uri,
                                page = ""
                            )
                        )
                }
            }
        }
        // This is the same list the caller passed in, with the new entries appended.
        return urlList
    }

    /**
     * Builds one [MultimediaEntity] per custom basket node, each carrying the
     * downloadable asset URLs found beneath that node.
     */
    fun getCustomBasketMultimedia(
        customBasketList: List<Children>?,
        courseId: String,
        bookId: String
    ): List<MultimediaEntity> {
        val multimediaList: ArrayList<MultimediaEntity> = arrayListOf()
        // Only top-level custom nodes count. A node with null children produces no entity, while
        // one with empty children produces an entity with zero assets.
        customBasketList?.filter { it.type == "custom" }?.forEach { customBasketItem ->
            customBasketItem.children?.let { children ->
                val assetsUrls = collectAssetUrls(
                    children, customBasketItem.id,
                    courseId, bookId, arrayListOf()
                )
                multimediaList.add(
                    MultimediaEntity(
                        chapterId = customBasketItem.id,
                        courseId = courseId,
                        bookId = bookId,
                        title = customBasketItem.title,
                        type = MultimediaType.CUSTOM_BASKET.value,
                        count = assetsUrls.size,
                        downloadStatus = MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value,
                        pageList = null,
                        isSelected = false,
                        urlList = assetsUrls
                    )
                )
            }
        }
        return multimediaList
    }

    fun buildHotspotMultimedia(bookId: String, courseId: String,
                               hotspotData: List<Hotspot>?,
                               tocData: TocResponse?): List<MultimediaEntity>  {
        val multimediaList = ArrayList<MultimediaEntity>()
        // A null TOC gives an empty result. Every chapter gets an entity, even one with no assets.
        buildChapterInfo(tocData?.children ?:return multimediaList).forEach { chapter ->
             val assetList = arrayListOf<MultimediaUrlsEntity>()
            // Only the first hotspot entry for each page is used. The map call is used only for
            // its add side effect.
            chapter.pages.forEach { pageNo->
                hotspotData?.find { it.pageNo == pageNo }?.children?.filter { hotspot -> hotspot.linkTypeId.isDisplayableLinkType()  && isDownloadableUrl(hotspot.linkUri) }?.map { hotspotChild ->
                    assetList.add(MultimediaUrlsEntity(
                        courseId = courseId, bookId = bookId,
                        chapterId = chapter.chapterId, url = hotspotChild.linkUri ?: "",
                        page = pageNo
                    ))
                }
            }
            multimediaList.add(
                MultimediaEntity(
                    chapterId = chapter.chapterId,
                    courseId = courseId,
                    bookId = bookId,
                    title = chapter.title,
                    type = MultimediaType.HOTSPOT.value,
                    count = assetList.size,
                    downloadStatus = MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value,
                    pageList = Gson().toJson(chapter.pages),
                    isSelected = false,
                    urlList = assetList
                )
            )
        }
        return multimediaList
    }

    /**
     * Link types 5, 8, 11 and 15 are excluded. Type 5 is also the id that resolveMediaType maps to
     * PAGE_TYPE.
     */
    fun Int.isDisplayableLinkType(): Boolean =
        this != 5 &&
                this != 8 &&
                this != 11 &&
                this != 15

    private fun createHotspotDirectory(booDirectoryPath: String): String =
        getOrCreateDirectory(booDirectoryPath, "Hotspot").absolutePath

    /**
     * Builds one [ChapterAndPagesInfo] per non-custom top-level TOC node. A node
     * without children contributes its own page number; otherwise the page numbers
     * of all its descendants are collected.
     */
    private fun buildChapterInfo(tocResponse: List<Children>): ArrayList<ChapterAndPagesInfo> {
        val chapterPages = ArrayList<ChapterAndPagesInfo>()
        // Top-level custom nodes are skipped. A childless node contributes only its own page
        // number.
        tocResponse.filter { it.type != "custom" }.forEach { tocItem ->
            val pageInfo: List<String> =
                if (tocItem.children.isNullOrEmpty()) arrayListOf(tocItem.pageno) else
                    collectPageNumbers(tocItem.children, arrayListOf())
            chapterPages.add(
                ChapterAndPagesInfo(
                    tocItem.id,
                    tocItem.title,
                    pageInfo
                )
            )
        }
        return chapterPages
    }

    private fun resolveMediaType(content: String?, linkTypeId: Int): String? {
        // Link type 5 is checked before the content, so it gets PAGE_TYPE even when uri is null or
        // empty.
        if (linkTypeId == 5) return "PAGE_TYPE"

        if (content.isNullOrEmpty()) return null

        // Suffix matching is case-sensitive. Any other non-empty content is treated as "URL".
        return when {
            content.endsWith(".mp3") -> "AUDIO_TYPE"
            content.endsWith(".jpg") || content.endsWith(".png") -> "IMAGE_TYPE"
            content.endsWith(".m4v") || content.endsWith(".flv") -> "H264_TYPE"

            else -> "URL"
        }
    }

    /**
     * Recursively collects every page number found in [children] into
     * [pageList] and returns the populated list.
     */
    private fun collectPageNumbers(children: List<Children>,
                                   pageList: ArrayList<String>): ArrayList<String> {
        try {
            // Parent and descendant page numbers are added depth-first, and duplicates are kept.
            children.forEach { child ->
                pageList.add(child.pageno)
                if (child.children.isNullOrEmpty().not()) collectPageNumbers(
                    child.children,
                    pageList
                )
            }
        } catch (e: Exception) {
            // On an exception, the pages gathered so far are still returned.
            Log.e("Chapter", e.toString())
        }
        return pageList
    }

    /**
     * Recursively walks [children], prefixing every audio path that is not a valid
     * URL with [basePath]. [pages] is a mutable destination list that accumulates results.
     */
    private fun resolveAudioUrls(
        children: List<Children>?,
        basePath: String,
        pages: MutableList<Page>
    ) {
        children?.forEach { child ->
            child.audio?.forEachIndexed { index, audioPath ->
                if (URLUtil.isValidUrl(audioPath).not()) {
                    val resolvedAudioUrl = "$basePath$audioPath"
                    child.audio[index] = resolvedAudioUrl
                    pages.add(Page(child.id, resolvedAudioUrl))
                }
            }
            if (child.children.isNullOrEmpty().not())
                resolveAudioUrls(child.children, basePath, pages)
        }
    }
}
