/*
 * Parcels a title as a nullable list of PUF content blocks, keeping a null list distinct from an
 * empty one.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

/**
 * Title of a PUF question item or bin
 */
data class PufAssessmentQuestionTitle(
	var content:List<PufCiteContent?>? = null
) : Parcelable {

	/**
	 * A leading flag tells null from present. Null writes just 0, while an empty list writes 1 and
	 * then 0. A two-element list [a, null] writes 1, then 2, then each element.
	 */
	override fun writeToParcel(parcel:Parcel,flags:Int) {
		if (content == null) {
			parcel.writeInt(0)
		}
		else {
			parcel.writeInt(1)
			parcel.writeInt(content!!.size)
			for (element in content!!) {
				// writeParcelable records each block's concrete class, so readParcelable can
				// rebuild the right PufCiteContent subclass; null elements are allowed.
				parcel.writeParcelable(element,flags)
			}
		}
	}

	override fun describeContents():Int {
		return 0
	}

	/** Reads the fields in the order writeToParcel writes them. */
	class Creator : Parcelable.Creator<PufAssessmentQuestionTitle> {
		override fun createFromParcel(parcel:Parcel):PufAssessmentQuestionTitle {
			val content = if (parcel.readInt() == 0) {
				null
			}
			else {
				// The count decides how many elements are read, so it must match the size that
				// writeToParcel wrote.
				val size = parcel.readInt()
				val list = ArrayList<PufCiteContent?>(size)
				repeat(size) {
					list.add(parcel.readParcelable<PufCiteContent>(PufAssessmentQuestionTitle::class.java.classLoader))
				}
				list
			}
			return PufAssessmentQuestionTitle(content)
		}

		override fun newArray(size:Int):Array<PufAssessmentQuestionTitle?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR:Parcelable.Creator<PufAssessmentQuestionTitle> = Creator()
	}
}
