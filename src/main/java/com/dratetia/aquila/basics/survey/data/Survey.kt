/*
 * Holds one survey, meaning its identity, display content, Likert feedback and an ordered list of
 * SurveyContent entries, and lets it travel in an Android Parcel. The lookup helpers go through
 * filter, which selects entries by type tag. Questions are therefore counted and indexed among
 * 'surveyQuestion' entries only, and the introduction is the first 'card' entry. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, and the nested
 * LikertSummaryFeedback is written and read inline.
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.SimpleMediaItem

/**
 * A null list field and an empty one stay distinct after a parcel round trip, because each
 * nullable list carries a presence flag.
 */
data class Survey(
        val id: String,
        val title: String,
        val type: String,
        val displayTitle: List<Content>? = null,
        val authoredFeedback: List<Content>? = null,
        val usesLikertScores: Boolean = false,
        val answerType: String?,
        val likertSummaryFeedback: List<LikertSummaryFeedback>? = null,
        val content: List<SurveyContent> = ArrayList(),
        val thumbnail: SimpleMediaItem? = null
) : Parcelable {

    fun size(): Int = content.size

    /**
     * Yields 0 both when content is empty and when nothing matches, since filter returns null in
     * those cases.
     */
    fun questionCount(): Int = questions()?.size ?: 0

    /**
     * Indexes the raw content list, cards included, and returns null for an index at or past
     * size().
     */
    fun get(index: Int): Content? = if (size() > index) content[index] else null

    //Note you should never rely on index into the 'content' of a
    //survey as the index WILL be incorrect if there is a card
    fun question(index: Int): Question? =
            filter("surveyQuestion")?.let { if (it.isEmpty()) null else Question.from(it[index], index.toString()) }

    /**
     * Indexes the question-only list, so with content [card, A, B] index 1 gives B's ref and index
     * 2 gives null.
     */
    fun getQuestionRef(index: Int) = questions()?.let { (if (index < it.size) it[index] else null)?.ref }

    /**
     * Falls back to the index as text, e.g. "3", when the index is past the last question or the
     * entry's id is null.
     */
    fun getQuestionId(index: Int) = questions()?.let { questions -> (if (index < questions.size) questions[index] else null)?.id ?: index.toString() }

    fun questions(): List<SurveyContent>? = filter("surveyQuestion")


    /**
     * Takes the first 'card' entry wherever it sits in content.
     */
    fun introduction(): com.dratetia.aquila.basics.survey.data.Introduction? =
            filter("card")?.let { if (it.isEmpty()) null else com.dratetia.aquila.basics.survey.data.Introduction.from(it[0]) }

    /**
     * Matches tags ignoring case and keeps content order; the list is created only on the first
     * match, so no match gives null, never an empty list.
     */
    private fun filter(type: String): List<SurveyContent>? = if (size() > 0 && !TextUtils.isEmpty(type)) {
        var list: ArrayList<SurveyContent>? = null
        content.forEach { if (type.equals(it.type, true)) {
            list = list ?: ArrayList()
            list!!.add(it)
        } }
        list
    } else {
        null
    }

    override fun describeContents(): Int = 0

    /**
     * The field order here is the wire format, so any added field must go in the same place in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(type)
        // A nullable list is written as a 0/1 presence flag, then a count, then each item;
        // writeParcelable also records each item's class for the reader.
        if (displayTitle == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(displayTitle.size)
            displayTitle.forEach { dest.writeParcelable(it, flags) }
        }
        if (authoredFeedback == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(authoredFeedback.size)
            authoredFeedback.forEach { dest.writeParcelable(it, flags) }
        }
        dest.writeInt(if (usesLikertScores) 1 else 0)
        dest.writeString(answerType)

        if (likertSummaryFeedback == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(likertSummaryFeedback.size)
            // Written without a class tag, so the reader calls LikertSummaryFeedback.CREATOR
            // directly instead of readParcelable.
            likertSummaryFeedback.forEach { it.writeToParcel(dest, flags) }
        }

        // content is non-null, so it has no presence flag; an empty list writes just a zero count.
        dest.writeInt(content.size)
        content.forEach { dest.writeParcelable(it, flags) }
        dest.writeParcelable(thumbnail, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Survey> {
            override fun createFromParcel(p: Parcel): Survey {
                // These reads assert non-null, so a null string here throws.
                val id = p.readString()!!
                val title = p.readString()!!
                val type = p.readString()!!
                // A 0 flag restores null rather than an empty list.
                val displayTitle = if (p.readInt() != 0) {
                    val size = p.readInt()
                    val array = ArrayList<Content>(size)
                    repeat(size) {
                        array.add(p.readParcelable<Content>(Survey::class.java.classLoader)!!)
                    }
                    array
                } else {
                    null
                }
                val authoredFeedback = if (p.readInt() != 0) {
                    val size = p.readInt()
                    val array = ArrayList<Content>(size)
                    repeat(size) {
                        array.add(p.readParcelable<Content>(Survey::class.java.classLoader)!!)
                    }
                    array
                } else {
                    null
                }
                val usesLikertScores = p.readInt() != 0
                val answerType = p.readString()
                val likertSummaryFeedback = if (p.readInt() != 0) {
                    val size = p.readInt()
                    val array = ArrayList<LikertSummaryFeedback>(size)
                    repeat(size) {
                        array.add(LikertSummaryFeedback.CREATOR.createFromParcel(p))
                    }
                    array
                } else {
                    null
                }

                val size = p.readInt()
                val content = ArrayList<SurveyContent>(size)
                repeat(size) {
                    content.add(p.readParcelable<SurveyContent>(Survey::class.java.classLoader) as SurveyContent)
                }

                val thumbnail = p.readParcelable<SimpleMediaItem>(Survey::class.java.classLoader)

                return Survey(id, title, type, displayTitle, authoredFeedback, usesLikertScores, answerType, likertSummaryFeedback, content, thumbnail)
            }

            override fun newArray(size: Int): Array<Survey?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Both lists are non-null, so each is parcelled as a count and its items, with no presence
     * flag.
     */
    data class LikertSummaryFeedback(val scoreRange: List<Content>, val label: List<Content>) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(scoreRange.size)
            scoreRange.forEach { dest.writeParcelable(it, flags) }
            dest.writeInt(label.size)
            label.forEach { dest.writeParcelable(it, flags) }
        }

        companion object CREATOR : Parcelable.Creator<LikertSummaryFeedback> {
            /**
             * Reads scoreRange then label, consuming exactly what the nested writeToParcel wrote,
             * so the survey's later fields stay aligned.
             */
            override fun createFromParcel(p: Parcel): LikertSummaryFeedback {
                val scoreRangeSize = p.readInt()
                val scoreRange = ArrayList<Content>(scoreRangeSize)
                repeat(scoreRangeSize) {
                    scoreRange.add(p.readParcelable(LikertSummaryFeedback::class.java.classLoader)!!)
                }
                val labelSize = p.readInt()
                val label = ArrayList<Content>(labelSize)
                repeat(labelSize) {
                    label.add(p.readParcelable(LikertSummaryFeedback::class.java.classLoader)!!)
                }
                return LikertSummaryFeedback(scoreRange, label)
            }

            override fun newArray(size: Int): Array<LikertSummaryFeedback?> = arrayOfNulls(size)
        }

    }

}
