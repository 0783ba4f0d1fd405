package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.dratetia.assessment.tdxassessment.response.Config

/**
 * Structure to hold text configuration.
 */
class TextConfig : Config {
    /**
     * Text value of the TextConfig.
     */
    @SerializedName("val")
    var value: String? = null
    /**
     * Font style.
     */
    var fontStyle: String? = null
    /**
     * Span of a text style.
     */
    var codeSpannableStringBuilder: SpannableStringBuilder? = null
    /**
     * Whether the text should end the current line (false) or not (true).
     */
    var keepOnSameLine: Boolean = false

    constructor() : super()

    // super(parcel) reads the parent's part, which writeToParcel writes first.
    constructor(parcel: Parcel) : super(parcel) {
        value = parcel.readString()
        fontStyle = parcel.readString()
        // Restores the text with its spans. A null result stays null, otherwise it is copied into
        // a new SpannableStringBuilder.
        codeSpannableStringBuilder = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { SpannableStringBuilder(it) }
        // Booleans travel as one byte, 1 for true and 0 for false.
        keepOnSameLine = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(value)
        parcel.writeString(fontStyle)
        // Writes the text with its parcelable spans, or a null marker so the reader gets null
        // back.
        TextUtils.writeToParcel(codeSpannableStringBuilder, parcel, flags)
        parcel.writeByte(if (keepOnSameLine) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextConfig> {
        override fun createFromParcel(parcel: Parcel): TextConfig {
            return TextConfig(parcel)
        }

        override fun newArray(size: Int): Array<TextConfig?> {
            return arrayOfNulls(size)
        }
    }
}
