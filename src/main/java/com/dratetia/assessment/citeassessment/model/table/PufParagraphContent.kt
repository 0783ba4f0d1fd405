/*
 * Serializes a paragraph as an optional list of cite content items through an Android Parcel.
 * writeToParcel writes a presence flag, then the count, then each item via writeParcelable, and
 * CREATOR.createFromParcel reads the same values back in the same order, so the two methods must
 * change together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * This class holds the content of Paragraph
 * @property content
 */
data class PufParagraphContent(val content: ArrayList<PufCiteContent>? = null): PufCiteContent(){

    companion object CREATOR : Parcelable.Creator<PufParagraphContent> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PufParagraphContent {
            var pufCiteContents: ArrayList<PufCiteContent>?
            if (parcel.readInt()==0){
                pufCiteContents = null
            }else{
                val size = parcel.readInt()
                // Items may be null when read back, so they are collected as nullable first
                val readContents = ArrayList<PufCiteContent?>(size)
                repeat(size){
                    // readParcelable uses this class's class loader to rebuild whatever
                    // PufCiteContent subclass writeParcelable recorded for each item.
                    readContents.add(parcel.readParcelable(PufParagraphContent::class.java.classLoader))
                }
                pufCiteContents = readContents as ArrayList<PufCiteContent>
            }
            return PufParagraphContent(pufCiteContents)
        }

        override fun newArray(size: Int): Array<PufParagraphContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val citeContents = content
        if (citeContents==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(citeContents.size)
            for (pufCiteContent in citeContents){
                parcel.writeParcelable(pufCiteContent, flags)
            }
        }
    }
}
