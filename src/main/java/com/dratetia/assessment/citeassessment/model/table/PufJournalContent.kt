/*
 * Holds a journal entry that can be Parcelled: text-entry limits, post identifiers, a prompt, an
 * author, comments, a message and a flag for hiding the comment prompt. writeToParcel writes the
 * fields in constructor order, and CREATOR reads them back in that same order. Adding or
 * reordering a field means changing both sides together. The nullable nested objects use three
 * different layouts. The prompt has a 0/1 flag and is written inline with no class name. The
 * author goes through writeParcelable. The comments have a flag, then a count, then one
 * writeParcelable per comment.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.feedback.Author
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices

/**
 * hideCommentPrompt has no default, so every construction must pass it, unlike the other fields.
 */
data class PufJournalContent(
    var placeholderText: String? = null,
    var maxCharacters: Int = 0,
    var minCharacters: Int = 0,
    var numLines: Int = 0,
    var schema: String? = null,
    var postId: String? = null,
    var title: String? = null,
    var prompt: AssessmentQuestionsPartsChoices? = null,
    var author: Author? = null,
    var comments: List<Comment>? = null,
    var message: String? = null,
    var createdAt: String? = null,
    var hideCommentPrompt: Boolean
) : PufCiteContent() {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PufJournalContent> {

            override fun createFromParcel(parcel: Parcel): PufJournalContent {
                return PufJournalContent(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.run {
                        // No class name comes before the prompt, so after a nonzero flag it is
                        // read directly through AssessmentQuestionsPartsChoices.CREATOR.
                        if (readInt() == 0) {
                            null
                        } else {
                            AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(this)
                        }
                    },
                    parcel.readParcelable(PufJournalContent::class.java.classLoader),
                    parcel.run {
                        // A zero flag means comments was null. Otherwise a count comes next, then
                        // that many Comment parcelables, each of which must be non-null or !!
                        // throws.
                        if (readInt() == 0) {
                            null
                        } else {
                            val size = readInt()
                            val contentList = ArrayList<Comment>(size)
                            var i = 0
                            while (i < size) {
                                contentList.add(
                                    parcel.readParcelable<Comment>(PufJournalContent::class.java.classLoader)!!
                                )
                                i++
                            }
                            contentList
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PufJournalContent?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(placeholderText)
        parcel.writeInt(maxCharacters)
        parcel.writeInt(minCharacters)
        parcel.writeInt(numLines)
        parcel.writeString(schema)
        parcel.writeString(postId)
        parcel.writeString(title)
        if (prompt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The prompt is written inline rather than with writeParcelable, which matches the
            // direct CREATOR call in createFromParcel.
            prompt?.writeToParcel(parcel, flags)
        }
        // writeParcelable also handles a null author, and readParcelable then returns null, so
        // author needs no presence flag.
        parcel.writeParcelable(author, flags)
        if (comments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count must equal the number of items written after it, because the reader loops
            // exactly that many times.
            parcel.writeInt(comments?.size!!)
            for (item in comments!!) {
                parcel.writeParcelable(item, flags)
            }
        }
        parcel.writeString(message)
        parcel.writeString(createdAt)
        // The Boolean is stored as 1 or 0. The reader treats any nonzero int as true.
        parcel.writeInt(if(hideCommentPrompt) 1 else 0)
    }

}
