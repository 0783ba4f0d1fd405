/*
 * Declares a figure configuration with alt text, size and a list of figure objects. Its parcel
 * form is a single int: writeToParcel writes 1, and the Creator reads that int and returns a new
 * FigureConfig with default fields.
 */
package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.tdxassessment.response.Config

class FigureConfig : Config(), Parcelable {
    val altText: String? = null
    val width: Int = 0
    val height: Int = 0
    var objects: List<FigureObjects>? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<FigureConfig> {
        override fun createFromParcel(parcel: Parcel): FigureConfig {
            parcel.readInt()
            return FigureConfig()
        }

        override fun newArray(size: Int): Array<FigureConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android framework looks
         * for a Parcelable's creator.
         */
        @field:JvmField
        val CREATOR: Parcelable.Creator<FigureConfig> = Creator()
    }
}
