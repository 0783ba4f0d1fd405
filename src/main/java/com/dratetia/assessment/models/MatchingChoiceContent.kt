/*
 * Defines a matching-choice content block that can be either text or an image with a caption, and
 * flattens it into an Android Parcel and back. Strings go out in declaration order. Each of the
 * three CiteContent lists is preceded by a presence flag, so a null list and an empty list stay
 * distinct after the round trip. The CREATOR's read order must mirror writeToParcel step for step,
 * because the Parcel holds no field names and any mismatch shifts every later value.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

/**
 * txtCaption and captionList are two shapes of one JSON "caption" key.
 * MatchingChoiceContentDeserializer fills the first when the key holds a string and the second
 * when it holds an array.
 */
data class MatchingChoiceContent(var type: String? = null,
                                 var textBlockType: String? = null,
                                 var text: String? = null,
                                 var content: List<CiteContent>? = null,
                                 var inlineContents: List<CiteContent>? = null,
                                 var src: String? = null,
                                 var height: String? = null,
                                 var width: String? = null,
                                 var alt: String? = null,
                                 var txtCaption: String? = null,
                                 var captionList: List<CiteContent>? = null): Parcelable {

    override fun describeContents(): Int = 0
    /**
     * Write order is type, textBlockType, text, content, inlineContents, src, height, width, alt,
     * txtCaption, captionList, and createFromParcel reads in exactly this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(textBlockType)
        out.writeString(text)
        // A list of two items writes 1, 2 and then both items; null writes a lone 0; an empty list
        // writes 1, 0 and is read back as an empty list, not null.
        if (content == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(content?.size ?: 0)
            // writeParcelable records the element's class name before its data, so the reader must
            // use readParcelable with a class loader that can resolve CiteContent.
            content?.forEach { out.writeParcelable(it, flags) }
        }
        if (inlineContents == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(inlineContents?.size ?: 0)
            inlineContents?.forEach { out.writeParcelable(it, flags) }
        }
        out.writeString(src)
        out.writeString(height)
        out.writeString(width)
        out.writeString(alt)
        out.writeString(txtCaption)
        if (captionList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(captionList?.size ?: 0)
            captionList?.forEach { out.writeParcelable(it, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchingChoiceContent> = object : Parcelable.Creator<MatchingChoiceContent> {
            override fun createFromParcel(parcel: Parcel): MatchingChoiceContent {
                val type = parcel.readString()
                val textBlockType = parcel.readString()
                val text = parcel.readString()
                val contentSize = parcel.readInt()
                // Only a flag of 0 means null; any other value is taken as "present", and the next
                // int is the element count.
                val content = if (contentSize == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<CiteContent>(size).also {
                        // An element that reads back as null is dropped rather than added, so the
                        // rebuilt list can be shorter than the written size.
                        repeat(size) { _ ->
                            parcel.readParcelable<CiteContent>(MatchingChoiceContent::class.java.classLoader)
                                ?.let(it::add)
                        }
                    }
                }

                val inlineContentSize = parcel.readInt()
                val inlineContents = if (inlineContentSize == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<CiteContent>(size).also {
                        repeat(size) { _ ->
                            parcel.readParcelable<CiteContent>(MatchingChoiceContent::class.java.classLoader)
                                ?.let(it::add)
                        }
                    }
                }

                val src = parcel.readString()
                val height = parcel.readString()
                val width = parcel.readString()
                val alt = parcel.readString()
                val txtCaption = parcel.readString()

                val captionListSize = parcel.readInt()
                val captionList = if (captionListSize == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<CiteContent>(size).also {
                        repeat(size) { _ ->
                            parcel.readParcelable<CiteContent>(MatchingChoiceContent::class.java.classLoader)
                                ?.let(it::add)
                        }
                    }
                }

                return MatchingChoiceContent(
                    type = type,
                    textBlockType = textBlockType,
                    text = text,
                    content = content,
                    inlineContents = inlineContents,
                    src = src,
                    height = height,
                    width = width,
                    alt = alt,
                    txtCaption = txtCaption,
                    captionList = captionList
                )
            }

            // The array is filled with nulls, as the Parcelable.Creator contract allows.
            override fun newArray(size: Int): Array<MatchingChoiceContent?> = arrayOfNulls(size)
        }
    }
}
