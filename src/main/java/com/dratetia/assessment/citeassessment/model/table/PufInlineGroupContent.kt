/*
 * Carries an optional group type and an optional list of nested content items that can be
 * Parcelled. Each nested item is itself a PufCiteContent, so it is written with writeParcelable,
 * which records its concrete class. writeToParcel and CREATOR.createFromParcel must use the same
 * order: the group type string, then a 0/1 presence flag, then the item count and the items.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufInlineGroupContent(
    val groupType: String? = null,
    val inlineContents: ArrayList<PufCiteContent>? = null
) : PufCiteContent() {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PufInlineGroupContent> {

            override fun createFromParcel(parcel: Parcel): PufInlineGroupContent {
                return PufInlineGroupContent(
                    parcel.readString(),
                    parcel.run {
                        // A zero flag means the list was null when written, so a null list and an
                        // empty list each come back as they were.
                        if (readInt() == 0) {
                            null
                        } else {
                            val size = readInt()
                            val contentList = ArrayList<PufCiteContent>(size)
                            var i = 0
                            while (i < size) {
                                // readParcelable uses the class name that writeParcelable stored,
                                // so each item is rebuilt as its own subclass. The !! throws if a
                                // stored item was null.
                                contentList.add(
                                    parcel.readParcelable<PufCiteContent>(
                                        PufInlineGroupContent::class.java.classLoader
                                    )!!
                                )
                                i++
                            }
                            contentList
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<PufInlineGroupContent?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupType)
        if (inlineContents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(inlineContents.size)
            for (item in inlineContents) {
                // Any change here must be matched in createFromParcel, which expects a class
                // header before each item.
                parcel.writeParcelable(item, flags)
            }
        }
    }

}
