/*
 * Annotations is a flat record of one stored highlight, note or bookmark, and its companion object
 * converts it to and from other models. Reader Highlight objects come in through
 * convertAnnotationToLocalDbSchema or convertBookmarkToLocalDbSchema, sync ServerAnnotation
 * objects come in through convertToLocalDbSchema, and toHighlight turns a stored record back into
 * a Highlight. Book types are stored as names and mapped to and from the reader's numeric codes.
 * Content lists are stored as JSON text in media and parsed back with HighlightContentListType.
 * Converters turns string lists into JSON text and back.
 */
package com.melvivik.vegareader.db.entities

import android.text.TextUtils
import colors.colorCodeToString
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.sync.model.ServerAnnotation

/**
 * Every field is nullable and defaults to null, so each converter starts from an empty record and
 * any field it does not set stays null. Numeric page and chapter positions are kept as text.
 */
class Annotations(
    var id: Int? = null,
    var color: String? = null,
    var colorName: String? = null,
    var noteText: String? = null,
    var productId: String? = null,
    var highlightId: String? = null,
    var offlineId: String? = null,
    var highlightText: String? = null,
    var pageId: String? = null,
    var tag: String? = null,
    var pageNumber: String? = null,
    var status: String? = null,
    var dateCreated: Long? = null,
    var dateModified: Long? = null,
    var sharable: Boolean? = null,
    var chapterid: String? = null,
    var chapterIndex: String? = null,
    var chapterName: String? = null,
    var mainChapterName: String? = null,
    var synced: Boolean? = null,
    var bookType: String? = null,
    var startOffsetXpath: String? = null,
    var endOffsetXpath: String? = null,
    var startOffsetValue: Int? = null,
    var endOffsetValue: Int? = null,
    var isBookmark: Boolean? = null,
    var annotationType: String? = null,
    var selectedResourceIds: List<String>? = null,
    var serializedHighlight: String? = null,
    var courseId: String? = null,
    var media: String? = null,
    var isFromWeb: Boolean? = null,
    var mathMlCount: Int? = null,
    var mathMlRange: Int? = null,
    var mathMlStartLength: Int? = null,
    var startMathMlCount: Int? = null,
    var isMathMlContent: Boolean? = null,
    var businessModelCode: String? = null,
    var isV2MathmlAnnotation: Boolean? = null,
    var sortOrder: String? = null,
    var deckId: String? = null,
    var noteTags: String? = null,
    var printPageNumber: String? = null,
    var entitlementSource: String? = null,
) {
    companion object {
        /**
         * Copies a full highlight, with its text, note, offsets, MathML data and content, into a
         * new record. Status becomes "Deleted" or "Active" from the deleted flag. The courseId
         * field is set only when the highlight's courseId is non-empty.
         */
        fun convertAnnotationToLocalDbSchema(highlight: Highlight): Annotations {
            val annotations = Annotations()
            annotations.apply {
                this.colorName = highlight.color
                this.noteText = highlight.note
                this.highlightText = highlight.highlightText
                this.pageId = highlight.pageId
                // The index is stored as text, so 3 becomes "3" and -1 becomes "-1".
                this.pageNumber = highlight.pageIndex.toString()
                this.productId = highlight.sourceId
                if (highlight.deleted) {
                    this.status = "Deleted"
                } else {
                    this.status = "Active"
                }
                this.dateCreated = highlight.created
                this.dateModified = highlight.modified
                // A negative index is stored as null rather than as its text; index 2 gives "2"
                // and -1 gives null.
                if (highlight.index >= 0) {
                    this.chapterIndex = highlight.index.toString()
                } else {
                    this.chapterIndex = null
                }
                this.synced = highlight.synced

                // Numeric book type codes of the reader mapped to their stored names
                val bookType = highlight.bookType
                // This is the reverse of the mapping in toHighlight. An unknown code is stored as
                // an empty name, which toHighlight reads back as 0, so code 16 becomes 0 after a
                // round trip.
                when (bookType) {
                    11 -> this.bookType = "PDF"
                    10 -> this.bookType = "EPUB"
                    12 -> this.bookType = "CITE"
                    13 -> this.bookType = "PXE"
                    14 -> this.bookType = "EPUB3"
                    15 -> this.bookType = "BRONTE"
                    else -> this.bookType = ""
                }
                this.serializedHighlight = highlight.serializedHighlight
                this.selectedResourceIds = highlight.selectedResourceIds
                this.startOffsetXpath = highlight.startOffsetXpath
                this.endOffsetXpath = highlight.endOffsetXpath
                this.startOffsetValue = highlight.startOffsetValue
                this.endOffsetValue = highlight.endOffsetValue
                this.mainChapterName = highlight.mainPageTitle
                this.chapterName = highlight.pageTitle
                this.isBookmark = highlight.isBookMark
                this.annotationType = highlight.annotationType
                this.highlightId = highlight.highlightId
                // offlineId is the creation time as text, so two highlights with the same created
                // value get the same offlineId; 12345 gives "12345".
                this.offlineId = highlight.created.toString()
                if (!TextUtils.isEmpty(highlight.courseId)) {
                    this.courseId = highlight.courseId
                }
                if (highlight.contents != null)
                    // This is stored as JSON text that toHighlight parses back into a content
                    // list. When contents is null, media stays null.
                    this.media = Gson().toJson(highlight.contents)
                this.sharable = highlight.shared
                this.isFromWeb = highlight.isFromWeb
                this.mathMlCount = highlight.mathMlCount
                this.mathMlRange = highlight.mathMlRange
                this.mathMlStartLength = highlight.mathMlStartLength
                this.startMathMlCount = highlight.startMathMlCount
                this.isMathMlContent = highlight.isMathMlContent
                this.isV2MathmlAnnotation = highlight.isV2MathmlAnnotation
            }
            return annotations
        }

        /**
         * Bookmark variant that copies only location, status, dates, book type, titles and ids.
         * Color, note, text, offsets, media and MathML fields stay null, and toHighlight later
         * turns them into its defaults of null, 0 or false.
         */
        fun convertBookmarkToLocalDbSchema(highlight: Highlight): Annotations {
            val annotations = Annotations()
            annotations.apply {
                this.pageId = highlight.pageId
                this.pageNumber = highlight.pageIndex.toString()
                this.productId = highlight.sourceId
                if (highlight.deleted) {
                    this.status = "Deleted"
                } else {
                    this.status = "Active"
                }
                this.dateCreated = highlight.created
                this.dateModified = highlight.modified
                this.synced = highlight.synced

                val bookType = highlight.bookType
                when (bookType) {
                    11 -> this.bookType = "PDF"
                    10 -> this.bookType = "EPUB"
                    12 -> this.bookType = "CITE"
                    13 -> this.bookType = "PXE"
                    14 -> this.bookType = "EPUB3"
                    15 -> this.bookType = "BRONTE"
                    else -> this.bookType = ""
                }
                this.mainChapterName = highlight.mainPageTitle
                this.chapterName = highlight.pageTitle
                this.isBookmark = highlight.isBookMark
                this.annotationType = highlight.annotationType
                this.highlightId = highlight.highlightId
                this.offlineId = highlight.created.toString()
                if (!TextUtils.isEmpty(highlight.courseId)) {
                    this.courseId = highlight.courseId
                }
            }
            return annotations
        }

        /**
         * Builds a record from a synced server annotation, filling each field from the server
         * first and then from fallbacks. Titles come from data, then contextualInfo, then the
         * top-level chapter fields. serializedHighlight is settled in a fixed order: data.ranges,
         * then the parsed highlight range, then the range title, then data.highlightHash. synced
         * is always set to false.
         */
        fun convertToLocalDbSchema(serverAnnotation: ServerAnnotation): Annotations {
            val annotations = Annotations()
            annotations.apply {
                // A CustomNote gets a fixed "No highlight" color name and page "90000", whatever
                // page the server sends. toHighlight reads that page back as index 90000.
                if (serverAnnotation.annotationType == "CustomNote") {
                    this.colorName = "No highlight"
                    this.pageNumber = "90000"
                } else {
                    // A null color code gives a null colorName.
                    this.colorName = serverAnnotation.color?.colorCodeToString()
                    this.pageNumber = serverAnnotation.pageNo
                }
                this.deckId = serverAnnotation.deckId
                this.bookType = serverAnnotation.data?.bookType
                this.productId = serverAnnotation.bookId
                // NOT FETCHING COURSEID WHEN ITS -1
                if (!TextUtils.isEmpty(serverAnnotation.courseId) && serverAnnotation.courseId != "-1") {
                    this.courseId = serverAnnotation.courseId
                }
                this.noteText = serverAnnotation.highlight?.noteText
                this.highlightText = serverAnnotation.highlight?.selectedText
                if (TextUtils.isEmpty(this.highlightText)) // fall back to the text entries of the highlight content
                {
                    // Each text entry with non-null text overwrites the previous one, so the last
                    // one wins; entries "a" then "b" leave "b".
                    serverAnnotation.highlight?.content?.forEach { content ->
                        if (content.type.equals("text", true)) {
                            if (content.content?.text != null)
                                this.highlightText = content.content?.text
                        }
                    }
                }
                this.highlightId = serverAnnotation.noteId
                this.pageId = serverAnnotation.pageId
                this.status = serverAnnotation.status
                this.sharable = serverAnnotation.shared
                this.offlineId = serverAnnotation.offlineId
                this.isMathMlContent = serverAnnotation.highlight?.hasMathml
                // The match ignores case, so "Bookmark" and "BOOKMARK" both give true; any other
                // type, or null, gives false.
                this.isBookmark = "bookmark".equals(serverAnnotation.annotationType, true)
                this.annotationType = serverAnnotation.annotationType
                // The timestamp arrives as text. A null or non-numeric value is stored as 0
                // instead of failing the whole conversion.
                this.dateCreated = try {
                    serverAnnotation.creationTime?.toLong() ?: 0L
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    0L
                }
                this.dateModified = try {
                    serverAnnotation.updatedTime?.toLong() ?: 0L
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    0L
                }
                // This is only the first candidate for chapterName; the contextual info and the
                // top-level chapterTitle below may replace it.
                this.chapterName = serverAnnotation.data?.title
                this.chapterIndex = null
                // contextualInfo is either one JSON object or an array of key/value entries, and
                // each shape is handled in its own branch; any other shape is ignored.
                val cInfo = serverAnnotation.contextualInfo
                if (cInfo != null) {
                    if (cInfo is JsonObject) {
                        // Object form: a non-empty title replaces data.title, and pageTitle is
                        // used only if chapterName is still empty after that.
                        val contextualInfo = Gson().fromJson(cInfo.asJsonObject, ServerAnnotation.ContextualInfo::class.java)
                        if (contextualInfo != null) {
                            this.mainChapterName = contextualInfo.chapterTitle
                            this.chapterid = contextualInfo.chapterId
                            if (!TextUtils.isEmpty(contextualInfo.title)) {
                                this.chapterName = contextualInfo.title
                            }
                            if (TextUtils.isEmpty(this.chapterName) && !TextUtils.isEmpty(contextualInfo.pageTitle)) {
                                this.chapterName = contextualInfo.pageTitle
                            }
                            this.printPageNumber = contextualInfo.printPageNumber
                        }
                    } else if (cInfo is JsonArray) {
                        // Array form: title and pageTitle fill chapterName only while it is empty,
                        // so here data.title keeps priority. chapterTitle and chapterId take the
                        // value of their last matching entry.
                        cInfo.asJsonArray?.forEach { cmap ->
                            val contextualMap =
                                Gson().fromJson(cmap.asJsonObject, ServerAnnotation.ContextualInfoMap::class.java)
                            if (contextualMap != null) {
                                when (contextualMap.key) {
                                    "chapterTitle" -> this.mainChapterName = contextualMap.value
                                    "title" -> if (TextUtils.isEmpty(this.chapterName)) this.chapterName = contextualMap.value
                                    "pageTitle" -> if (TextUtils.isEmpty(this.chapterName))this.chapterName = contextualMap.value
                                    "chapterId" -> this.chapterid = contextualMap.value
                                }
                            }
                        }
                    }
                }
                serverAnnotation.tags?.let {
                    // Tags are kept as JSON text; when tags is null, noteTags stays null.
                    this.noteTags = Gson().toJson(it)
                }
                // This fallback runs only when contextual info gave no chapter id. An empty
                // top-level value is stored as null, not as an empty string.
                if (TextUtils.isEmpty(this.chapterid)) {
                    this.chapterid = if (!TextUtils.isEmpty(serverAnnotation.chapterId))
                        serverAnnotation.chapterId
                    else
                        null
                }
                // Same fallback for the title: the top-level chapterTitle is used only if every
                // earlier source left chapterName empty.
                if (TextUtils.isEmpty(this.chapterName)) {
                    this.chapterName =
                        if (!TextUtils.isEmpty(serverAnnotation.chapterTitle))
                            serverAnnotation.chapterTitle
                        else
                            null
                }
                // Records built from the server always start as not synced, whatever the server
                // reports.
                this.synced = false
                // Raw range JSON is kept as text only for an object or array. A primitive leaves
                // serializedHighlight null, and when data.ranges is absent nothing is set here.
                serverAnnotation.data?.ranges?.let {
                    this.serializedHighlight =
                        if (it is JsonObject || it is JsonArray) {
                            it.toString()
                        } else null
                }

                // highlight.ranges may be a JSON array or a single object. For an array only the
                // first element is read. If that element passes isJsonPrimitive, the whole array's JSON text
                // is kept as the range title. Otherwise the element is parsed into a Range, and a
                // parse failure gives null. A null range leaves the serializedHighlight taken from
                // data.ranges untouched.
                val highlightRanges = serverAnnotation.highlight?.ranges
                if (highlightRanges != null) {
                    val highlightRangeObject: ServerAnnotation.Range? =
                        if (highlightRanges is JsonArray) {
                            val jsonObject = if (highlightRanges.asJsonArray.size() > 0) highlightRanges.asJsonArray[0] else null
                            if (jsonObject != null) {
                                if (jsonObject.isJsonPrimitive) {
                                    ServerAnnotation.Range().apply {
                                        title = highlightRanges.toString()
                                    }
                                } else if (jsonObject.isJsonObject) {
                                    try {
                                        if (highlightRanges.asJsonArray.size() > 0){
                                            Gson().fromJson(
                                                highlightRanges.asJsonArray[0],
                                                ServerAnnotation.Range::class.java
                                            )
                                        }else{
                                            null
                                        }

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                }
                                else{
                                    try {
                                        if (highlightRanges.asJsonArray.size() > 0){
                                            Gson().fromJson(
                                                highlightRanges.asJsonArray[0],
                                                ServerAnnotation.Range::class.java
                                            )
                                        }else{
                                            null
                                        }

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                }
                            } else {
                                null
                            }
                        } else if (highlightRanges is JsonObject) {
                            Gson().fromJson(highlightRanges.asJsonObject, ServerAnnotation.Range::class.java)
                        } else {
                            null
                        }
                    // Once a range is parsed, serializedHighlight is replaced even when the new
                    // value is "", which drops the data.ranges text; the title and highlightHash
                    // fallbacks below may then fill it again.
                    if (highlightRangeObject != null) {
                        this.serializedHighlight =
                            if (highlightRangeObject.selectedResourceIds != null && !highlightRangeObject.selectedResourceIds.isNullOrEmpty() && highlightRangeObject.selectedResourceIds!!.size > 0) {
                                highlightRangeObject.selectedResourceIds?.get(0)
                            } else {
                                ""
                            }
                        this.selectedResourceIds = highlightRangeObject.selectedResourceIds
                        this.startOffsetXpath = highlightRangeObject.start
                        this.endOffsetXpath = highlightRangeObject.end
                        this.mathMlCount = highlightRangeObject.mathmlCount
                        this.mathMlRange = highlightRangeObject.mathmlLength
                        this.isFromWeb = highlightRangeObject.isFromWeb
                        this.startMathMlCount = highlightRangeObject.mathmlStartCount
                        this.mathMlStartLength = highlightRangeObject.mathmlStartLength
                        this.isV2MathmlAnnotation = highlightRangeObject.isV2MathmlAnnotation
                        // The offset arrives as text: "12" gives 12, while a blank, null or
                        // non-numeric value gives 0.
                        this.startOffsetValue = try {
                            highlightRangeObject.startOffset?.let {
                            if(it.isNotBlank() && it.isNotEmpty()) it.toInt() else 0
                        }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            0
                        } ?: 0
                        // A null end offset gives 0 through the elvis operator. A blank or
                        // non-numeric one fails toInt and is caught, also giving 0.
                        this.endOffsetValue = try {
                           highlightRangeObject.endOffset?.toInt()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            0
                        } ?: 0
                        // For an array of primitives the title holds the whole array's JSON text,
                        // so that text becomes serializedHighlight here.
                        if (TextUtils.isEmpty(this.serializedHighlight)) {
                            if (!highlightRangeObject.title.isNullOrEmpty()) {
                                this.serializedHighlight = highlightRangeObject.title
                            }
                        }
                    }
                }
                // This replaces media with the JSON text of the highlight content, or null when
                // there is no content.
                this.media = serverAnnotation.highlight?.content?.let {
                    Gson().toJson(it)
                }
                // The product model overrides the stored name only when data gave a non-empty book
                // type. For example, "EPUB" with ETEXT_PDF becomes "PDF", and any other model
                // keeps "EPUB".
                if (!TextUtils.isEmpty(this.bookType)) {
                    this.bookType = when (serverAnnotation.productModel) {
                        "ETEXT_PDF" -> "PDF"
                        "ETEXT_PXE" -> "PXE"
                        "ETEXT_BRONTE" -> "BRONTE"
                        "ETEXT_CITE" -> "CITE"
                        else -> bookType
                    }
                }
                // Final fallback: when every earlier source left serializedHighlight empty, the
                // highlight hash is used.
                if (TextUtils.isEmpty(this.serializedHighlight)) {
                    this.serializedHighlight = serverAnnotation.data?.highlightHash
                }
            }
            return annotations
        }

        /**
         * Turns a stored record back into a Highlight and replaces nulls with defaults: 0, 0L,
         * false, "" or -1 for the page. Content is parsed back from the media JSON.
         */
        fun toHighlight(annotation: Annotations): Highlight {
            val highlight = Highlight()
            highlight.apply {
                // Color names are lowercased, so "Yellow" becomes "yellow" and a null name stays
                // null.
                this.color = annotation.colorName?.lowercase()
                this.note = annotation.noteText
                this.highlightText = annotation.highlightText
                this.pageId = annotation.pageId
                // "90000" gives 90000. An empty, null or non-numeric page number gives -1 instead
                // of an exception.
                this.pageIndex = if (!TextUtils.isEmpty(annotation.pageNumber)) {
                    val pindex = try {
                        annotation.pageNumber?.toInt() ?: -1
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        -1
                    }
                    pindex
                } else {
                    -1
                }
                // These codes mirror the mapping in convertAnnotationToLocalDbSchema. An unknown
                // or null name gives 0.
                this.bookType = when (annotation.bookType) {
                    "PDF" -> 11
                    "EPUB" -> 10
                    "PXE" -> 13
                    "CITE" -> 12
                    "EPUB3" -> 14
                    "BRONTE" -> 15
                    else -> 0
                }
                this.annotationType = annotation.annotationType ?: ""
                this.created = annotation.dateCreated ?: 0L
                this.modified = annotation.dateModified ?: 0L
                this.synced = annotation.synced ?: false
                this.highlightId = annotation.highlightId ?: ""
                this.serializedHighlight = annotation.serializedHighlight
                this.selectedResourceIds = annotation.selectedResourceIds?.toMutableList()
                this.startOffsetXpath = annotation.startOffsetXpath
                this.endOffsetXpath = annotation.endOffsetXpath
                this.startOffsetValue = annotation.startOffsetValue ?: 0
                this.endOffsetValue = annotation.endOffsetValue ?: 0
                this.pageTitle = annotation.chapterName
                // A record without an id gives the text "null" here, because toString on a null
                // Int returns that text.
                this.id = annotation.id.toString()
                this.shared = annotation.sharable ?: false
                // The JSON is parsed as a list of Content through HighlightContentListType. Null,
                // empty or blank media gives null contents.
                this.contents = if (!annotation.media.isNullOrEmpty() && !annotation.media!!.isBlank())
                    Gson().fromJson(
                        annotation.media,
                        HighlightContentListType().type
                    ) as MutableList<Highlight.Content>
                else null
                this.isFromWeb = annotation.isFromWeb ?: false
                this.mathMlCount = annotation.mathMlCount ?: 0
                this.mathMlRange = annotation.mathMlRange ?: 0
                this.mathMlStartLength = annotation.mathMlStartLength ?: 0
                this.startMathMlCount = annotation.startMathMlCount ?: 0
                this.isMathMlContent = annotation.isMathMlContent ?: false
                this.isV2MathmlAnnotation = annotation.isV2MathmlAnnotation ?: false
                // For BRONTE (code 15) with MathML content, serializedHighlight is replaced by the
                // raw media JSON instead of the stored value.
                if (this.bookType == 15 && this.isMathMlContent) {
                    this.serializedHighlight = annotation.media
                }
            }
            return highlight
        }
    }

    // Turns string lists into JSON array text and back.
    class Converters {
        fun fromArrayList(value: List<String>): String {
            return Gson().toJson(value)
        }

        fun fromString(value: String): List<String> {
            // Any text containing the substring "null" gives an empty list, including the text
            // "null" and an array with an element such as "nullable". Text such as ["a","b"] gives
            // a list with a and b.
            return if (!value.contains("null")) {
                Gson().fromJson(value, Array<String>::class.java).toMutableList()
            } else {
                mutableListOf()
            }
        }
    }
}
