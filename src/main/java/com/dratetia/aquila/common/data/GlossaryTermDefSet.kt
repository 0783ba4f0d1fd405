/*
 * Turns glossary term/definition items into display content and carries the whole set across
 * Android parcels. transform runs convertToContentList on each item's term and definition. That
 * method sorts text-style spans and MathML image spans by start position and groups spans nested
 * inside earlier ones. It hands each group to createContentListInternal, which emits plain-text
 * gaps, image content and tag-wrapped text. The two private fields pass the output list and read
 * position between those methods, so a conversion resets them first and calls on one instance must
 * not overlap.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import app.content.HtmlTag
import java.util.TreeMap

/**
 * Glossary TermDef Set is a POJO class for holding glossary term-definition set data
 */
data class GlossaryTermDefSet(
    val schema:String,
    val id:String,
    val title:String = "",
    val caption:String = "",
    val thumbnail: SimpleMediaItem? = null,
    val items:List<GlossaryTermDef>,
    val type: String): Parcelable, TransformableTermDefSet {


    /**
     * Output of the conversion in progress; convertToContentList assigns a fresh list rather than
     * clearing it, so a term's returned list stays intact while its definition is converted.
     */
    private var contentList = ArrayList<Content>()
    /**
     * Index in the source text just past the last character already emitted, used to cut plain
     * text between and after styled spans.
     */
    private var lastStyledCharAt = 0

    private fun convertToContentList(glossaryContent: GlossaryContent): List<Content> {
        contentList = arrayListOf()
        lastStyledCharAt = 0

        val glossaryTextStyleItemList = ArrayList<TextStyleItem>()
        glossaryContent.textsemantics?.let { glossaryTextStyleItemList.addAll(it) }
        // Only MathML entries with a fallback image take part in the output.
        glossaryContent.mathml?.forEach { mathml ->
            if (mathml.fallbackimage != null) {
                glossaryTextStyleItemList.add(mathml)
            }
        }
        // Image spans are ordered by charAt, text spans by charStart; a missing value throws from
        // the non-null assertion.
        glossaryTextStyleItemList.sortWith { textSemantic1, textSemantic2 ->
            val start1: Int = (if (textSemantic1.fallbackimage != null) textSemantic1.charAt else textSemantic1.charStart)!!
            val start2: Int = (if (textSemantic2.fallbackimage != null) textSemantic2.charAt else textSemantic2.charStart)!!
            start1.compareTo(start2)
        }

        // Keys are 0, 1, 2… in insertion order, so iteration visits groups in start order and the
        // last key equals size - 1.
        val glossaryTextStyleMap: TreeMap<Int, ArrayList<TextStyleItem>> = TreeMap()

        if (glossaryTextStyleItemList.size > 0) {

            //add first item
            glossaryTextStyleMap[0] = arrayListOf(glossaryTextStyleItemList[0])

            //add rest of the items
            var key = 1
            glossaryTextStyleItemList.forEachIndexed { index, textStyleItem ->
                if (index > 0) {
                    if (textStyleItem.fallbackimage != null) {
                        glossaryTextStyleMap[key] = arrayListOf(glossaryTextStyleItemList[index])
                        key ++
                    }else {
                        //should be overlapped with item's text style item
                        var itemOverlap = false  //if overlapped, it should not be created new item
                        // An image always opens its own group, while a text span lying fully
                        // inside (inclusive bounds) a span of an existing group joins that group;
                        // the break only leaves the inner list, so it can join more than one
                        // group.
                        glossaryTextStyleMap.iterator().forEach {
                            val glossaryTextStyleListOfItem = it.value
                            //iterate through list to find over-lapping text style items
                            for (item in glossaryTextStyleListOfItem) {
                                if ((item.charStart != null && item.charEnd != null) &&
                                    (textStyleItem.charStart!! >= item.charStart!!) &&
                                    (textStyleItem.charEnd!! <= item.charEnd!!)) {
                                    //overlapped, item's text style detected
                                    itemOverlap = true
                                    glossaryTextStyleListOfItem.add(textStyleItem)
                                    break
                                }
                            }
                        }
                        if (!itemOverlap) {
                            glossaryTextStyleMap[key] = arrayListOf(textStyleItem)
                            key ++
                        }
                    }
                }
            }
        }

        if (glossaryTextStyleMap.size > 0) {
            //if text style map is not empty, iterate through the map
            glossaryTextStyleMap.iterator().forEach {
                val key = it.key
                val currentNode = it.value
                createContentListInternal(glossaryContent.text, currentNode)
                // After the last group, text after the final styled position becomes one trailing
                // plain Content; e.g. text length 10 with lastStyledCharAt 7 adds characters 7 to
                // 9.
                if (key == glossaryTextStyleMap.size - 1) {
                    if (lastStyledCharAt < glossaryContent.text.length) {
                        val plainText = glossaryContent.text.substring(lastStyledCharAt, glossaryContent.text.length)
                        val content = Content.from(plainText)
                        if (content != null) contentList.add(content)
                    }
                }
            }
        }else {
            //else treat text as plain text content
            val content = Content.from(glossaryContent.text)!!
            contentList.add(content)
        }

        return contentList
    }

    /**
     * Emits content for one group whose first entry is the outer span; later text entries are
     * marked up inside the outer span's formatted string, which is emitted once after the group's
     * last entry.
     */
    private fun createContentListInternal(text: String, textStyleItemList: ArrayList<TextStyleItem>) {

        val stringBuilder = StringBuilder()
        for ((index, sourceItem) in textStyleItemList.withIndex()) {

            val pos = if (sourceItem.fallbackimage != null) sourceItem.charAt else sourceItem.charStart

            // A position-less entry ends this group, and anything already in the builder is then
            // not emitted.
            if (pos == null) {
                break
            }
            val contentPos = pos.toInt()

            // Text between the previous styled position and this span is emitted unstyled first.
            if (lastStyledCharAt != contentPos && lastStyledCharAt < contentPos) {
                val plainText = text.substring(lastStyledCharAt, contentPos)
                val content = Content.from(plainText)!!
                contentList.add(content)
            }

            sourceItem.fallbackimage?.let {

                val startPosAt = sourceItem.charAt!!.toInt()
                // An image stands for one character of the text, so reading resumes right after
                // charAt.
                lastStyledCharAt = startPosAt + 1

                val mediaItem = SimpleMediaItem()
                mediaItem.id = it.imageid
                mediaItem.alt = it.alttext
                mediaItem.src = it.path
                // Size is copied only when both dimensions are given; a non-numeric value throws
                // from toInt.
                if (!it.height.isNullOrEmpty() && !it.width.isNullOrEmpty()) {
                    mediaItem.height = it.height!!.toInt()
                    mediaItem.width = it.width!!.toInt()
                }

                //creates content from MathML fallback image
                val content = Content.from(mediaItem)!!
                contentList.add(content)

            } ?: kotlin.run {
                // The outer span's end is used unless it lies before its start; contextTag slices
                // up to it exclusively, while textToStyle below slices up to charEnd + 1.
                val charEnd = textStyleItemList[0].charEnd ?: 0
                val charStart = textStyleItemList[0].charStart ?: 0
                val endPosAt = if (charEnd < charStart) {
                    textStyleItemList[0].charStart ?: 0
                } else textStyleItemList[0].charEnd ?: 0

                val contextTag = textStyleItemList[0].charStart!!.let { text.substring(it, endPosAt) }
                val textToStyle: String = text.substring(sourceItem.charStart!!, sourceItem.charEnd!! + 1)

                // The position only moves forward, so a nested span ending inside an already
                // covered range does not pull it back.
                if (lastStyledCharAt <= sourceItem.charEnd!!) {
                    lastStyledCharAt = sourceItem.charEnd!! + 1
                }

                val htmlTag = sourceItem.type
                if (index == 0) {
                    val formattedText: String = setFormattedText(htmlTag, textToStyle)
                    stringBuilder.append(formattedText)
                } else {
                    // Covers a group whose first entry put no text in the builder, such as an
                    // image or a null tag.
                    if(stringBuilder.isEmpty()) {
                        val formattedText: String = setFormattedText(htmlTag, textToStyle)
                        stringBuilder.append(formattedText)
                    }
                    val jump: Int = sourceItem.charStart!! - textStyleItemList[0].charStart!!

                    //get index of the first item
                    val firstIndex = run {
                        var firstIndex = -1
                        var index2 = 0
                        if (textToStyle.isNotEmpty()) {
                            while (contextTag.indexOf(textToStyle, index2) != -1) {
                                if (jump == contextTag.indexOf(textToStyle, index2)) {
                                    break
                                }
                                firstIndex = index2
                                index2 += 1
                            }
                        }
                        firstIndex
                    }

                    // When index3 reaches firstIndex + 1, takes the first match in the already
                    // tagged builder searched from firstIndex (Java indexOf treats -1 as 0); if
                    // matches run out before that, the marker stays 0.
                    val startMarkerPosition = run {
                        var startMarkerPos = 0
                        var index3 = 0
                        if (textToStyle.isNotEmpty()) {
                            while (stringBuilder.toString().indexOf(textToStyle, index3) != -1) {
                                if (firstIndex == index3 - 1) {
                                    startMarkerPos = stringBuilder.toString().indexOf(textToStyle, index3 - 1)
                                }
                                index3 += 1
                            }
                        }
                        startMarkerPos
                    }
                    val endMarkerPosition: Int = startMarkerPosition + textToStyle.length
                    if (null != htmlTag) {
                        // The close tag's position is shifted by the open tag's length because the
                        // open tag was inserted before it.
                        stringBuilder.insert(startMarkerPosition, htmlTag.openTag)
                        stringBuilder.insert(endMarkerPosition + htmlTag.openTag.length,
                            htmlTag.closeTag)
                    }
                }
                // The whole group's markup becomes one Content only after its last entry.
                if (index == textStyleItemList.size - 1 && stringBuilder.isNotEmpty()) {
                    val content = Content.from(stringBuilder.toString())!!
                    contentList.add(content)
                }
            }
        }
    }

    /**
     * Wraps the text in the tag's open and close strings; a null tag yields an empty string,
     * dropping the text.
     */
    private fun setFormattedText(style: HtmlTag?, textToBeStyled: String): String {
        val stringBuilder = StringBuilder()
        return style?.let {
            stringBuilder.append(it.openTag)
            stringBuilder.append(textToBeStyled)
            stringBuilder.append(it.closeTag)
            stringBuilder.toString()
        } ?: ""
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<GlossaryTermDefSet> {
        /**
         * Reads in exactly the order writeToParcel writes, with items read one by one after their
         * count; the string assertions throw if null was written there.
         */
        override fun createFromParcel(source: Parcel): GlossaryTermDefSet {
            val schema = source.readString()!!
            val id = source.readString()!!
            val title = source.readString()!!
            val caption = source.readString()!!
            val thumbnail = source.readParcelable<SimpleMediaItem>(GlossaryTermDefSet::class.java.classLoader)
            val count = source.readInt()
            val items:MutableList<GlossaryTermDef> = mutableListOf()
            for (i in 0 until count) {
                items.add(GlossaryTermDef.CREATOR.createFromParcel(source))
            }
            val type = source.readString()!!

            return GlossaryTermDefSet(schema, id, title, caption, thumbnail, items, type)
        }

        override fun newArray(size: Int): Array<GlossaryTermDefSet?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Items with empty term or definition text are skipped, as are items whose converted term or
     * definition comes back null; schema and type are not carried into the TermDefSet.
     */
    override fun transform(): TermDefSet {
        val transform = mutableListOf<TermDef>()

        items.forEach() {
            //Ignore empty content items
            if ( (it.term.text.length > 0) && (it.definition.text.length > 0)
            ){
                val term = Content.from(convertToContentList(it.term))
                val definition = Content.from(convertToContentList(it.definition))

                if (term != null && definition != null) {
                    transform += TermDef(it.itemid,
                        term,
                        definition,
                        it.isStarred,
                        it.media,
                        it.cardType,
                        it.choices)
                }
            }
        }

        return TermDefSet(id, title, caption, thumbnail, ArrayList(transform))
    }

    /**
     * Each item is written inline after the count, matching the loop in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(schema)
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(caption)
        dest.writeParcelable(thumbnail, flags)
        dest.writeInt(items.size)
        items.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeString(type)
    }
}
