/*
 * Carries a list of NavButton values across an Android Parcel by writing a count and then each
 * button, so CREATOR can rebuild them in the same order.
 */
package com.dratetia.aquila.common.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ClipNav(val navButtons: List<NavButton>) : Parcelable {


    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ClipNav> {
            override fun createFromParcel(parcel: Parcel) = ClipNav(mutableListOf<NavButton>().apply {
                // The count is read once as the loop bound, and a count of zero gives an empty
                // list.
                for(i in 0 until parcel.readInt()){add(NavButton.CREATOR.createFromParcel(parcel))}})
            override fun newArray(size: Int)= arrayOfNulls<ClipNav>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(navButtons.size)
        for(navButton:NavButton in navButtons){
            navButton.writeToParcel(parcel, flags)
        }

    }

}
