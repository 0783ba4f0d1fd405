/*
 * Holds choice-item data (text, image attributes, choices, nested content, a prompt, a label type
 * and a choice limit) as a CiteContent node and converts it to and from an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order,
 * because a Parcel stores no field names. Each nullable object or list is preceded by a 0/1
 * presence flag, and each list is also preceded by its size. Nested content items are written with
 * writeParcelable, so each item can be any CiteContent subclass.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage

/**
 * Every field is mutable and nullable with a null default, so an instance can be created empty and
 * filled in later. Any field added here must also be added at the same position in both parcel
 * methods.
 */
data class McqContent (
    var text: String? = null,
    var value: String? = null,
    var src: String? = null,
    var height: String? = null,
    var width: String? = null,
    var alt: String? = null,
    var credits: String? = null,
    var fallbackImage: FallbackImage? = null,
    var choices: List<AssessmentQuestionsPartsChoices>? = null,
    var content: ArrayList<CiteContent>? = null,
    var title: String? = null,
    var prompt: AssessmentQuestionsPartsChoices? = null,
    var labelType: String? = null,
    var maxChoices: String? = null
) : CiteContent() {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(value)
        parcel.writeString(src)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(credits)
        // A flag of 0 means null and nothing else follows. A flag of 1 means the FallbackImage's
        // own data follows, which is read back through the parcelize-generated creator.
        if (fallbackImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fallbackImage!!.writeToParcel(parcel, flags)
        }
        if (choices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the items so the reader knows how many to read. For example,
            // three choices are written as 1, 3 and then three item blocks.
            parcel.writeInt(choices!!.size)
            for (i in choices!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content!!.size)
            for (i in content!!) {
                // writeParcelable records each item's class along with its data, so mixed
                // subclasses survive the round trip. The choices above carry no type because they
                // are all one class.
                parcel.writeParcelable(i, flags)
            }
        }

        parcel.writeString(title)

        if(prompt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            prompt!!.writeToParcel(parcel,flags)
        }
        parcel.writeString(labelType)
        parcel.writeString(maxChoices)
    }

    companion object CREATOR : Parcelable.Creator<McqContent> {
        override fun createFromParcel(parcel: Parcel): McqContent {
            val text = parcel.readString()
            val value = parcel.readString()
            val src = parcel.readString()
            val height = parcel.readString()
            val width = parcel.readString()
            val alt = parcel.readString()
            val credits = parcel.readString()
            val fallbackImage: FallbackImage? =
                if (parcel.readInt() == 0)
                    null
                else
                    kotlinx.parcelize.parcelableCreator<FallbackImage>().createFromParcel(parcel)
            val choices: ArrayList<AssessmentQuestionsPartsChoices>? =
                if (parcel.readInt() == 0)
                    null
                else {
                    // An empty list is written as flag 1 and size 0, so it is read back as an
                    // empty list, not as null.
                    val len = parcel.readInt()
                    val list = ArrayList<AssessmentQuestionsPartsChoices>(len)
                    for (i in 0 until len)
                        list.add(AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel))
                    list
                }
            val content: ArrayList<CiteContent>? =
                if (parcel.readInt() == 0)
                    null
                else {
                    val len = parcel.readInt()
                    val list = ArrayList<CiteContent>(len)
                    for (i in 0 until len)
                        // The class loader lets readParcelable resolve each item's recorded class.
                        // The cast expects every stored item to be a CiteContent.
                        list.add(parcel.readParcelable<CiteContent>(
                                McqContent::class.java.classLoader
                        ) as CiteContent)
                    list
                }
            val title = parcel.readString()
            val prompt: AssessmentQuestionsPartsChoices? =
                if (parcel.readInt() == 0)
                    null
                else AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel)
            val labelType = parcel.readString()
            val maxChoices = parcel.readString()
            return McqContent(
                text,
                value,
                src,
                height,
                width,
                alt,
                credits,
                fallbackImage,
                choices,
                content,
                title,
                prompt,
                labelType,
                maxChoices
            )
        }

        override fun newArray(size: Int): Array<McqContent?> = arrayOfNulls(size)
    }
}
