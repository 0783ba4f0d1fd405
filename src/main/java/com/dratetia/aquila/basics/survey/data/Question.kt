/*
 * Holds one survey question taken from a SurveyContent of type "surveyQuestion", and can travel as
 * a Parcelable. writeToParcel and the Parcel constructor must stay in lockstep, field by field.
 * Each nullable list is written as a flag int, then a size and then its items. getResult looks up
 * the result for a chosen answer.
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.Content

data class Question(
    val id: String,
    val title: String? = null,
    val type: String,
    val banner: Content? = null,
    val prompt: Content? = null,
    val authoredFeedback: List<Content>? = null,
    val surveyResults: List<SurveyResult>? = null,
    val maxChoices: Int,
    val choices: List<Content>? = null
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both. id and type are read with !!, so null strings throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readParcelable(Question::class.java.classLoader),
            parcel.readParcelable(Question::class.java.classLoader),
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<Content>(size)
                for (i in 0 until size) {
                    // Every element must read back non-null, or !! throws.
                    list.add(parcel.readParcelable(Question::class.java.classLoader)!!)
                }
                list
            },
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<SurveyResult>(size)
                for (i in 0 until size) {
                    list.add(parcel.readParcelable(Question::class.java.classLoader)!!)
                }
                list
            },
            parcel.readInt(),
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<Content>(size)
                for (i in 0 until size) {
                    list.add(parcel.readParcelable(Question::class.java.classLoader)!!)
                }
                list
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeParcelable(banner, flags)
        parcel.writeParcelable(prompt, flags)
        // A list of two items is written as 1, 2, item, item. A null list is written as a single
        // 0.
        if (authoredFeedback == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(authoredFeedback.size)
            for (item in authoredFeedback) {
                parcel.writeParcelable(item, flags)
            }
        }
        if (surveyResults == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(surveyResults.size)
            for (item in surveyResults) {
                parcel.writeParcelable(item, flags)
            }
        }
        // maxChoices sits between surveyResults and choices, the same place the constructor reads
        // it.
        parcel.writeInt(maxChoices)
        if (choices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(choices.size)
            for (item in choices) {
                parcel.writeParcelable(item, flags)
            }
        }
    }

    /**
     * Throws NullPointerException when choices is null.
     */
    fun choiceCount() = choices!!.size

    /**
     * A null id gives null. Otherwise it returns the first result whose id equals choiceId
     * ignoring case, or null if there are no results or no match.
     */
    fun getResult(choiceId: String?): SurveyResult? =
        if (choiceId == null) null
        else surveyResults?.find { choiceId.equals(it.id, true) }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Question> {
            override fun createFromParcel(parcel: Parcel): Question {
                return Question(parcel)
            }

            override fun newArray(size: Int): Array<Question?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun from(surveyContent: SurveyContent?, index: String): Question? {
            if (surveyContent == null || !"surveyQuestion".equals(surveyContent.type, true)) return null

            // The caller's index stands in when the content has no id. For example, a null id with
            // index "3" gives the id "3".
            val id = surveyContent.id ?: index
            val title = surveyContent.title
            // Keeps the type string as received, so its case may differ from "surveyQuestion".
            val type: String = surveyContent.type

            val banner = surveyContent.banner
            val prompt = surveyContent.prompt
            val authoredFeedback = surveyContent.authoredFeedback
            val results = surveyContent.surveyResults

            val maxChoices = surveyContent.maxChoices
            val choices = surveyContent.choices

            return Question(
                id,
                title,
                type,
                banner,
                prompt,
                authoredFeedback,
                results,
                maxChoices,
                choices
            )
        }
    }

}
