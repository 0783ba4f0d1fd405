package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable

/**
 * This is a base class that serves as a super class for ViewState objects. It implements
 * the parcelable interface so that the state can be written to a Parcel.
 */
open class ViewState: Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes one int and nothing else; ViewStateCreator reads and discards exactly that int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    /** Parcelable.Creator that instantiates ViewState objects  */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewState> = ViewStateCreator()
    }

    class ViewStateCreator: Parcelable.Creator<ViewState>{
        /**
         * Always returns a plain ViewState; a subclass needs its own CREATOR to come back as
         * itself.
         */
        override fun createFromParcel(parcel: Parcel): ViewState {
            parcel.readInt()
            return ViewState()
        }

        override fun newArray(size: Int): Array<ViewState?> {
            return arrayOfNulls(size)
        }
    }

}
