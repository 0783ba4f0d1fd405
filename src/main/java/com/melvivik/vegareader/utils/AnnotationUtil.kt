/*
 * Converts locally stored Annotations into the server's ServerAnnotation request model, parses
 * server responses back into that model, and counts a page's annotations against fixed limits.
 * toAnnotationRequestPayload is the entry point for sending: it picks the bookmark converter or
 * the highlight/CustomNote converter and wraps the result in a new AnnotationRequestPayload. Both
 * converters read shared settings from DataManager: serverEndPoint decides whether contextualInfo
 * is a single JSON object (PI) or an array of key/value entries (OTHERS), and clientApp,
 * notesVersion and useColorCode fill other fields. parseServerAnnotations turns a JSON array from
 * the server into objects. The limit checks each take one page's annotations and report whether a
 * count has reached 100.
 */
package com.melvivik.vegareader.utils

import android.text.TextUtils
import colors.ColorCodeUtil
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.sync.model.AnnotationRequestPayload
import com.melvivik.vegareader.sync.model.ServerAnnotation
import java.util.Locale

/*AnnotationUtil.kt - is a singleton object that converts local annotations to the server request format,
parses annotations returned by the server and checks annotation limits.*/
object AnnotationUtil {

    /*When Bookmark is Synced this will be the place where Local Bookmark is converted in
    Request Payload format (ServerAnnotation) expected by Server*/
    private fun convertBookmarkToServerAnnotation(localAnnotation: Annotations): ServerAnnotation {
        // Fields are copied from the local row, but optional ones such as courseId, clientApp,
        // noteId and data.title are assigned only when the source is not null or empty, so
        // otherwise they are left as ServerAnnotation holds them.
        val serverAnnotation = ServerAnnotation()
        serverAnnotation.bookId = localAnnotation.productId // Map productId
        if (!TextUtils.isEmpty(localAnnotation.courseId)) serverAnnotation.courseId =
            localAnnotation.courseId // Map courseId
        serverAnnotation.chapterId = localAnnotation.chapterid
        // creationTime and updatedTime are whatever toString produces for dateCreated and
        // dateModified, so the server receives that text form unchanged.
        serverAnnotation.creationTime = localAnnotation.dateCreated.toString()
        serverAnnotation.shared = localAnnotation.sharable
        serverAnnotation.updatedTime = localAnnotation.dateModified.toString()
        if (!TextUtils.isEmpty(DataManager.clientApp)) serverAnnotation.clientApp =
            DataManager.clientApp

        serverAnnotation.annotationType = localAnnotation.annotationType
        if (!TextUtils.isEmpty(localAnnotation.highlightId)) serverAnnotation.noteId =
            localAnnotation.highlightId
        serverAnnotation.pageId = localAnnotation.pageId
        serverAnnotation.pageNo = localAnnotation.pageNumber

        // Data object
        val data = ServerAnnotation.Data()
        data.bookType = localAnnotation.bookType
        if (!localAnnotation.chapterName.isNullOrEmpty()) data.title =
            localAnnotation.chapterName
        serverAnnotation.data = data

        // ContextualInfo
        when (DataManager.serverEndPoint) {
            // The ContextualInfo is serialized to a JSON string and parsed back because
            // serverAnnotation.contextualInfo takes a JsonElement, which lets the same field hold
            // an object here and an array in the OTHERS branch. Only this bookmark version also
            // sends printPageNumber.
            SyncConfig.ServerEndpoint.PI -> {
                // PI endpoint gets a single object
                val contextualInfo = ServerAnnotation.ContextualInfo()
                if (!localAnnotation.mainChapterName.isNullOrEmpty()) contextualInfo.chapterTitle =
                    localAnnotation.mainChapterName
                if (!localAnnotation.chapterName.isNullOrEmpty()) contextualInfo.title =
                    localAnnotation.chapterName
                if (!localAnnotation.chapterid.isNullOrEmpty()) contextualInfo.chapterId =
                    localAnnotation.chapterid
                if (!localAnnotation.printPageNumber.isNullOrEmpty()) contextualInfo.printPageNumber =
                    localAnnotation.printPageNumber
                //convert the object to a JSON element:
                val contextualInfoJsonString = Gson().toJson(contextualInfo)
                val contextualInfoJsonElement = JsonParser().parse(contextualInfoJsonString)
                serverAnnotation.contextualInfo = contextualInfoJsonElement
            }
            // Entries are added in the order chapterTitle, title, chapterId, and each is added
            // only when its value is non-empty; if all three are empty, contextualInfo is not
            // assigned at all.
            SyncConfig.ServerEndpoint.OTHERS -> {
                // OTHERS endpoint gets an array
                val contextualInfoList = ArrayList<ServerAnnotation.ContextualInfoMap>()
                if (!localAnnotation.mainChapterName.isNullOrEmpty()) {
                    val contextualInfoMap = ServerAnnotation.ContextualInfoMap()
                    contextualInfoMap.key = "chapterTitle"
                    contextualInfoMap.value = localAnnotation.mainChapterName
                    contextualInfoList.add(contextualInfoMap)
                }
                if (!localAnnotation.chapterName.isNullOrEmpty()) {
                    val contextualInfoMap = ServerAnnotation.ContextualInfoMap()
                    contextualInfoMap.key = "title"
                    contextualInfoMap.value = localAnnotation.chapterName
                    contextualInfoList.add(contextualInfoMap)
                }
                if (!localAnnotation.chapterid.isNullOrEmpty()) {
                    val contextualInfoMap = ServerAnnotation.ContextualInfoMap()
                    contextualInfoMap.key = "chapterId"
                    contextualInfoMap.value = localAnnotation.chapterid
                    contextualInfoList.add(contextualInfoMap)
                }
                if (contextualInfoList.isNotEmpty()) {
                    // listOf wraps the whole typed array as its single element, so Gson writes an
                    // array that holds one inner array of entries, for example
                    // [[{"key":"chapterTitle","value":"Unit 1"},{"key":"title","value":"1.2"}]].
                    serverAnnotation.contextualInfo = JsonParser().parse(Gson().toJson(listOf(contextualInfoList.toTypedArray()))).asJsonArray
                }
            }

            else -> {}
        }
        // Determine productModel based on bookType
        val productModel = when (localAnnotation.bookType) {
            "PDF" -> "ETEXT_PDF"
            "PXE" -> "ETEXT_PXE"
            "CITE" -> "ETEXT_CITE"
            "EPUB3" -> "ETEXT_EPUB3"
            "BRONTE" -> "ETEXT_BRONTE"
            else -> null // Handle the case where no bookType matches
        }
        // The mapping is case-sensitive, so "EPUB3" gives "ETEXT_EPUB3", while "epub3", any
        // unlisted type or a null bookType gives a null productModel.
        serverAnnotation.productModel = productModel
        return serverAnnotation
    }

    // When Highlight or CustomNote Synced, This will be the place we convert our Annotation to mapped fields object - (Request Payload in server format)
    private fun convertHighlightAndCustomNoteToServerAnnotation(localAnnotation: Annotations): ServerAnnotation {
        val serverAnnotation = ServerAnnotation()

        // --- Basic Annotation-Level Fields ---
        val tags = localAnnotation.noteTags
        // noteTags holds a JSON list of tags, and the TypeToken lets Gson build typed Tags objects
        // from it. Malformed text throws out of this method, because only the media parsing
        // further down is wrapped in try.
        if (tags != null) serverAnnotation.tags = Gson().fromJson<List<ServerAnnotation.Tags>>(
            tags,
            object : TypeToken<List<ServerAnnotation.Tags>?>() {}.type
        ).toList().toMutableList()
        // The highlight path fills both createdTime and creationTime from the same dateCreated
        // value.
        serverAnnotation.createdTime = localAnnotation.dateCreated.toString()
        serverAnnotation.notesVersion = DataManager.notesVersion
        serverAnnotation.bookId = localAnnotation.productId // Map productId
        if (!TextUtils.isEmpty(localAnnotation.courseId)) serverAnnotation.courseId =
            localAnnotation.courseId // Map courseId
        serverAnnotation.creationTime = localAnnotation.dateCreated.toString()
        serverAnnotation.updatedTime = localAnnotation.dateModified.toString()
        if (!TextUtils.isEmpty(DataManager.clientApp)) serverAnnotation.clientApp =
            DataManager.clientApp
        serverAnnotation.annotationType = localAnnotation.annotationType
        if (!TextUtils.isEmpty(localAnnotation.highlightId)) serverAnnotation.noteId =
            localAnnotation.highlightId // Map highlightId to noteId
        serverAnnotation.offlineId =
            localAnnotation.offlineId
        serverAnnotation.shared = localAnnotation.sharable // Map sharable to shared

        // highlight is created here before any of the highlight?. assignments below, so those safe
        // calls all act on this object.
        serverAnnotation.highlight = ServerAnnotation.Highlight()
        serverAnnotation.highlight?.hasMathml = localAnnotation.isMathMlContent


        serverAnnotation.highlight?.selectedText = localAnnotation.highlightText
        if (!TextUtils.isEmpty(localAnnotation.noteText)) serverAnnotation.highlight?.noteText =
            localAnnotation.noteText // noteText is placed within highlight

        // Other book types keep the serialized highlight as a single range title
        if (localAnnotation.bookType != "CITE" && localAnnotation.bookType != "PXE" && localAnnotation.bookType != "EPUB3" && localAnnotation.bookType != "BRONTE" && !TextUtils.isEmpty(
                localAnnotation.serializedHighlight
            )
        ) {
            // Applies to book types outside CITE, PXE, EPUB3 and BRONTE, such as PDF. The ranges
            // become a one-element array whose only range carries the serialized highlight as its
            // title, for example [{"title":"<serialized>"}].
            serverAnnotation.highlight?.ranges =
                JsonParser().parse(Gson().toJson(listOf(ServerAnnotation.Range().apply {
                    title = localAnnotation.serializedHighlight
                })))
                    .asJsonArray
        }
        // Populate the content array with the highlighted text
        if (!TextUtils.isEmpty(localAnnotation.highlightText)) {
            // The item nests a second Content that holds the text, which gives
            // {"type":"text","content":{"text":"..."}}. The media parsing at the end can replace
            // this list.
            val contentItem = ServerAnnotation.Content().apply {
                type = "text"
                content = ServerAnnotation.Content().apply { text = localAnnotation.highlightText }
            }
            serverAnnotation.highlight?.content = mutableListOf(contentItem)
        }

        // Handle colorName and pageId, pageNo
        if (localAnnotation.annotationType == "CustomNote") {
            // The comparison is case-sensitive, unlike the ignoreCase check in
            // toAnnotationRequestPayload. A type sent as "customnote" therefore takes the else
            // branch and keeps its colour and page fields.
            serverAnnotation.color = "Nocolor"
            serverAnnotation.pageId = null
            serverAnnotation.pageNo = null
        } else {
            // When useColorCode is on and colorName is set, the name is converted through
            // ColorCodeUtil. Otherwise the raw name, which may be null, is sent as is.
            serverAnnotation.color =
                if (DataManager.useColorCode && localAnnotation.colorName != null) ColorCodeUtil.toColorCode(
                    localAnnotation.colorName!!
                ) else localAnnotation.colorName
            serverAnnotation.pageId = localAnnotation.pageId // Map pageId
            serverAnnotation.pageNo = localAnnotation.pageNumber // Map pageNumber
        }


        // --- Data Object ---
        val data = ServerAnnotation.Data()
        if (!localAnnotation.chapterName.isNullOrEmpty()) data.title =
            localAnnotation.chapterName // Map chapterName

        // This exclusion list omits BRONTE, so a BRONTE row with a serializedHighlight gets
        // data.ranges here and also highlight.ranges from the offsets below. Because Gson
        // serializes the String itself, the parse yields a JSON string primitive rather than a
        // parsed structure: abc becomes "\"abc\"" and is then read back as the primitive "abc".
        if (localAnnotation.bookType != "CITE" && localAnnotation.bookType != "PXE" && localAnnotation.bookType != "EPUB3" && !TextUtils.isEmpty(
                localAnnotation.serializedHighlight
            )
        ) {
            data.ranges = JsonParser().parse(
                Gson().toJson(
                    localAnnotation.serializedHighlight
                )
            )
        }
        data.bookType = localAnnotation.bookType
        serverAnnotation.data = data

        // --- Highlight Object ---
        if (localAnnotation.bookType == "CITE" || localAnnotation.bookType == "PXE" || localAnnotation.bookType == "EPUB3" || localAnnotation.bookType == "BRONTE") {
            // For these four types, the range is built from character offsets and XPath endpoints,
            // along with MathML counts and lengths. The offsets are sent as strings through
            // toString. The earlier title-only ranges branch excludes these same types, so only
            // one of the two ever sets highlight.ranges.
            val ranges = ServerAnnotation.Range().apply {
                selectedResourceIds = localAnnotation.selectedResourceIds?.toMutableList()
                startOffset =
                    localAnnotation.startOffsetValue.toString() // Map startOffsetValue
                endOffset =
                    localAnnotation.endOffsetValue.toString() // Map endOffsetValue
                start = localAnnotation.startOffsetXpath // Map startOffsetXpath
                end = localAnnotation.endOffsetXpath // Map endOffsetXpath
                mathmlLength = localAnnotation.mathMlRange // Map mathMlRange
                mathmlCount = localAnnotation.mathMlCount // Map mathMlCount
                isFromWeb = localAnnotation.isFromWeb
                mathmlStartCount = localAnnotation.startMathMlCount // Map startMathMlCount
                mathmlStartLength = localAnnotation.mathMlStartLength // Map mathMlStartLength
                isV2MathmlAnnotation = localAnnotation.isV2MathmlAnnotation
            }
            // The single Range is wrapped in a list so the server receives an array of ranges, and
            // this array replaces nothing set earlier.
            serverAnnotation.highlight?.ranges = JsonParser().parse(
                Gson().toJson(
                    listOf(ranges)
                )
            ) // Wrap in array
        }

        // --- ContextualInfo ---
        when (DataManager.serverEndPoint) {
            // Unlike the bookmark converter, this PI object carries no printPageNumber.
            SyncConfig.ServerEndpoint.PI -> {
                // PI endpoint gets a single object
                val contextualInfo = ServerAnnotation.ContextualInfo()
                if (!localAnnotation.mainChapterName.isNullOrEmpty()) contextualInfo.chapterTitle =
                    localAnnotation.mainChapterName
                if (!localAnnotation.chapterName.isNullOrEmpty()) contextualInfo.title =
                    localAnnotation.chapterName
                if (!localAnnotation.chapterid.isNullOrEmpty()) contextualInfo.chapterId =
                    localAnnotation.chapterid
                //convert the object to a JSON element:
                val contextualInfoJsonString = Gson().toJson(contextualInfo)
                val contextualInfoJsonElement = JsonParser().parse(contextualInfoJsonString)
                serverAnnotation.contextualInfo = contextualInfoJsonElement
            }
            SyncConfig.ServerEndpoint.OTHERS -> {
                // OTHERS endpoint gets an array
                val contextualInfoList = ArrayList<ServerAnnotation.ContextualInfoMap>()
                if (!localAnnotation.mainChapterName.isNullOrEmpty()) {
                    val contextualInfoMap = ServerAnnotation.ContextualInfoMap()
                    contextualInfoMap.key = "chapterTitle"
                    contextualInfoMap.value = localAnnotation.mainChapterName
                    contextualInfoList.add(contextualInfoMap)
                }
                if (!localAnnotation.chapterName.isNullOrEmpty()) {
                    val contextualInfoMap = ServerAnnotation.ContextualInfoMap()
                    contextualInfoMap.key = "title"
                    contextualInfoMap.value = localAnnotation.chapterName
                    contextualInfoList.add(contextualInfoMap)
                }
                if (!localAnnotation.chapterid.isNullOrEmpty()) {
                    val contextualInfoMap = ServerAnnotation.ContextualInfoMap()
                    contextualInfoMap.key = "chapterId"
                    contextualInfoMap.value = localAnnotation.chapterid
                    contextualInfoList.add(contextualInfoMap)
                }
                if (contextualInfoList.isNotEmpty()) {
                    serverAnnotation.contextualInfo = JsonParser().parse(Gson().toJson(listOf(contextualInfoList.toTypedArray()))).asJsonArray
                }
            }
            else -> {}
        }
        // localAnnotation.media holds the highlight content as JSON
        if (!localAnnotation.media.isNullOrEmpty()) {
            // When media parses, its Content list overwrites the single text item built earlier.
            // On a parse error, the stack trace is printed and the earlier content stays in place.
            try {
                serverAnnotation.highlight?.content =
                    Gson().fromJson<MutableList<ServerAnnotation.Content>>(
                        localAnnotation.media,
                        object : TypeToken<List<ServerAnnotation.Content>>() {}.type
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Determine productModel based on bookType
        val productModel = when (localAnnotation.bookType) {
            "PDF" -> "ETEXT_PDF"
            "PXE" -> "ETEXT_PXE"
            "CITE" -> "ETEXT_CITE"
            "EPUB3" -> "ETEXT_EPUB3"
            "BRONTE" -> "ETEXT_BRONTE"
            else -> null // Handle the case where no bookType matches
        }
        serverAnnotation.productModel = productModel
        return serverAnnotation
    }

    // Converts local Annotations to server-format payload for each annotation ---
    fun toAnnotationRequestPayload(localAnnotation: Annotations): AnnotationRequestPayload? {
        val payload = AnnotationRequestPayload()
        // The bookmark path needs both isBookmark == true and a type of "bookmark" in any case. A
        // row typed "bookmark" whose isBookmark is false or null falls through to the final branch
        // and returns null, because it matches neither highlight nor CustomNote.
        val serverAnnotation = if (localAnnotation.isBookmark == true && localAnnotation.annotationType.equals("bookmark",
                ignoreCase = true)) {
            convertBookmarkToServerAnnotation(localAnnotation)
        } else if (localAnnotation.annotationType.equals("highlight", ignoreCase = true) || localAnnotation.annotationType.equals("CustomNote", ignoreCase = true)) {
            convertHighlightAndCustomNoteToServerAnnotation(localAnnotation)
        } else {
            // Other types are not converted
            return null
        }
        // Each call builds a fresh payload and adds just the one converted annotation to its notes
        // list.
        payload.notes.add(serverAnnotation)
        return payload
    }

    // Parses server JSON response into ServerAnnotation objects
    fun parseServerAnnotations(responseJson: JsonElement?): ArrayList<ServerAnnotation> {
        val annotations = ArrayList<ServerAnnotation>()
        // A null input or a non-array input yields an empty list. Elements that are not objects
        // are skipped, and objects that Gson fails to map are logged and dropped, so the result
        // can be shorter than the array.
        if (responseJson != null && responseJson.isJsonArray) {
            val elements = responseJson.asJsonArray
            if (elements != null) {
                for (element in elements) {
                    if (element.isJsonObject) {
                        try {
                            val annotation = Gson().fromJson(element, ServerAnnotation::class.java)
                            annotations.add(annotation)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        return annotations
    }

    /*This method is used to check against the flashcard limit.
     This is set to 100 flashcards per page.*/
    fun isFlashcardLimitReached(allAnnotationByPageId: List<Annotations>): Boolean {
        // Only an exact, case-sensitive annotationType of "flashcard" is counted here.
        val flashcardList = ArrayList<Annotations>()
        for (flashcardlist in allAnnotationByPageId) {
            if (flashcardlist.annotationType == "flashcard") {
                flashcardList.add(flashcardlist)
            }
        }
        // The check is >= rather than >, so a page that already holds 100 flashcards counts as
        // full, while at 99 it is not.
        return flashcardList.size >= 100
    }

    /*This method is used to check against the note limit.
        This is set to 100 notes per page.*/
    fun isNoteLimitReached(allAnnotationByPageId: List<Annotations>): Boolean {
        val noteList = ArrayList<Annotations>()
        for (notelist in allAnnotationByPageId) {
            // An annotation is counted once if it is a highlight in any letter case or carries
            // non-empty noteText, so a CustomNote with text also counts toward this limit.
            if (notelist.annotationType?.lowercase(Locale.ROOT) == "highlight" || !notelist.noteText.isNullOrEmpty()) {
                noteList.add(notelist)
            }
        }
        return noteList.size >= 100
    }

    /*This method is used to check against the CustomNote limit.
        This is set to 100 notes per page.*/
    fun isCustomNoteLimitReached(allAnnotationByPageId: List<Annotations>): Boolean {
        val noteList = ArrayList<Annotations>()
        for (notelist in allAnnotationByPageId) {
            // An annotation counts if its type is CustomNote in any case. Limit hit at 100.
            if (notelist.annotationType?.lowercase(Locale.ROOT) == "customnote") {
                noteList.add(notelist)
            }
        }
        // The type is lowercased with Locale.ROOT, so "CustomNote" and "CUSTOMNOTE" both count,
        // and the count is not affected by the device's default locale.
        return noteList.size >= 100
    }
}
