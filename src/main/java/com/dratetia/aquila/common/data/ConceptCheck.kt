/*
 * Groups three time strings, prompt text, a label, video dimensions, an answer list and a selected
 * answer, read from JSON under the SerializedName keys and passed between Android components as a
 * Parcel. writeToParcel and CREATOR must keep the same field order. The answer list and
 * selectedAnswer are each preceded by a 0 or 1 presence flag, and the list is also preceded by its
 * size. equals and hashCode cover every property, including the mutable ones.
 */
package com.dratetia.aquila.common.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ConceptCheck (

    @SerializedName("starttime") val startTime: String?,
    @SerializedName("endtime") val endTime: String?,
    @SerializedName("jumptime") val jumpTime: String?,
    var mandatory: String?,
    var question: String?,
    val label: String?,
    @SerializedName("videoheight") val videoHeight: Int = 0,
    @SerializedName("videowidth") val videoWidth: Int = 0,
    val answers: List<Answer>?,
    var selectedAnswer: Answer? = null

) : Parcelable {


    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ConceptCheck> {
            override fun createFromParcel(parcel: Parcel)= ConceptCheck(
                    startTime = parcel.readString(),
                    endTime = parcel.readString(),
                    jumpTime = parcel.readString(),
                    mandatory = parcel.readString(),
                    question = parcel.readString(),
                    label = parcel.readString(),
                    videoHeight = parcel.readInt(),
                    videoWidth = parcel.readInt(),
                    answers =
                    if (parcel.readInt() == 0){ null }
                    else {
                        // Reached only when the flag was nonzero, so the next int is the list
                        // size, read once as the loop bound.
                        mutableListOf<Answer>().apply {
                            for(i in 0 until parcel.readInt()){add(Answer.CREATOR.createFromParcel(parcel))}}},
                    selectedAnswer =
                    if (parcel.readInt() == 0){ null }
                    else { Answer.CREATOR.createFromParcel(parcel) }
            )
            override fun newArray(size: Int)= arrayOfNulls<ConceptCheck>(size)
        }
    }


    /**
     * Every constructor property takes part, so setting selectedAnswer or question on one copy
     * makes it unequal to another.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConceptCheck) return false

        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (jumpTime != other.jumpTime) return false
        if (mandatory != other.mandatory) return false
        if (question != other.question) return false
        if (label != other.label) return false
        if (videoHeight != other.videoHeight) return false
        if (videoWidth != other.videoWidth) return false
        if (answers != other.answers) return false
        if (selectedAnswer != other.selectedAnswer) return false

        return true
    }

    /**
     * Folds the same properties as equals with the multiplier 31, and a null adds 0, so equal
     * objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = startTime?.hashCode() ?: 0
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (jumpTime?.hashCode() ?: 0)
        result = 31 * result + (mandatory?.hashCode() ?: 0)
        result = 31 * result + (question?.hashCode() ?: 0)
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + videoHeight
        result = 31 * result + videoWidth
        result = 31 * result + (answers?.hashCode() ?: 0)
        result = 31 * result + (selectedAnswer?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel carries no field names, so this order must match CREATOR's reads one for one.
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(jumpTime)
        parcel.writeString(mandatory)
        parcel.writeString(question)
        parcel.writeString(label)
        parcel.writeInt(videoHeight)
        parcel.writeInt(videoWidth)
        // The flag lets CREATOR tell a null list from an empty one; for answers [a, b] the stream
        // gets 1, 2, a, b.
        if (answers == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(answers.size)
            for(answer in answers){
                answer.writeToParcel(parcel, flags)
            }
        }
        // The same flag scheme applies here; the safe call is needed because a var property cannot
        // be smart-cast after the null check.
        if (selectedAnswer == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            selectedAnswer?.writeToParcel(parcel, flags)
        }

    }

}
