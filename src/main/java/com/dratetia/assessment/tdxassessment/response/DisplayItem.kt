/*
 * Carries one display element: its type, id, graph JSON strings, a nullable Config, a list of
 * interactive ids and a media index that defaults to -1. writeToParcel and the parcel constructor
 * handle the fields in the same order, starting with the id list and the config. CREATOR builds
 * instances through that constructor, so both sides must change together.
 */
package com.dratetia.assessment.tdxassessment.response

import android.os.Parcel
import android.os.Parcelable

class DisplayItem() : Parcelable {
    var displayConfig: Config? = null
    var type: String? = null
    var graphJson: String? = null
    private var fullScreenGraphJson: String? = null
    var id: String? = null
    var interactiveIdList: List<String>? = null
    var mediaIndex: Int = -1

    constructor(parcel: Parcel) : this() {
        // A null list written by writeStringList comes back as null here.
        interactiveIdList = parcel.createStringArrayList()
        // Config's class loader is passed, and the concrete subclass recorded by writeParcelable
        // is rebuilt through that subclass's own CREATOR. A null config reads back as null.
        displayConfig = parcel.readParcelable(Config::class.java.classLoader)
        type = parcel.readString()
        graphJson = parcel.readString()
        fullScreenGraphJson = parcel.readString()
        id = parcel.readString()
        mediaIndex = parcel.readInt()
    }

    override fun toString(): String {
        // Leaves out displayConfig and mediaIndex.
        return "DisplayItem [type = $type, interactiveIdList = $interactiveIdList, graphJson = $graphJson, fullScreenGraphJson = $fullScreenGraphJson, id = $id]"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(interactiveIdList)
        parcel.writeParcelable(displayConfig, flags)
        parcel.writeString(type)
        parcel.writeString(graphJson)
        parcel.writeString(fullScreenGraphJson)
        parcel.writeString(id)
        parcel.writeInt(mediaIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DisplayItem> {
        override fun createFromParcel(parcel: Parcel): DisplayItem {
            return DisplayItem(parcel)
        }

        override fun newArray(size: Int): Array<DisplayItem?> {
            return arrayOfNulls(size)
        }
    }
}
