/*
 * Carries a matching question's settings (choices, bins, a reusable-items flag and a layout)
 * across an Android Parcel. writeToParcel and CREATOR.createFromParcel must agree field for field.
 * Each nullable field goes first as a presence int, 0 for null and 1 otherwise, followed by its
 * data only when present.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

data class Control(var choices: List<MatchingChoiceData>? = null,
                   var bins: List<MatchingBins>? = null,
                   var reusableItems: Boolean = false,
                   var layout: MatchingLayout? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in this order: choices, bins, reusableItems, layout. createFromParcel
     * reads them back in the same order, so any change here must be matched there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (choices == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The count comes before the elements. For example, two choices write 1, 2, then both
            // entries, while null choices write only 0.
            parcel.writeInt(choices!!.size)
            for (choice in choices!!)
                // Each choice's data is written inline with no class name, so reading must call
                // MatchingChoiceData.CREATOR directly.
                choice.writeToParcel(parcel, flags)
        }

        if (bins == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(bins!!.size)
            for (bin in bins!!)
                // writeParcelable also records each bin's class name, which is why the reader uses
                // readParcelable rather than a creator.
                parcel.writeParcelable(bin, flags)
        }

        parcel.writeInt(if (reusableItems) 1 else 0)

        if (layout == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            layout!!.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Control> {
        override fun createFromParcel(parcel: Parcel): Control {
            val choices: MutableList<MatchingChoiceData>?
            if (parcel.readInt() == 0)
                choices = null
            else {
                val listSize = parcel.readInt()
                choices = ArrayList(listSize)
                for (i in 0 until listSize)
                    choices.add(MatchingChoiceData.CREATOR.createFromParcel(parcel))
            }

            val bins: MutableList<MatchingBins>?
            if (parcel.readInt() == 0)
                bins = null
            else {
                val listSize = parcel.readInt()
                bins = ArrayList(listSize)
                for (i in 0 until listSize)
                    // Control's class loader is used to resolve the class name recorded by
                    // writeParcelable.
                    bins.add(parcel.readParcelable(Control::class.java.classLoader))
            }

            // Any nonzero int reads back as true.
            val reusableItems = parcel.readInt() != 0

            val layout: MatchingLayout?
            if (parcel.readInt() == 0)
                layout = null
            else
                layout = MatchingLayout.CREATOR.createFromParcel(parcel)

            return Control(choices, bins, reusableItems, layout)
        }

        override fun newArray(size: Int): Array<Control?> {
            return arrayOfNulls(size)
        }
    }

}
