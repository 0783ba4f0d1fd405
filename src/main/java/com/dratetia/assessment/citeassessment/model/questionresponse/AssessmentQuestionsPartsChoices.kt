/*
 * Parcels a choice made of an id, a list of CiteContent and a list of
 * PufAssessmentQuestionContentList. writeToParcel writes the id, then the content block, then the
 * contentList block, and each block is led by a presence flag and a count. The Creator reads in
 * the same order, so adding or moving a field needs matching edits in both methods.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.table.CiteContent

/**
 *  choices
 *  id: the id of the choice
 *  content: list of content items
 *  contentList: list of content lists
 */
data class AssessmentQuestionsPartsChoices(
	var id:String? = null,
	var content:List<CiteContent?>? = null,
	var contentList:List<PufAssessmentQuestionContentList>?
=null
) : Parcelable {

	override fun writeToParcel(parcel:Parcel,flags:Int) {
		parcel.writeString(id)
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

		if (contentList == null) {
			parcel.writeInt(0)
		}
		else {
			parcel.writeInt(1)
			parcel.writeInt(contentList!!.size)
			for (element in contentList!!) {
				// Elements are written with their own writeToParcel and no class name, unlike the
				// writeParcelable calls above, so the reader must call
				// PufAssessmentQuestionContentList.CREATOR directly rather than readParcelable.
				element.writeToParcel(parcel,flags)
			}
		}
	}

	override fun describeContents():Int {
		return 0
	}

	/** Reads the fields in the order writeToParcel writes them. */
	class Creator : Parcelable.Creator<AssessmentQuestionsPartsChoices> {
		override fun createFromParcel(parcel:Parcel):AssessmentQuestionsPartsChoices {
			val id = parcel.readString()
			val content = if (parcel.readInt() == 0) {
				null
			}
			else {
				val size = parcel.readInt()
				val list = ArrayList<CiteContent?>(size)
				repeat(size) {
					list.add(parcel.readParcelable<CiteContent>(AssessmentQuestionsPartsChoices::class.java.classLoader))
				}
				list
			}
			val contentList = if (parcel.readInt() == 0) {
				null
			}
			else {
				val size = parcel.readInt()
				val list = ArrayList<PufAssessmentQuestionContentList>(size)
				repeat(size) {
					// Consumes exactly what each element's writeToParcel wrote; if either side
					// changes, every later read from this parcel is misaligned.
					list.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
				}
				list
			}
			return AssessmentQuestionsPartsChoices(id, content, contentList)
		}

		override fun newArray(size:Int):Array<AssessmentQuestionsPartsChoices?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR:Parcelable.Creator<AssessmentQuestionsPartsChoices> = Creator()
	}
}
