/*
 * Holds one multiple-choice answer with its correctness flag, text and explanation, and writes
 * them to a Parcel in that order. CREATOR reads the same four fields back in the same sequence, so
 * any change to one side must be mirrored in the other.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChannelAssetMultipleChoiceAnswer(val id:String,
                                            val correct:Boolean,
                                            val answerText:String,
                                            val answerExplanation:String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The Boolean is stored as 1 or 0; reading treats any nonzero int as true.
        dest.writeInt(if (correct) 1 else 0)
        dest.writeString(answerText)
        dest.writeString(answerExplanation)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ChannelAssetMultipleChoiceAnswer> = object : Parcelable.Creator<ChannelAssetMultipleChoiceAnswer> {
            override fun createFromParcel(source: Parcel): ChannelAssetMultipleChoiceAnswer {
                // Each string read uses !!, so reading a parcel that holds null at one of these
                // positions throws; writeToParcel never writes null here because all fields are
                // non-null.
                return ChannelAssetMultipleChoiceAnswer(
                        id = source.readString()!!,
                        correct = source.readInt() != 0,
                        answerText = source.readString()!!,
                        answerExplanation = source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ChannelAssetMultipleChoiceAnswer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
