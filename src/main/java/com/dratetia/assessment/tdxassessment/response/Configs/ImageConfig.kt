/*
 * Holds an image's display settings as a Config and passes them through a Parcel field by field.
 * writeToParcel writes mode, source, title, width, height and then the nullable keepOnSameLine
 * flag. The Creator reads them back in exactly that order, so adding a field means changing both
 * together.
 */
package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.tdxassessment.response.Config

data class ImageConfig(
        var imageMode: String? = null,
        var source: String? = null,
        var title: String? = null,
        var width: Int = 0,
        var height: Int = 0,
        var keepOnSameLine: Boolean? = null) : Config(){

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageMode)
        parcel.writeString(source)
        parcel.writeString(title)
        parcel.writeInt(width)
        parcel.writeInt(height)
        // A null flag is written alone; otherwise a presence marker precedes the value
        val keepOnSameLine = this.keepOnSameLine
        if (keepOnSameLine == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (keepOnSameLine) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<ImageConfig> {
        override fun createFromParcel(parcel: Parcel): ImageConfig {
            // The last argument reads the presence marker first. For example, a trailing 0 gives
            // null with no further read, and a trailing 1, 0 gives false.
            return ImageConfig(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ImageConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field so the framework can find it when unparcelling.
         */
        @field:JvmField
        val CREATOR: Parcelable.Creator<ImageConfig> = Creator()
    }

}
