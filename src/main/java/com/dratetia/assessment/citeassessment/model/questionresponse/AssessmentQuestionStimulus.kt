/*
 * Wraps the stimulus content list so it can be passed in an Android Parcel. writeToParcel emits a
 * presence flag, a count and each CiteContent, and the Creator behind CREATOR reads them back in
 * that order into a new ArrayList.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

/**
 *  Stimulus
 *  content: list of content items
 */
data class AssessmentQuestionStimulus(
	var content:List<CiteContent?>? = null
) : Parcelable {

	override fun writeToParcel(parcel:Parcel,flags:Int) {
		if (content == null) {
			parcel.writeInt(0)
		}
		else {
			parcel.writeInt(1)
			parcel.writeInt(content!!.size)
			for (element in content!!) {
				parcel.writeParcelable(element,flags)
			}
		}
	}

	override fun describeContents():Int {
		return 0
	}

	/** Reads the fields in the order writeToParcel writes them. */
	class Creator : Parcelable.Creator<AssessmentQuestionStimulus> {
		override fun createFromParcel(parcel:Parcel):AssessmentQuestionStimulus {
			// A leading 0 means the list was null; otherwise the next int is the count, so an
			// empty list comes back empty rather than null.
			val content = if (parcel.readInt() == 0) {
				null
			}
			else {
				val size = parcel.readInt()
				val list = ArrayList<CiteContent?>(size)
				repeat(size) {
					list.add(parcel.readParcelable<CiteContent>(AssessmentQuestionStimulus::class.java.classLoader))
				}
				list
			}
			return AssessmentQuestionStimulus(content)
		}

		override fun newArray(size:Int):Array<AssessmentQuestionStimulus?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR:Parcelable.Creator<AssessmentQuestionStimulus> = Creator()
	}
}
