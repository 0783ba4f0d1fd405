/*
 * Holds a reader-side highlight record and converts it to and from the SDK's CITHighlight,
 * including its tree of content items. The companion of Highlight maps the top-level fields in
 * each direction and hands every content entry to the companion of Content. That companion walks
 * nested content, thumbnails, fallback images, display titles and content lists recursively.
 * Mathml entries are reshaped on the way: their text and fallback image sit in a child Content
 * here but directly on the CIT content. The two directions are not mirror images, because several
 * fields are copied only one way or are reset to fixed defaults.
 */
package com.melvivik.android.vegareader.model

import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.CITInteractiveTexts
import com.dratetia.altair.sdk.annotations.modal.Content as CITContent
import com.dratetia.altair.sdk.model.CITElement

/**
 * A mutable holder where every field starts at a default, so a half-filled instance stays usable;
 * the converters below fill only a subset of these fields.
 */
class Highlight {

    var id: String? = null
    var deleted: Boolean = false
    var modified: Long = 0L
    var synced: Boolean = false
    var sourceId: String? = null
    var user: String? = null
    var courseId: String? = null
    var created: Long = 0L
    var sourceType: String? = null
    var pageUrn: String? = null
    var pageId: String? = null
    var pageTitle: String? = null
    var mainPageTitle: String? = null
    var color: String? = null
    var note: String? = null
    var noteTags: String? = null
    var shared: Boolean = false

    /**
     * getScrollPercentage parses the text after the first "@" in this value, and toHighlight fills
     * it with the CIT id.
     */
    var serializedHighlight: String? = null

    var isBookMark = false
    var isNoteAdded = false
    var highlightText: String? = null
    var highlightEngine: String? = null
    var pageIndex: Int = 0
    var positionX: Int = 0
    var positionY: Int = 0
    var isFromWeb = false
    var isMathMlContent: Boolean = false
    var contents: MutableList<Content>? = null
    var mathMlCount: Int = 0
    var mathMlRange: Int = 0
    var mathMlStartLength: Int = 0
    var startMathMlCount: Int = 0
    var dismissContentSelectorPopup: Boolean = false
    var selectedResourceIds: List<String>? = null
    var startOffsetXpath: String? = null
    var endOffsetXpath: String? = null
    var startOffsetValue: Int = 0
    var endOffsetValue: Int = 0
    var element: List<CITElement>? = null
    var isSyleVikDataAvailable: Boolean = false
    /**
     * -1 marks an index that has not been set; both converters copy it unchanged.
     */
    var index: Int = -1
    var interactiveTexts: CITInteractiveTexts? = null
    /**
     * Neither converter in this class reads or writes highlightId or annotationType, so they keep
     * their empty defaults unless set elsewhere.
     */
    var highlightId: String = ""
    /** The id of the paragraph the highlight starts in (PXE pages). */
    var paragraphId: String? = null
    var annotationType: String = ""
    /**
     * Stays null unless toHighlight sets it, which always assigns 12.
     */
    var bookType: Int? = null
    /**
     * Maps to the CIT isNewAnnotation flag in both directions.
     */
    var isV2MathmlAnnotation: Boolean = false

    fun getScrollPercentage(): Float {

        var scrollPercentage = 0.0f

        try {

            serializedHighlight?.let {

                val percentageDelimiter = "@"

                val startIndexForPercentage = it.indexOf(percentageDelimiter)

                if (startIndexForPercentage > -1) {

                    val percentageText = it.substring(startIndexForPercentage + 1)

                    scrollPercentage = percentageText.toFloat()
                }
            }
        } catch (e: Exception) {
            // Unparsable percentage text leaves the value at 0
        }

        return scrollPercentage
    }

    /**
     * A single node type serves for top-level entries, nested content, display titles and list
     * items, so most fields are null for any one use.
     */
    class Content {

        var type: String? = null

        var resourceId: String? = null
        var text: String? = null
        var width: Int? = null
        var height: Int? = null
        var alt: String? = null
        var title: String? = null
        var src: String? = null
        var content: Content? = null
        var fallbackImage: FallbackImage? = null
        var thumbnail: Thumbnail? = null
        var displayTitle: ArrayList<Content>? = null
        var contentList: MutableList<Content>? = null
        var contents: List<Content>? = null
        var schema: String? = null

        class FallbackImage {
            var type: String? = null
            var src: String? = null
            var alt: String? = null
            var height: Int? = null
            var width: Int? = null
        }

        class Thumbnail {
            var type: String? = null
            var src: String? = null
            var alt: String? = null
            var height: String? = null
            var width: String? = null
        }

        companion object {

            /**
             * Converts one top-level CIT content entry. It copies the type and resourceId,
             * converts any nested content recursively, then reshapes mathml entries.
             */
            fun toContents(citeContent: CITContent): Content {
                val content = Highlight.Content()

                citeContent.type?.let {
                    content.type = citeContent.type
                }

                content.resourceId = citeContent.resourceId

                if (citeContent.content != null) {

                    content.content = Content.toContent(citeContent.content)
                }

                // This branch runs after the generic nested conversion, so for mathml it replaces
                // that child with a fresh one. The text and fallback image are set only when the
                // CIT entry has a fallback image; otherwise the child stays empty.
                if (citeContent.type == "mathml") {
                    content.content = Highlight.Content()
                    citeContent.fallbackImage?.let {
                        content.content?.text = citeContent.text
                        if (content.content != null) {
                            content.content?.fallbackImage = Content.toFallbackImage(citeContent.fallbackImage)
                        }
                    }
                }

                return content
            }

            /**
             * The inverse of toContents. For mathml it lifts the child's text and fallback image
             * onto the CIT entry itself, and for other types it converts the child into nested CIT
             * content.
             */
            fun toCiteContents(vrContent: Content): CITContent {
                val citeContent = CITContent()

                vrContent.type?.let {
                    citeContent.type = vrContent.type
                }

                citeContent.resourceId = vrContent.resourceId

                if (vrContent.type == "mathml") {
                    citeContent.text = vrContent.content?.text

                    // An empty CITContent is set first, so a mathml entry always leaves with a
                    // non-null fallbackImage, even when the child has none.
                    citeContent.fallbackImage = CITContent()

                    vrContent.content?.fallbackImage?.let {
                        citeContent.fallbackImage = toCiteFallbackImage(it)
                    }
                } else {
                    vrContent.content?.let {
                        citeContent.content = Content.toCiteContent(it)
                    }
                }
                return citeContent
            }

            /**
             * Recursive conversion of nested CIT content. Each optional part is converted only
             * when present, so absent parts stay null here.
             */
            private fun toContent(citeContent: CITContent): Content {
                val content = Highlight.Content()

                citeContent.type?.let {

                    content.type = citeContent.type
                }

                citeContent.text?.let {

                    content.text = citeContent.text
                }

                // Only positive sizes are kept, so a width of 0 becomes null. toCiteContent turns
                // null back into 0, so 0 round-trips, while negative values come back as 0.
                if (citeContent.width > 0) {

                    content.width = citeContent.width
                }

                if (citeContent.height > 0) {

                    content.height = citeContent.height
                }

                content.alt = citeContent.alt
                content.title = citeContent.title
                content.src = citeContent.src

                citeContent.content?.let {

                    content.content = Content.toContent(citeContent.content)
                }

                citeContent.thumbnail?.let {

                    content.thumbnail = toThumbnail(citeContent.thumbnail)
                }

                citeContent.fallbackImage?.let {

                    content.fallbackImage = toFallbackImage(citeContent.fallbackImage)
                }

                // The CIT display title is a single object here, and it is wrapped into a
                // one-element list. toCiteContent passes each list element to setDisplayTitle in
                // turn.
                citeContent.displayTitle?.let {

                    content.displayTitle = ArrayList()

                    content.displayTitle?.add(Content.toDisplayTitle(citeContent.displayTitle))
                }

                // List items go through toContentList, which keeps only the fallback image, type
                // and text and does not recurse into deeper content.
                citeContent.contentList?.let {

                    content.contentList = ArrayList()

                    // toContentList accepts a nullable item, so a null element in the list becomes
                    // an empty Content instead of failing.
                    for (contentListofCiteContent in citeContent.contentList) {

                        content.contentList?.add(Content.toContentList(contentListofCiteContent))
                    }
                }

                return content
            }

            /**
             * Unlike toContent, this copies width and height even when they are zero or negative.
             */
            private fun toFallbackImage(citeContent: CITContent): FallbackImage {
                val image = FallbackImage()

                citeContent.src?.let {
                    image.src = citeContent.src
                }

                citeContent.alt?.let {

                    image.alt = citeContent.alt
                }

                image.width = citeContent.width
                image.height = citeContent.height

                citeContent.type?.let {

                    image.type = citeContent.type
                }

                return image
            }

            /**
             * Thumbnail sizes are stored as strings, so a width of 300 becomes "300".
             * toCiteThumbnail parses them back.
             */
            private fun toThumbnail(citeContent: CITContent): Thumbnail {
                val thumbnail = Thumbnail()

                citeContent.src?.let {

                    thumbnail.src = citeContent.src
                }

                citeContent.alt?.let {
                    thumbnail.alt = citeContent.alt
                }

                thumbnail.width = citeContent.width.toString()
                thumbnail.height = citeContent.height.toString()

                citeContent.type?.let {

                    thumbnail.type = citeContent.type
                }

                return thumbnail
            }

            /**
             * Keeps only the type and nested content of a display title; text, src, alt and sizes
             * are not copied.
             */
            private fun toDisplayTitle(citeContent: CITContent): Content {
                val content = Highlight.Content()

                citeContent.type?.let {
                    content.type = citeContent.type
                }

                citeContent.content?.let {
                    content.content = Content.toContent(citeContent.content)
                }

                return content
            }

            /**
             * Every access uses a safe call, so a null input gives an empty Content.
             */
            private fun toContentList(citeContent: CITContent?): Content {
                val content = Highlight.Content()

                citeContent?.fallbackImage?.let {
                    content.fallbackImage = Content.toFallbackImage(it)
                }

                citeContent?.type?.let {
                    content.type = citeContent.type
                }

                citeContent?.text?.let {
                    content.text = citeContent.text
                }

                return content
            }

            /**
             * The inverse of toContent for nested nodes. Missing width or height become 0 because
             * the CIT fields are non-null ints here.
             */
            private fun toCiteContent(vrContent: Content): CITContent {
                val content = CITContent()

                vrContent.type?.let {
                    content.type = vrContent.type
                }

                vrContent.text?.let {
                    content.text = vrContent.text
                }

                content.width = vrContent.width ?: 0
                content.height = vrContent.height ?: 0
                content.alt = vrContent.alt
                content.title = vrContent.title
                content.src = vrContent.src

                vrContent.content?.let {
                    content.content = Content.toCiteContent(it)
                }

                vrContent.thumbnail?.let {
                    content.thumbnail = Content.toCiteThumbnail(it)
                }

                vrContent.displayTitle?.let {

                    for (display in it) {
                        content.setDisplayTitle(Content.toCiteContent(display))
                    }
                }

                // A new list is built on every call, and each item goes through toCiteContentList.
                vrContent.contentList?.let {

                    content.contentList = ArrayList()

                    // The `!!` is needed because contentList is a mutable var, so the let check
                    // does not smart-cast it. The let above ensures it is non-null at this point.
                    for (cnt in vrContent.contentList!!) {
                        content.contentList?.add(Content.toCiteContentList(cnt))
                    }
                }

                return content
            }

            /**
             * Converts one list item. A "text" item also gets a full toCiteContent copy of itself
             * as its nested content.
             */
            private fun toCiteContentList(vrContent: Content): CITContent {
                val content = CITContent()

                vrContent.fallbackImage?.let {
                    content.fallbackImage = Content.toCiteFallbackImage(it)
                }

                vrContent.type?.let {
                    content.type = vrContent.type
                }

                vrContent.text?.let {
                    content.text = vrContent.text
                }

                // type is nullable. Kotlin's equals on a nullable receiver returns false for null,
                // so an item without a type skips the nesting.
                if (vrContent.type.equals("text")) {
                    content.content = Content.toCiteContent(vrContent)
                }

                return content
            }

            /**
             * Parses the string sizes back to ints. A null or non-numeric value such as "auto"
             * throws inside the try and becomes 0.
             */
            private fun toCiteThumbnail(vrContent: Content.Thumbnail): CITContent {
                val content = CITContent()

                vrContent.type?.let {
                    content.type = vrContent.type
                }

                content.src = vrContent.src
                content.alt = vrContent.alt

                try {
                    content.width = if (vrContent.width != null) vrContent.width!!.toInt() else 0
                } catch (e: Exception) {
                    content.width = 0
                }

                try {
                    content.height = if (vrContent.height != null) vrContent.height!!.toInt() else 0
                } catch (e: Exception) {
                    content.height = 0
                }

                return content
            }

            /**
             * Null width or height become 0. type is copied only when non-null, so otherwise the
             * new CITContent keeps its own default.
             */
            private fun toCiteFallbackImage(vrContent: FallbackImage): CITContent {
                val content = CITContent()

                vrContent.type?.let {
                    content.type = vrContent.type
                }

                content.src = vrContent.src
                content.alt = vrContent.alt
                content.width = vrContent.width ?: 0
                content.height = vrContent.height ?: 0

                return content
            }
        }
    }

    companion object {

        @JvmStatic
        fun toHighlight(citeHighlight: CITHighlight): Highlight {
            val highlight = Highlight()

            highlight.id = citeHighlight.id
            highlight.bookType = 12
            highlight.index = citeHighlight.index
            highlight.pageUrn = citeHighlight.pageUrn
            highlight.pageId = citeHighlight.pageId
            highlight.positionX = citeHighlight.positionX
            highlight.positionY = citeHighlight.positionY
            highlight.selectedResourceIds = citeHighlight.selectedResourceIds
            highlight.startOffsetXpath = citeHighlight.startOffsetXpath
            highlight.endOffsetXpath = citeHighlight.endOffsetXpath
            highlight.startOffsetValue = citeHighlight.startOffsetValue
            highlight.endOffsetValue = citeHighlight.endOffsetValue
            highlight.highlightText = citeHighlight.highlightText
            highlight.element = citeHighlight.element
            highlight.color = citeHighlight.color
            highlight.serializedHighlight = citeHighlight.id
            // contents is always a non-null list here, even when the CIT list is null or empty,
            // and this is what makes the `!!` below safe.
            highlight.contents = ArrayList()
            highlight.interactiveTexts = citeHighlight.interactiveTexts

            citeHighlight.contents?.let {

                if (!citeHighlight.contents.isEmpty()) {

                    for (c in citeHighlight.contents) {

                        highlight.contents!!.add(Content.toContents(c))
                    }
                }
            }

            highlight.isFromWeb = citeHighlight.isFromWeb
            highlight.isNoteAdded = citeHighlight.isNoteAdded
            highlight.mathMlCount = citeHighlight.mathmlCount
            highlight.mathMlRange = citeHighlight.mathmlRange
            highlight.mathMlStartLength = citeHighlight.mathmlStartLength
            highlight.startMathMlCount = citeHighlight.startMathMlCount
            highlight.isMathMlContent = citeHighlight.isMathmlContent
            highlight.isV2MathmlAnnotation = citeHighlight.isNewAnnotation

            return highlight
        }

        @JvmStatic
        fun toCiteHighlight(highlight: Highlight): CITHighlight {
            val citeHighlight = CITHighlight()

            citeHighlight.index = highlight.index
            citeHighlight.pageUrn = highlight.pageUrn
            citeHighlight.pageId = highlight.pageId
            citeHighlight.id = highlight.id
            citeHighlight.positionX = highlight.positionX
            citeHighlight.positionY = highlight.positionY
            citeHighlight.selectedResourceIds = highlight.selectedResourceIds
            citeHighlight.startOffsetXpath = highlight.startOffsetXpath
            citeHighlight.endOffsetXpath = highlight.endOffsetXpath
            citeHighlight.startOffsetValue = highlight.startOffsetValue
            citeHighlight.endOffsetValue = highlight.endOffsetValue
            citeHighlight.highlightText = highlight.highlightText
            citeHighlight.element = highlight.element
            citeHighlight.color = highlight.color

            if (highlight.contents != null && !highlight.contents!!.isEmpty()) {

                citeHighlight.contents = ArrayList()

                for (c in highlight.contents!!) {
                    citeHighlight.contents.add(Highlight.Content.toCiteContents(c))
                }
            }

            // The note text decides this flag, not the isNoteAdded field: a null or "" note gives
            // false, and "x" gives true.
            if (!(highlight.note == null || highlight.note!!.isEmpty())) {

                citeHighlight.isNoteAdded = true
            } else {
                citeHighlight.isNoteAdded = false
            }

            // A shared highlight is sent as disabled, so shared=true gives isEnabled=false.
            citeHighlight.isEnabled = !highlight.shared
            citeHighlight.isFromWeb = highlight.isFromWeb
            citeHighlight.mathmlCount = highlight.mathMlCount
            citeHighlight.mathmlRange = highlight.mathMlRange
            citeHighlight.mathmlStartLength = highlight.mathMlStartLength
            citeHighlight.startMathMlCount = highlight.startMathMlCount
            citeHighlight.isMathmlContent = highlight.isMathMlContent
            citeHighlight.isNewAnnotation = highlight.isV2MathmlAnnotation

            return citeHighlight
        }

        @JvmStatic
        fun toCiteHighlights(highlights: List<Highlight>): List<CITHighlight> {

            val citeHighlights = ArrayList<CITHighlight>()

            for (vrHighlight in highlights) {

                val citeHighlight = toCiteHighlight(vrHighlight)

                val defaultColor = "green"

                citeHighlight.color = vrHighlight.color ?: defaultColor

                citeHighlights.add(citeHighlight)
            }

            return citeHighlights
        }
    }
}
