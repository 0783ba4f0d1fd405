/*
 * Carries navigation data across an Android Parcel. The data is sections and concept checks, each
 * grouped under a true/false key, plus a clip list and an optional clip navigation object.
 * writeToParcel writes each field in a fixed order as an int presence flag (0 for null, 1 for
 * present) followed by its content. createFromParcel must read them back in exactly that order,
 * because the parcel holds no field names.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Navigation(
	var sections: Map<Boolean, List<Section>>?,
	@SerializedName("conceptchecks") var conceptChecks: Map<Boolean, List<ConceptCheck>>?,
	val clips: List<Clip>?,
	@SerializedName("clipnav") val clipNav: ClipNav?
) : Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Map layout is flag, entry count, then per entry a key int (1 true, 0 false), list size
		// and each Section's own data; e.g. {true:[s1,s2]} writes 1,1,1,2,s1,s2.
		if (sections == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(sections!!.size)
			sections!!.entries.forEach { entry ->
				parcel.writeInt(if (entry.key) 1 else 0)
				parcel.writeInt(entry.value.size)
				entry.value.forEach { it.writeToParcel(parcel, flags) }
			}
		}

		if (conceptChecks == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(conceptChecks!!.size)
			conceptChecks!!.entries.forEach { entry ->
				parcel.writeInt(if (entry.key) 1 else 0)
				parcel.writeInt(entry.value.size)
				entry.value.forEach { it.writeToParcel(parcel, flags) }
			}
		}

		if (clips == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(clips.size)
			clips.forEach { it.writeToParcel(parcel, flags) }

		}

		if (clipNav == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			clipNav.writeToParcel(parcel, flags)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Navigation> {
		override fun createFromParcel(parcel: Parcel): Navigation {
			val sections: Map<Boolean, MutableList<Section>>? = if (parcel.readInt() == 0) {
				null
			} else {
				val ct = parcel.readInt()
				val result = mutableMapOf<Boolean, MutableList<Section>>()
				for (i in 0 until ct) {
					// Any non-zero key int is read as true.
					val b = parcel.readInt() != 0
					val size = parcel.readInt()
					val values = mutableListOf<Section>()
					for (j in 0 until size) {
						values.add(Section.CREATOR.createFromParcel(parcel))
					}
					// Keys can only be true or false, so the map holds at most two entries; a
					// repeated key in the parcel would overwrite the earlier list.
					result[b] = values
				}
				result
			}

			val conceptChecks: Map<Boolean, MutableList<ConceptCheck>>? = if (parcel.readInt() == 0) {
				null
			} else {
				val ct = parcel.readInt()
				val result = mutableMapOf<Boolean, MutableList<ConceptCheck>>()
				for (i in 0 until ct) {
					val b = parcel.readInt() != 0
					val size = parcel.readInt()
					val values = mutableListOf<ConceptCheck>()
					for (j in 0 until size) {
						values.add(ConceptCheck.CREATOR.createFromParcel(parcel))
					}
					result[b] = values
				}
				result
			}

			val clips: MutableList<Clip>? = if (parcel.readInt() == 0) {
				null
			} else {
				val size = parcel.readInt()
				val result = mutableListOf<Clip>()
				for (i in 0 until size) {
					result.add(Clip.CREATOR.createFromParcel(parcel))
				}
				result
			}

			// This test checks for non-zero rather than zero, which reads the same because
			// writeToParcel only writes 0 or 1 here.
			val clipNav: ClipNav? = if (parcel.readInt() != 0) {
				ClipNav.CREATOR.createFromParcel(parcel)
			} else {
				null
			}

			return Navigation(sections, conceptChecks, clips, clipNav)
		}

		override fun newArray(size: Int): Array<Navigation?> {
			return arrayOfNulls(size)
		}
	}
}
