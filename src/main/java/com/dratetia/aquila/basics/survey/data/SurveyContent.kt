package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.Content

open class SurveyContent : Content {
	var title: String? = null
	var banner: Content? = null
	var prompt: Content? = null
	var authoredFeedback: List<Content>? = null
	var surveyResults: List<SurveyResult>? = null
	var maxChoices: Int = 0
	var choices : List<Content>? = null

	/**
	 * Fields are read after super(parcel) in the same order writeToParcel writes them after super,
	 * and subclasses must append after this.
	 */
	constructor(parcel: Parcel) : super(parcel) {
		title = parcel.readString()
		// banner and prompt go through writeParcelable, so their runtime class is kept, and null
		// is allowed.
		banner = parcel.readParcelable<Content>(Content::class.java!!.getClassLoader())
		prompt = parcel.readParcelable<Content>(Content::class.java!!.getClassLoader())
		// These lists are typed lists with no class names, so every element comes back as plain
		// Content or SurveyResult. A null list is restored as null.
		authoredFeedback = parcel.createTypedArrayList(Content.CREATOR)
		surveyResults = parcel.createTypedArrayList(SurveyResult.CREATOR)
		maxChoices = parcel.readInt()
		choices = parcel.createTypedArrayList(Content.CREATOR)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		super.writeToParcel(dest, flags)
		dest.writeString(title)
		dest.writeParcelable(banner, flags)
		dest.writeParcelable(prompt, flags)
		dest.writeTypedList(authoredFeedback)
		dest.writeTypedList(surveyResults)
		dest.writeInt(maxChoices)
		dest.writeTypedList(choices)
	}

	companion object {


		@JvmField
		val CREATOR: Parcelable.Creator<SurveyContent> = object : Parcelable.Creator<SurveyContent> {

			/**
			 * Create a new instance of the Parcelable class, instantiating it
			 * from the given Parcel whose data had previously been written by
			 * {Parcelable#writeToParcel Parcelable.writeToParcel()}.
			 *
			 * @param source The Parcel to read the object's data from.
			 * @return Returns a new instance of the Parcelable class.
			 */
			override fun createFromParcel(source: Parcel): SurveyContent {
				return SurveyContent(source)
			}

			/**
			 * Create a new array of the Parcelable class.
			 *
			 * @param size Size of the array.
			 * @return Returns an array of the Parcelable class, with every entry
			 * initialized to null.
			 */
			override fun newArray(size: Int): Array<SurveyContent?> {
				return arrayOfNulls(size)
			}
		}
	}
}
