package com.melvivik.vegareader.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.footnotes.model.FootnoteResponse
import com.melvivik.vegareader.sync.SyncConfig.ServerEndpoint
import com.melvivik.vegareader.sync.model.SyncExportNoteRequest
import com.melvivik.vegareader.worker.LastLocationSync
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.model.GlossaryType
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import app.expandable2.ExpandableItem3
import io.reactivex.Single as w_2
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object AppUtil {

    fun getBookPages(productId: String, bookToc: BookToc): List<CITBookPage> {
        val pages = ArrayList<CITBookPage>()
        collectBookPages(bookToc.children, pages)
        // Decrypted pages live in the book folder, plain ones in the cite data folder of the product
        val basePath = if (DataManager.isPageDecryptionRequired) {
            DataManager.bookDirPath + File.separator
        } else {
            DataManager.citeDataDirectory + File.separator + productId + File.separator
        }
        resolvePagePaths(basePath, pages)
        return pages
    }

    /**
     * Only the scalars converter is registered, so services built here can read and send strings
     * and primitives, not Gson-mapped models.
     */
    fun createRetrofitWithClient(url: String, client: OkHttpClient): Retrofit {
        return Retrofit.Builder().apply {
            baseUrl(url)
            client(client)
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            addConverterFactory(ScalarsConverterFactory.create())
        }.build()
    }

    /**
     * Always asks for a client that attaches the access token.
     */
    fun createAuthRetrofit(context: Context, url: String): Retrofit {
        return createRetrofit(context, url, true)
    }

    fun createPlainRetrofit(context: Context, url: String): Retrofit {
        return Retrofit.Builder().apply {
            baseUrl(url)
            client(createClient(context))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        }.build()
    }

    fun createRetrofit(context: Context, url: String, isTokenRequired: Boolean): Retrofit {
        return Retrofit.Builder().apply {
            baseUrl(url)
            client(createTokenClient(context, isTokenRequired))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        }.build()
    }

    fun exportNotesByIds(
        noteIds: List<String>,
        bookId: String?,
        courseId: String?,
        productId: String?
    ): w_2<NotesExport>? {
        // The PI endpoint takes the book, product, course, entitlement source and time zone; other
        // endpoints export by note ids alone.
        if (DataManager.serverEndPoint === ServerEndpoint.PI) {
            // Null when the sync API has not been set up.
            return ApiProvider.annotationSyncApi?.exportNoteV4(
                bookId,
                productId,
                courseId,
                LastLocationSync.filterEntitlementSource(DataManager.entitlementSource),
                getTimeZoneId(),
                SyncExportNoteRequest(noteIds)
            )
        } else {
            val apiService = ApiProvider.annotationSyncApi
            return apiService?.exportNoteV3(SyncExportNoteRequest(noteIds))
        }
    }

    fun exportNoteByBookId(
        bookId: String?,
        legacyBookId: String?,
        courseId: String?,
        productId: String?,
        shared: Boolean?
    ): w_2<NotesExport>? {
        // Null when the sync API has not been set up; the time zone is sent so exported times
        // match the device.
        val api = ApiProvider.annotationSyncApi
        return api?.exportNoteByBookIdAndLegacyIdV4(
            bookId,
            legacyBookId,
            courseId,
            productId,
            getTimeZoneId(),
            shared
        )
    }

    fun getTocItems(bookToc: BookToc): List<ExpandableItem3> {
        val items = ArrayList<ExpandableItem3>()
        val children = bookToc.children
        // A toc without children yields an empty list rather than null.
        if (children != null) {
            buildExpandableToc(children, items)
        }
        return items
    }

    fun isAllCoachMarkShown(context: Activity): Boolean {
        // A status map without the key counts as not all shown.
        return loadCoachMarkStatus(context)["ALL_SHOWN"] ?: false
    }

    fun findGlossaryItem(urn: String): GlossaryItem? {
        val response = readFootnoteResponse()
        val items = response?.items
        if (items != null) {
            for (item in items) {
                // The first footnote whose id matches ignoring case and whose first content
                // element has text wins; later matches are ignored.
                if (item.footnoteid.equals(urn, ignoreCase = true)) {
                    val footnoteContent = item.footnoteContent
                    if (footnoteContent != null) {
                        val elementdata = footnoteContent[0].elementdata
                        if (elementdata != null && elementdata.text != null) {
                            val meaning = toGlossaryContent(elementdata)
                            // No term is set, only the meaning, with the JSON glossary type.
                            return GlossaryItem(null, meaning, "", "", type = GlossaryType.JSON)
                        }
                    }
                }
            }
        }
        return null
    }

    fun readFootnoteResponse(): FootnoteResponse? {
        val path = getFootnotesUrl()
        var response: FootnoteResponse? = null
        // Returns null when there is no footnotes path or the file cannot be read.
        if (path != null && isNotEmpty(path)) {
            val json = readFileText(path)
            if (json != null) {
                response = Gson().fromJson(json, FootnoteResponse::class.java)
            }
        }
        return response
    }

    /**
     * Returns true if every character of the given text is a digit.
     */
    fun isNumericQuestion(toCheck: String?): Boolean {
        // An empty string has no non-digit characters, so it counts as numeric, while null does
        // not.
        if (toCheck != null) {
            for (ch in toCheck.toCharArray()) {
                if (!Character.isDigit(ch)) {
                    return false
                }
            }
            return true
        } else {
            return false
        }
    }

    fun hasCiteDownload(context: Context, productId: String): Boolean {
        var result = false
        // An empty product id would point at the whole book folder, so it returns false without
        // touching the disk.
        if (productId.isNotEmpty()) {
            val bookPath = getBookFolder(context) + File.separator + productId
            val bookDir = File(bookPath)
            if (bookDir.exists() && bookDir.isDirectory) {
                // This deletes the product's folder and its contents, so the result is true only
                // when the deletion succeeded, not merely when the folder existed.
                result = bookDir.deleteRecursively()
            } else {
                Log.d("CiteDownload", "File does not exist")
            }
        } else {
            Log.d("CiteDownload", "ProductId is empty or Invalid book type")
        }
        return result
    }

    fun loadGlossaryItems(context: Context, productId: String, bookType: Int?): ArrayList<GlossaryItem> {
        val citeGlossaryItems = ArrayList<GlossaryItem>()
        var inputStream: FileInputStream? = null
        // Book types 13 and 14 read the JSON glossary file, 12 reads the course glossary, and any
        // other type gets an empty list.
        if (bookType == 13 || bookType == 14) {
            val citeGlossaryFilePath = getGlossaryPath(productId, context)
            try {
                val file = File(citeGlossaryFilePath)
                if (file.exists()) {
                    inputStream = FileInputStream(file)
                    val buffer = ByteArray(inputStream.available())
                    inputStream.read(buffer)
                    inputStream.close()
                    val json = String(buffer, Charset.forName("UTF-8"))
                    val jsonObject = JSONObject(json)
                    val glossaryObject = jsonObject.getJSONObject("glossary")
                    // Entries are added in the order JSONObject yields its keys, and each key
                    // becomes the item's id.
                    val keys = glossaryObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val glossaryDataObject = glossaryObject.getJSONObject(key)
                        val termText = glossaryDataObject.getString("term")
                        val meaningText = glossaryDataObject.getString("meaning")
                        val term = GlossaryContent(termText)
                        val meaning = GlossaryContent(meaningText)
                        citeGlossaryItems.add(GlossaryItem(term, meaning, key, null))
                    }
                } else {
                    // A missing file is not an error; the empty list is returned.
                    Log.d("AppUtil", "file not found")
                }
            } catch (e: JSONException) {
                inputStream?.close()
                e.printStackTrace()
            }
        } else if (bookType == 12) {
            val course = loadGlossary(getGlossaryFilePath(productId))
            return toGlossaryItems(course)
        }
        return citeGlossaryItems
    }

    fun isNotEmpty(iVal: String?): Boolean {
        return !TextUtils.isEmpty(iVal)
    }

    fun fileExists(path: String): Boolean {
        // A null or empty path is false without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val file = File(path)
        return file.exists()
    }

    fun isAnyCoachMarkEnabled(): Boolean {
        return DataManager.enableAudioPlayListCoachMark
                || DataManager.enablePDFSettingsCoachMark
                || DataManager.enableFontSettingsCoachMark
                || DataManager.enableSearchCoachMark
                || DataManager.enableTOCCoachMark
                || DataManager.enableBelviVioCoachMark
                || DataManager.enableNotebookCoachMark
                || DataManager.enableScheduledReadingCoachMark
    }

    fun getChapterName2(pageNo: Int, toc: Toc, isMainChapter: Boolean): String? {
        var chapterName: String? = ""
        if (toc.tocItems != null) {
            val tocList = buildChapterList(toc)
            for (item in tocList) {
                // Children without a chapter name keep the empty result, and "" is also returned
                // when no chapter starts at or after the page or the toc has no items.
                val id = item.chapterId?.toInt()
                // The first chapter starting at or after the page gives the name
                if (id!! >= pageNo) {
                    if (item.childChapterName != null) {
                        chapterName = if (isMainChapter) item.mainChapterName else item.childChapterName
                    }
                    break
                }
            }
        }
        return chapterName
    }
}
