/*
 * Holds a title, an id and a tree of Children for a product, and can be passed through a Parcel.
 * writeToParcel and the Parcel constructor handle the same five fields in the same order, and the
 * nested list is delegated to Children's own CREATOR. A null children list is written as null and
 * read back as null.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class BronteToc() : Parcelable{

    var id: String? = null
    var type: String? = null
    var title: String? = null
    var productId: String? = null
    var children: List<Children>? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(productId)
        dest.writeTypedList(children)
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        title = parcel.readString()
        productId = parcel.readString()
        children = parcel.createTypedArrayList(Children) as List<Children>?
    }

    companion object CREATOR : Parcelable.Creator<BronteToc> {
        override fun createFromParcel(parcel: Parcel): BronteToc {
            return BronteToc(parcel)
        }

        override fun newArray(size: Int): Array<BronteToc?> {
            return arrayOfNulls(size)
        }
    }
}
