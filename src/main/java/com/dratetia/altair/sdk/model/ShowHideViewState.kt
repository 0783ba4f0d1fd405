/*
 * Carries an id, an action text and an answer-visibility flag so that this state can be saved to
 * and restored from a Parcel. writeToParcel does not call the ViewState version, so no base marker
 * int is written. The creator reads the three fields back in the order they were written.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

open class ShowHideViewState(
    val id: String = "", val actionText: CharSequence = "",
    val isAnswerVisible: Boolean = false
) : ViewState() {

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            // TextUtils writes the CharSequence in the form that TextUtils.CHAR_SEQUENCE_CREATOR
            // rebuilds when reading.
            TextUtils.writeToParcel(actionText, out, flags);
            out.writeInt(if (isAnswerVisible) 1 else 0)
        }

    /* Parcelable interface implementation. */

    /** Parcelable.Creator that instantiates ShowHideViewState objects  */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShowHideViewState> = ShowHideViewStateCreator()
    }

    class ShowHideViewStateCreator : Parcelable.Creator<ShowHideViewState> {
        override fun createFromParcel(parcel: Parcel): ShowHideViewState {
            return ShowHideViewState(
                parcel.readString()!!, TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(
                    parcel
                ), parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ShowHideViewState?> {
            return arrayOfNulls(size)
        }

    }

}
