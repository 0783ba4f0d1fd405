/*
 * Holds a survey card's label and optional Content, and can travel as a Parcelable. The
 * constructor reads the fields in the same order writeToParcel writes them, and from() builds an
 * instance only out of a SurveyContent of type "card".
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.Content

data class Introduction(
    val label: String,
    val content: Content?
) : Parcelable {
    /**
     * The label is read with !!, so a null string in the parcel throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(Introduction::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeParcelable(content, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Introduction> {
            override fun createFromParcel(parcel: Parcel): Introduction {
                return Introduction(parcel)
            }

            override fun newArray(size: Int): Array<Introduction?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun from(surveyContent: SurveyContent?): Introduction? {
            // Gives null for a null input or for any type other than "card". The match ignores
            // case, so "Card" passes.
            if (surveyContent == null || !"card".equals(surveyContent.type, true)) return null

            val label: String = surveyContent.label
            val content = Content.from(surveyContent.content)

            return Introduction(label, content)
        }
    }
}
