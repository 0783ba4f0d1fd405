/*
 * One node of a table-of-contents tree, which may hold nested nodes and a list of audio strings.
 * The Parcel constructor reads fields in the order writeToParcel writes them, and nested children
 * go through this same CREATOR recursively, so a whole subtree is saved and rebuilt in one call.
 * Adding a field means changing both sides at the same position.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class Children() : Parcelable {
    var title: String? = null
    var id: String? = null
    var type: String? = null
    var uri: String? = null
    var optional: Boolean? = null
    var sectionType: String? = null
    var mediaType: String? = null
    var pageno: String? = null
    var playOrder: String? = null
    var children: List<Children>? = null
    var audio: List<String>? = null

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        id = parcel.readString()
        type = parcel.readString()
        uri = parcel.readString()
        // readValue is paired with writeValue so that a missing flag comes back as null rather
        // than false.
        optional = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        sectionType = parcel.readString()
        mediaType = parcel.readString()
        pageno = parcel.readString()
        playOrder = parcel.readString()
        // Recursion through CREATOR rebuilds the nested subtree.
        children = parcel.createTypedArrayList(CREATOR) as List<Children>?
        audio = parcel.createStringArrayList()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(id)
        dest.writeString(type)
        dest.writeString(uri)
        dest.writeValue(optional)
        dest.writeString(sectionType)
        dest.writeString(mediaType)
        dest.writeString(pageno)
        dest.writeString(playOrder)
        dest.writeTypedList(children)
        dest.writeStringList(audio)
    }

    companion object CREATOR : Parcelable.Creator<Children> {
        override fun createFromParcel(parcel: Parcel): Children {
            return Children(parcel)
        }

        override fun newArray(size: Int): Array<Children?> {
            return arrayOfNulls(size)
        }
    }
}
