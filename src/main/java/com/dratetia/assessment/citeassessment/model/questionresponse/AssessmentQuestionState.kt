/*
 * Carries a question's state (correctness, feedback and a nullable list of Inputs) across an
 * Android Parcel, writing each value with Java serialization and reading it back in the same order
 * through CREATOR. Reordering these writes without changing createFromParcel would hand the casts
 * the wrong objects.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.submitdata.Inputs

/**
 * State
 *
 * correctness, feedback, inputs
 */
data class AssessmentQuestionState(
	var correctness:Correctness? = null,
	var feedback:AssessmentFeedback? = null,
	var inputs:List<Inputs?>? = null
) : Parcelable {

	override fun writeToParcel(parcel:Parcel,flags:Int) {
		parcel.writeSerializable(correctness)
		parcel.writeSerializable(feedback)
		// Same scheme as the other lists: 0 for null, otherwise 1 followed by the count and that
		// many serialized entries.
		if (inputs == null) {
			parcel.writeInt(0)
		}
		else {
			parcel.writeInt(1)
			parcel.writeInt(inputs!!.size)
			for (element in inputs!!) {
				parcel.writeSerializable(element)
			}
		}
	}

	override fun describeContents():Int {
		return 0
	}

	/** Reads the fields in the order writeToParcel writes them. */
	class Creator : Parcelable.Creator<AssessmentQuestionState> {
		override fun createFromParcel(parcel:Parcel):AssessmentQuestionState {
			// The cast targets are nullable, so a null written by writeSerializable comes back as
			// null instead of failing.
			val correctness = parcel.readSerializable() as Correctness?
			val feedback = parcel.readSerializable() as AssessmentFeedback?
			val inputs = if (parcel.readInt() == 0) {
				null
			}
			else {
				val size = parcel.readInt()
				val list = ArrayList<Inputs?>(size)
				repeat(size) {
					list.add(parcel.readSerializable() as Inputs?)
				}
				list
			}
			return AssessmentQuestionState(correctness, feedback, inputs)
		}

		override fun newArray(size:Int):Array<AssessmentQuestionState?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR:Parcelable.Creator<AssessmentQuestionState> = Creator()
	}
}
