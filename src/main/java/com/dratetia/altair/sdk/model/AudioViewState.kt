/*
 * Saves an audio view's state: it wraps the parent's saved state, the Audio element and an
 * optional position, and writes them to a Parcel in a fixed order that the nested creator reads
 * back in that same order.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable
import android.view.View

open class AudioViewState(val superSavedState: Parcelable?, val element : Audio, val elementPosition : Int?) : View.BaseSavedState(superSavedState), Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeParcelable(superSavedState, flags)
		out.writeParcelable(element, flags)
		// A null position is written as a single 0; otherwise a 1 marker precedes the value
		out.writeInt(if (elementPosition == null) 0 else {out.writeInt(1); elementPosition})
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<AudioViewState> = AudioViewStateCreator()
	}

	internal class AudioViewStateCreator : Parcelable.Creator<AudioViewState> {
		override fun createFromParcel(parcel: Parcel): AudioViewState {
			// Reads fields in write order. The Audio is asserted non-null, and a second int is
			// read only when the first marker int is nonzero. For example, markers 1 then 7 give
			// position 7, while a lone 0 gives null.
			return AudioViewState(parcel.readParcelable(AudioViewState::class.java.classLoader), parcel.readParcelable<Audio>(AudioViewState::class.java.classLoader)!!, if (parcel.readInt() == 0) null else parcel.readInt())
		}

		override fun newArray(size: Int) = arrayOfNulls<AudioViewState>(size)
	}

}
