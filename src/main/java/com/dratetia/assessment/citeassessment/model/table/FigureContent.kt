/*
 * Describes a figure with its type, size, alt text, optional InteractiveContent and optional
 * PictureContent list, and moves it through an Android Parcel. An int flag comes before each
 * nullable number, object and list: 0 means null, 1 means a value follows. writeToParcel and
 * createFromParcel must keep this field and flag order matched.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class FigureContent(
        val figureType: String? = null,
        val height: Int? = null,
        val width: Int? = null,
        val altText: String? = null,
        val interactive: InteractiveContent? = null,
        val objects: List<PictureContent>? = null
) : CiteContent() {
    companion object CREATOR : Parcelable.Creator<FigureContent> {
        override fun createFromParcel(parcel: Parcel): FigureContent {
            // The flag is read first, and the second int is read only when the flag is nonzero.
            // For a width of 300 the stream holds 1 then 300. For a null width it holds only 0.
            return FigureContent(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null
                    else kotlinx.parcelize.parcelableCreator<InteractiveContent>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        arrayListOf<PictureContent>().apply {
                            // The count after the flag sets how many PictureContent records
                            // follow. Each record is read with the PictureContent CREATOR, to
                            // match the direct writeToParcel calls below.
                            for (i in IntRange(0, parcel.readInt() - 1)) {
                                add(PictureContent.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<FigureContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(figureType)
        if (height == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(height)
        }
        if (width == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(width)
        }
        parcel.writeString(altText)
        if (interactive == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            interactive.writeToParcel(parcel, flags)
        }
        if (objects == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The size is written before the items so the reader knows how many PictureContent
            // records to take.
            parcel.writeInt(objects.size)
            for (picture in objects) picture.writeToParcel(parcel, flags)
        }
    }
}
