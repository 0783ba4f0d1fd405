/*
 * SyleVikMathml is a tree node: MathML text, start and end offsets, and an optional list of child
 * nodes of the same type. writeToParcel writes a node and then its children recursively, depth
 * first. SyleVikMathmlCreator rebuilds the tree in the same order, recursing through CREATOR.
 */
package com.dratetia.altair.sdk.model.sylevik

import android.os.Parcel
import android.os.Parcelable

class SyleVikMathml(
    var mathmlText: String = "",
    var startOffset: Int = 0,
    private var endOffset: Int = 0,
    var syleVikMathmlList: ArrayList<SyleVikMathml>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(mathmlText)
        out.writeInt(startOffset)
        out.writeInt(endOffset)
        // A 0/1 flag marks whether a child list exists, so null and empty lists survive the round
        // trip as different values.
        if (this.syleVikMathmlList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.syleVikMathmlList!!.size)
            // Each child writes its whole subtree before the next sibling starts. For example, a
            // root with two leaf children writes root fields, 1, 2, then child A's fields and 0,
            // then child B's fields and 0.
            this.syleVikMathmlList!!.forEach({
                it.writeToParcel(out, flags)
            })
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SyleVikMathml> = SyleVikMathmlCreator()
    }

    class SyleVikMathmlCreator : Parcelable.Creator<SyleVikMathml> {
        override fun createFromParcel(parcel: Parcel): SyleVikMathml {
            val syleVikMathml = SyleVikMathml()
            // mathmlText is a non-null String, so writeToParcel always writes a string here, and
            // the !! holds for parcels that this class produced.
            syleVikMathml.mathmlText = parcel.readString()!!
            syleVikMathml.startOffset = parcel.readInt()
            syleVikMathml.endOffset = parcel.readInt()
            val hasChildren = parcel.readInt()
            if (hasChildren == 0) {
                syleVikMathml.syleVikMathmlList = null
            } else {
                val  size = parcel.readInt()
                syleVikMathml.syleVikMathmlList = ArrayList(size)
                for (i in 0 until size) {
                    // The recursive call reads one complete child subtree, mirroring the
                    // depth-first write order.
                    syleVikMathml.syleVikMathmlList!!.add(CREATOR.createFromParcel(parcel))
                }
            }
            return syleVikMathml
        }

        override fun newArray(size: Int): Array<SyleVikMathml?> {
            return arrayOfNulls(size)
        }

    }
}
