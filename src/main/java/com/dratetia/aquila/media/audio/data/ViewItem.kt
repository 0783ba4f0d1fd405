/*
 * Represents one row of an expandable chapter list: a view type from the adapter's ViewType enum,
 * a payload that may be a Chapter, Module, Item or null, and expanded and highlight flags.
 * Parcelling is written by hand. writeToParcel writes the type ordinal (or -1), a payload tag, the
 * payload through writeValue, then two flag bytes, and the Parcel constructor reads them back in
 * that order. The tag only chooses which class loader reads the payload back.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable
import chapters.ExpandableRecyclerAdapter as ExpandableChapterAdapter

open class ViewItem : Parcelable {

    var type: ExpandableChapterAdapter.ViewType? = null
        private set

    var item: Any? = null
        private set

    var isExpanded: Boolean = false

    var isHighlight: Boolean = false

    constructor(type: ExpandableChapterAdapter.ViewType, item: Any? = null, isExpanded: Boolean = false, isHighlight: Boolean = false) {
        this.type = type
        this.item = item
        this.isExpanded = isExpanded
        this.isHighlight = isHighlight
    }

    /**
     * Leaves type and item null and both flags false.
     */
    constructor() {}

    constructor(parcel: Parcel) {
        // -1 maps back to null; any other value indexes values(), so the enum order must match the
        // one that wrote the parcel.
        type = run { val tmpType = parcel.readInt()
            if (tmpType == -1) null else ExpandableChapterAdapter.ViewType.values()[tmpType]
        }

        // The tag picks the class loader: 0 Chapter, 1 Module, anything else Item.
        val modelType = parcel.readInt()
        when (modelType) {
            0 -> item = parcel.readValue(Chapter::class.java.classLoader)
            1 -> item = parcel.readValue(Module::class.java.classLoader)
            else -> {
                item = parcel.readValue(Item::class.java.classLoader)
            }
        }

        isExpanded = parcel.readByte().toInt() != 0
        isHighlight = parcel.readByte().toInt() != 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type?.ordinal ?: -1)
        // For example, a Module payload gives tag 1, while null or any other payload gives tag 2.
        dest.writeInt(if (item is Chapter) 0 else if (item is Module) 1 else 2)
        dest.writeValue(item)
        dest.writeByte((if (isExpanded) 1 else 0).toByte())
        dest.writeByte((if (isHighlight) 1 else 0).toByte())

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewItem> = object : Parcelable.Creator<ViewItem> {
            override fun createFromParcel(source: Parcel): ViewItem {
                return ViewItem(source)
            }

            override fun newArray(size: Int): Array<ViewItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
