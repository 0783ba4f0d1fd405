/*
 * Carries a question plus a content string across Android parcels. The nested Creator rebuilds the
 * object, and the companion exposes it as CREATOR.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChannelSimpleQuestionsAssetParams(
    val question: ChannelAssetQuestion,
    override val content: String,
) : ChannelInlinePracticeAssetParams(content) {
    override fun describeContents(): Int = 0
    /**
     * The question is written before the content, matching the order createFromParcel reads them.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        question.writeToParcel(out, flags)
        out.writeString(content)
    }

    class Creator : Parcelable.Creator<ChannelSimpleQuestionsAssetParams> {

        override fun createFromParcel(parcel: Parcel): ChannelSimpleQuestionsAssetParams =
            ChannelSimpleQuestionsAssetParams(
                ChannelAssetQuestion.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
            )

        override fun newArray(size: Int): Array<ChannelSimpleQuestionsAssetParams?> =
            arrayOfNulls(size)
    }

    companion object {

        /**
         * JvmField makes CREATOR a real static field, which Android's Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelSimpleQuestionsAssetParams> = Creator()
    }
}
