/*
 * Holds one term of a vocabulary sentence with its correctness and its correct and user-selected
 * answer indices, and carries them across a Parcel.
 */
package com.dratetia.assessment.vocab.models

import android.os.Parcel
import android.os.Parcelable

/**
 * All five properties are constructor parameters, so the generated equals and hashCode compare
 * every one; both indices default to -1.
 */
data class Terms(
    private var type: String? = null,
    private var text: String? = null,
    private var isCorrect: Boolean = false,
    private var correctAnswerIndex: Int = -1,
    private var userSelectedIndex: Int = -1
) : Parcelable {

    fun getType() = type

    fun getCorrectAnswerIndex() = correctAnswerIndex

    fun getText() = text

    fun setCorrect(isCorrect: Boolean) {
        this.isCorrect = isCorrect
    }

    fun isCorrect() = isCorrect

    fun setCorrectAnswerIndex(correctAnswerIndex: Int) {
        this.correctAnswerIndex = correctAnswerIndex
    }

    fun setText(text: String?) {
        this.text = text
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun getUserSelectedIndex() = userSelectedIndex

    fun setUserSelectedIndex(userSelectedIndex: Int) {
        this.userSelectedIndex = userSelectedIndex
    }

    /**
     * Field order here must match the constructor argument order read back in createFromParcel;
     * isCorrect travels as 1 or 0, and any non-zero value reads back as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(text)
        parcel.writeInt(if (isCorrect) 1 else 0)
        parcel.writeInt(correctAnswerIndex)
        parcel.writeInt(userSelectedIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Terms> {
        override fun createFromParcel(parcel: Parcel): Terms {
            return Terms(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Terms?> {
            return arrayOfNulls(size)
        }
    }
}
