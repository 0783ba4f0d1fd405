/*
 * Flattens a question part (a nullable list of CiteContent items plus two nullable strings) into
 * an Android Parcel and rebuilds it through the Creator exposed as CREATOR. writeToParcel and
 * createFromParcel must keep the same field order: the content block first, then id, then
 * newLineMode.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

/**
 * Parts
 *
 * content, id, newLineMode
 */
data class AssessmentQuestionParts(
	var content:List<CiteContent?>? = null,
	var id:String? = null,
	var newLineMode:String? = null
) : Parcelable {

	override fun writeToParcel(parcel:Parcel, flags:Int) {
		// A leading flag keeps null apart from empty: null writes only 0, an empty list writes 1
		// then size 0, and a two-item list writes 1, 2, item, item.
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
		parcel.writeString(id)
		parcel.writeString(newLineMode)
	}

	override fun describeContents():Int {
		return 0
	}

	/** Reads the fields in the order writeToParcel writes them. */
	class Creator : Parcelable.Creator<AssessmentQuestionParts> {
		override fun createFromParcel(parcel:Parcel):AssessmentQuestionParts {
			val content = if (parcel.readInt() == 0) {
				null
			}
			else {
				val size = parcel.readInt()
				val list = ArrayList<CiteContent?>(size)
				repeat(size) {
					list.add(parcel.readParcelable<CiteContent>(AssessmentQuestionParts::class.java.classLoader))
				}
				list
			}
			return AssessmentQuestionParts(content, parcel.readString(), parcel.readString())
		}

		override fun newArray(size:Int):Array<AssessmentQuestionParts?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR:Parcelable.Creator<AssessmentQuestionParts> = Creator()
	}
}
