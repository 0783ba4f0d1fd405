/*
 * Moves one glossary card (term, definition, optional media, card type and answer choices) through
 * an Android Parcel. writeToParcel and Creator.createFromParcel must handle the fields in the same
 * order, because a Parcel is read back by position only.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class GlossaryTermDef(val schema : String,
                           val term : GlossaryContent,
                           val definition : GlossaryContent,
                           val itemid : String,
                           var isStarred: Boolean = false,
                           val media : SimpleMediaItem? = null,
                           val cardType : String? = "",
                           var choices: List<String>? = null) : Parcelable {
    class Creator : Parcelable.Creator<GlossaryTermDef> {
        override fun createFromParcel(`in`: Parcel): GlossaryTermDef {
            // The non-null assertion throws if the writer stored a null string here.
            val schema = `in`.readString()!!
            val term = GlossaryContent.CREATOR.createFromParcel(`in`)
            val definition = GlossaryContent.CREATOR.createFromParcel(`in`)
            val itemId = `in`.readString()!!
            // The flag is stored as an int, 1 or 0, and any non-zero value reads back as true.
            val isStarred = `in`.readInt() != 0
            // The class loader lets the Parcel find SimpleMediaItem when it rebuilds a media value
            // that is not null.
            val media = `in`.readParcelable<SimpleMediaItem>(GlossaryTermDef::class.java.classLoader)
            val cardType = `in`.readString()
            val choices = `in`.createStringArrayList()
            return GlossaryTermDef(schema, term, definition, itemId, isStarred, media, cardType, choices)
        }

        override fun newArray(size: Int): Array<GlossaryTermDef?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GlossaryTermDef> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(schema)
        // Term and definition are written inline with no type tag, so the reader must rebuild them
        // directly through GlossaryContent.CREATOR.
        term.writeToParcel(dest, flags)
        definition.writeToParcel(dest, flags)
        dest.writeString(itemid)
        dest.writeInt(if (isStarred) 1 else 0)
        dest.writeParcelable(media, flags)
        dest.writeString(cardType)
        // A null list is written as a null marker, and createStringArrayList reads that marker
        // back as null.
        dest.writeStringList(choices)
    }
}
