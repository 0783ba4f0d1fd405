/*
 * Multiple-choice inline practice asset holding a question, its answers, a hidden flag and display
 * content. Fields are parceled in a fixed order, and the question and each answer are nested
 * through their own writeToParcel and CREATOR.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChannelMultipleChoiceAssetParams(
    val solutionId: String?,
    val question: ChannelAssetMultipleChoiceQuestion,
    val answers: List<ChannelAssetMultipleChoiceAnswer>,
    val isHidden: Boolean,
    override val content: String = question.text
) : ChannelInlinePracticeAssetParams(content) {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(solutionId)
        question.writeToParcel(this, flags)
        // The count tells the reader how many nested answers to consume before it reads the hidden
        // flag.
        writeInt(answers.size)
        answers.forEach { it.writeToParcel(this, flags) }
        writeInt(isHidden.compareTo(false))
        writeString(content)
    }

    companion object CREATOR : Parcelable.Creator<ChannelMultipleChoiceAssetParams> {

        override fun createFromParcel(source: Parcel): ChannelMultipleChoiceAssetParams = with(source) {
            val solutionId = readString()
            val question = ChannelAssetMultipleChoiceQuestion.CREATOR.createFromParcel(this)
            val answers = mutableListOf<ChannelAssetMultipleChoiceAnswer>().apply {
                val answersCount = readInt()
                repeat(answersCount) {
                    add(ChannelAssetMultipleChoiceAnswer.CREATOR.createFromParcel(this@with))
                }
            }
            val isHidden = readInt() != 0
            // If the parcel holds null here, content falls back to the question text.
            val content = readString() ?: question.text
            ChannelMultipleChoiceAssetParams(solutionId, question, answers, isHidden, content)
        }

        override fun newArray(size: Int): Array<ChannelMultipleChoiceAssetParams?> = arrayOfNulls(size)
    }


}
