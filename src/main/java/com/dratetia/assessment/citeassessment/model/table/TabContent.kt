/*
 * Holds an optional TabConfig as CiteContent and carries it across a Parcel, so writeToParcel and
 * Creator must keep the same field order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TabContent(
    val config: TabConfig? = null,
) : CiteContent() {
    companion object {
        @JvmField
        @Suppress("Unused")
        val CREATOR = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // A lone 0 flag means no config, while a 1 is followed by the config's own fields, which
        // createFromParcel reads back through TabConfig.CREATOR.
        if (config == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            config.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<TabContent> {
        override fun createFromParcel(source: Parcel): TabContent {
            val config = if (source.readInt() == 0) null else TabConfig.CREATOR.createFromParcel(source)
            return TabContent(config)
        }

        override fun newArray(size: Int): Array<TabContent?> = arrayOfNulls(size)
    }
}
