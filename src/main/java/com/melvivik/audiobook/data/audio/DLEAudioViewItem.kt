package com.melvivik.audiobook.data.audio

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import app.expandable.ExpandableRecyclerAdapter
import app.expandable.ExpandableRecyclerAdapter.ViewType2

/**
 * Class to define a view item, either a chapter data or an audio module.
 * @param type Type of item
 * @param item Item can either be [DLEAudioModule] or [DLEChapterData]
 * @param isExpanded Optional parameter, to track whether or not the item should be expanded in
 * RecyclerView. Defaulted to false.
 * @param isHighlight Optional parameter, to track whether or not the item should be highlighted in
 * RecyclerView. Defaulted to false.
 */
open class DLEAudioViewItem: Parcelable {
    var type: ViewType2? = null
        private set
    var item: Any? = null
        private set
    var isExpanded = false
    var isHighlight = false
    constructor(@NonNull type: ViewType2, @Nullable item: Any? = null, isExpanded: Boolean = false, isHighlight: Boolean = false) {
        this.type = type
        this.item = item
        this.isExpanded = isExpanded
        this.isHighlight = isHighlight
    }

    override fun describeContents(): Int = 0

    /**
     * Writes the type ordinal, then a tag for the item's class, then the item, then the two flags
     * as bytes. The Parcel constructor reads them in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) =
            with(dest) {
                // The no-argument constructor leaves type null, hence -1. Because the type is
                // stored as an ordinal, reordering the ViewType2 constants changes what earlier
                // parcels decode to.
                writeInt(
                        when (type) {
                            null -> -1
                            else -> type!!.ordinal
                        }
                )

                // The tag is written before the item so the reader can pick a class loader before
                // readValue runs.
                writeInt(
                        when (item) {
                            is DLEChapterData -> 0
                            is DLEAudioModule -> 1
                            else -> 2
                        }
                )

                writeValue(item)
                writeByte(if(isExpanded) 1 else 0)
                writeByte(if(isHighlight) 1 else 0)
            }

    constructor() {

    }

    constructor(parcel: Parcel) {

        parcel.run {
            val typeOrdinal = readInt()
            type = if (typeOrdinal == -1) null else ExpandableRecyclerAdapter.ViewType2.values()[typeOrdinal]
            // Tags 0 and 1 select the chapter and module class loaders, and any other tag uses
            // DLEAudioItem's.
            item = readValue(
                    when (readInt()) {
                        0 -> DLEChapterData::class.java.classLoader
                        1 -> DLEAudioModule::class.java.classLoader
                        else -> DLEAudioItem::class.java.classLoader
                    }
            )
            // Any non-zero byte reads back as true.
            isExpanded = readByte() != 0.toByte()
            isHighlight = readByte() != 0.toByte()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEAudioViewItem> = object : Parcelable.Creator<DLEAudioViewItem> {
            override fun createFromParcel(source: Parcel): DLEAudioViewItem = DLEAudioViewItem(source)

            override fun newArray(size: Int) = arrayOfNulls<DLEAudioViewItem>(size)
        }
    }

}
