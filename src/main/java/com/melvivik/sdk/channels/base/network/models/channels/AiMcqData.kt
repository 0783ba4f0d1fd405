/*
 * Holds an asset id, question, answer and optional explanation as a Parcelable for passing between
 * Android components. writeToParcel and Creator must keep one field order, since a parcel stores
 * values without names.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import android.os.Parcel
import android.os.Parcelable

data class AiMcqData(
    val assetId: String,
    val question: String,
    val answer: String,
    val explanation: String? = null): Parcelable {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(assetId)
            out.writeString(question)
            out.writeString(answer)
            out.writeString(explanation)
        }

        override fun describeContents(): Int = 0

        class Creator : Parcelable.Creator<AiMcqData> {
        /**
         * A null in any of the first three slots makes !! throw, so only explanation may be null.
         */
        override fun createFromParcel(parcel: Parcel): AiMcqData {
            // Fields are read back in the order writeToParcel wrote them
            return AiMcqData(
                assetId = parcel.readString()!!,
                question = parcel.readString()!!,
                answer = parcel.readString()!!,
                explanation = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<AiMcqData?> {
            return arrayOfNulls(size)
        }
    }

        companion object {
            /**
             * Android finds the creator through this static field named CREATOR.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<AiMcqData> = Creator()
        }
}
