/*
 * Models one annotation as exchanged with the server, holding identity fields such as noteId,
 * offlineId, userId, bookId, pageId and chapterId, timestamps kept as strings, and nested objects
 * for highlight data, tags and styling. Nearly every property is nullable and starts as null, so a
 * partly filled object is normal and each read needs a null check. The class is open, so
 * subclasses can extend it. Ranges and contextual info stay as raw Gson JsonElement trees rather
 * than typed objects, which leaves their shape to the code that reads them.
 */
package com.melvivik.vegareader.sync.model

import com.google.gson.JsonElement

open class ServerAnnotation {

    var clientApp: String? = null

    var courseId: String? = null
    var unSharedNoteId: String? = null

    var creationTime: String? = null

    var shared: Boolean? = null

    var data: Data? = null

    var pageNo: String? = null

    var productModel: String? = null

    var bookId: String? = null

    var updatedTime: String? = null

    var status: String? = null

    var userId: String? = null

    var noteId: String? = null

    var serverUpdatedTime: String? = null

    var annotationType: String? = null

    var chapterId: String? = null

    var chapterTitle: String? = null

    var tags: MutableList<Tags>? = null

    var deckId: String? = null

    var color: String? = null

    var createdTime: String? = null

    var highlight: Highlight? = null

    var offlineId: String? = null

    var pageId: String? = null

    var notesVersion: String? = null
    var contextualInfo: JsonElement? = null

    class Data {
        var highlightHash: String? = null
        var ranges: JsonElement? = null
        var bookType: String? = null
        var title: String? = null
    }

    class Tags {
        var tagName: String? = null
        var shared = false
        /**
         * Unlike most fields in this file, shared and insetSeq are non-null and default to false
         * and 0.
         */
        var insetSeq = 0
        var userId: String? = null
        var tagId: String? = null
    }

    class ContextualInfo {
        var title: String? = null
        var pageTitle: String? = null
        var chapterId: String? = null
        var printPageNumber: String? = null
        var chapterTitle: String? = null
    }

    class Range {
        var end: String? = null
        var selectedResourceIds: MutableList<String>? = null
        var isV2MathmlAnnotation: Boolean? = null
        var startOffset: String? = null
        var mathmlCount: Int? = null
        var start: String? = null
        var endOffset: String? = null
        var mathmlLength: Int? = null
        var isFromWeb: Boolean? = null
        var mathmlStartCount: Int? = null
        var title: String? = null
        var mathmlStartLength: Int? = null
    }

    class Highlight {
        var noteText: String? = null
        var content: MutableList<Content>? = null
        var ranges: JsonElement? = null
        var selectedText: String? = null
        var hasMathml: Boolean? = null
    }

    /**
     * Content can nest itself through content, contents and DisplayTitle, so code that walks it
     * must handle any depth and a null at each level.
     */
    class Content {
        var width: Int? = null
        var thumbnail: Thumbnail? = null
        var type: String? = null
        var src: String? = null
        var contentList: MutableList<ContentList>? = null
        var text: String? = null
        var content: Content? = null
        var height: Int? = null
        var title: String? = null
        var contents: List<Content>? = null
        var alt: String? = null
        var displayTitle: MutableList<DisplayTitle>? = null
        var fallbackImage: FallbackImage? = null
    }

    /**
     * ContentList and DisplayTitle take their values in the constructor, and schema, text and type
     * here must be non-null.
     */
    class ContentList(
        var fallbackImage: FallbackImage?, var schema: String, var text: String,
        var type: String
    )

    class DisplayTitle(var type: String, var content: Content? = null)

    class Thumbnail {
        var src: String? = null
        /**
         * Thumbnail keeps width and height as strings, whereas FallbackImage holds them as Int.
         */
        var width: String? = null
        var height: String? = null
        var alt: String? = null
        var type: String? = null
    }

    class FallbackImage {
        var src: String? = null
        var width: Int? = null
        var height: Int? = null
        var alt: String? = null
        var type: String? = null
    }

    class ContextualInfoMap {
        var key: String? = null
        var value: String? = null
    }

    companion object {

        /**
         * These values match ContextualInfo's property names: LEGACY_TITLE names its pageTitle
         * field and PAGE_TITLE names its title field.
         */
        const val LEGACY_TITLE = "pageTitle"
        const val PAGE_TITLE = "title"
        const val CHAPTER_TITLE = "chapterTitle"
        const val CHAPTER_ID = "chapterId"
    }
}
