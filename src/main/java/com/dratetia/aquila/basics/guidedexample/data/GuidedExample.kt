/*
 * Holds a whole guided example (metadata, titles, intro blocks, steps and an optional thumbnail)
 * and flattens it into a Parcel so it can be rebuilt. The fields carry no tags, so reordering any
 * field on one side shifts every later read. Named arguments run in source order, which keeps the
 * reads aligned with the writes, and a null id read back makes the !! throw.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.SimpleMediaItem

data class GuidedExample(
    val contentUrn: String?,
    val validAgainstPUFVersion: String?,
    val versionUrn: String?,
    val id: String,
    val type: String?,
    val displayMarker: String?,
    val label: String?,
    val schema: String?,
    val numbered: Boolean,
    val titles: List<Title>,
    val intro: List<Intro>,
    val steps: List<Step>,
    val thumbnail: SimpleMediaItem?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(this@GuidedExample.contentUrn)
        writeString(this@GuidedExample.validAgainstPUFVersion)
        writeString(this@GuidedExample.versionUrn)
        writeString(this@GuidedExample.id)
        writeString(this@GuidedExample.type)
        writeString(this@GuidedExample.displayMarker)
        writeString(this@GuidedExample.label)
        writeString(this@GuidedExample.schema)
        // Booleans travel as an int, 1 for true and 0 for false, and the reader treats any nonzero
        // value as true.
        writeInt(if (this@GuidedExample.numbered) 1 else 0)

        // Each list is written as its size followed by that many elements through the element's
        // own writeToParcel, without a class name, so the reader must call the matching CREATOR
        // directly; two titles give 2 then two Title records.
        writeInt(this@GuidedExample.titles.size)
        this@GuidedExample.titles.forEach { it.writeToParcel(this, flags) }
        writeInt(this@GuidedExample.intro.size)
        this@GuidedExample.intro.forEach { it.writeToParcel(this, flags) }
        writeInt(this@GuidedExample.steps.size)
        this@GuidedExample.steps.forEach { it.writeToParcel(this, flags) }

        // The thumbnail may be null and goes through writeParcelable, which records its class so
        // readParcelable can rebuild it with the given loader.
        writeParcelable(this@GuidedExample.thumbnail, flags)
    }

    companion object CREATOR : Parcelable.Creator<GuidedExample> {
        override fun createFromParcel(parcel: Parcel): GuidedExample = parcel.run {
            GuidedExample(
                contentUrn = readString(),
                validAgainstPUFVersion = readString(),
                versionUrn = readString(),
                id = readString()!!,
                type = readString(),
                displayMarker = readString(),
                label = readString(),
                schema = readString(),
                numbered = readInt() != 0,
                titles = List(readInt()) {
                    Title.CREATOR.createFromParcel(this)
                },
                intro = List(readInt()) {
                    Intro.CREATOR.createFromParcel(this)
                },
                steps = List(readInt()) {
                    Step.CREATOR.createFromParcel(this)
                },
                thumbnail = readParcelable(GuidedExample::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<GuidedExample?> {
            return arrayOfNulls(size)
        }
    }
}
