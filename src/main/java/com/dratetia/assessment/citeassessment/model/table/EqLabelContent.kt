/*
 * Serializes a labelled equation element, holding a string value, an optional list of CiteContent
 * and an optional list of Inputs, to and from an Android Parcel. writeToParcel writes the value
 * string, then each list as a presence int, a count and its elements via writeParcelable.
 * createFromParcel reads them back in that same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.tdxassessment.response.Inputs

data class EqLabelContent(
    val value: String? = null,
    val content: List<CiteContent>?,
    val inputs: List<Inputs>?
) : CiteContent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        when (content) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(content.size)
                content.map { parcel.writeParcelable(it, flags) }
            }
        }
        // Inputs elements are written the same way as content; because writeParcelable stores each
        // element's class name, the reader can rebuild them without knowing their type in advance.
        when (inputs) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(inputs.size)
                inputs.map { parcel.writeParcelable(it, flags) }
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR: Parcelable.Creator<EqLabelContent> {
        override fun createFromParcel(parcel: Parcel): EqLabelContent {
            with(parcel) {
                return EqLabelContent(
                    readString(),
                    when (readInt()) {
                        0 -> null
                        else -> {
                            val count = readInt()
                            ArrayList<CiteContent>(count).apply {
                                (0 until count).map { add(parcel.readParcelable<CiteContent>(EqLabelContent::class.java.classLoader)!!) }
                            }
                        }
                    }, when (readInt()) {
                        0 -> null
                        else -> {
                            val count = readInt()
                            // Inputs comes from another package but is resolved with the class
                            // loader of EqLabelContent, the same loader used for the content list
                            // above.
                            ArrayList<Inputs>(count).apply {
                                (0 until count).map { add(parcel.readParcelable<Inputs>(EqLabelContent::class.java.classLoader)!!) }
                            }
                        }
                    }
                )
            }
        }

        override fun newArray(size: Int): Array<EqLabelContent?> {
            return Array(size) { null }
        }
    }
}
