/*
 * Holds the feedback shown for an answered question, made of a title, a popup item and three
 * flags, and flattens it into a Parcel so it can pass between Android components.
 */
package com.dratetia.assessment.analysis.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem

data class IxnoRiaQuestionFeedback(
    val title : String? = null,
    val message : PopupItem? = null,
    val isNextBtnVisible : Boolean = false,
    val isSeeResultBtnVisible : Boolean = false,
    val isAnsweredCorrect : Boolean = false,
) : Parcelable {

    override fun writeToParcel(out : Parcel, flags : Int) {
        out.writeString(title)
        out.writeParcelable(message, flags)
        // Each flag is written as 1 or 0 and read back as true when nonzero, in this exact order.
        out.writeInt(if (isNextBtnVisible) 1 else 0)
        out.writeInt(if (isSeeResultBtnVisible) 1 else 0)
        out.writeInt(if (isAnsweredCorrect) 1 else 0)
    }

    override fun describeContents() : Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IxnoRiaQuestionFeedback> {
        override fun createFromParcel(parcel : Parcel) : IxnoRiaQuestionFeedback {
            // This class's loader is passed so readParcelable can resolve the PopupItem class; a
            // null title or message comes back as null.
            return IxnoRiaQuestionFeedback(
                parcel.readString(),
                parcel.readParcelable<PopupItem>(IxnoRiaQuestionFeedback::class.java.classLoader),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size : Int) : Array<IxnoRiaQuestionFeedback?> {
            return arrayOfNulls(size)
        }
    }
}
