/*
 * Carries a feedback block (style, title and two optional content lists) and flattens it into an
 * Android Parcel and back. writeToParcel and CREATOR.createFromParcel must keep the same order:
 * two strings, then each list as a presence flag, a size and its items.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class Feedback(
    var style: String? = null,
    var title: String? = null,
    var content: List<CiteContent>? = null,
    var contentList: List<PufAssessmentQuestionContentList>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(style)
        parcel.writeString(title)
        // Each list is written as a presence flag, then its size and items
        val content = content
        // A null list costs one int (0). A list of two items writes 1, 2 and then both items, so
        // the reader checks the flag before reading a size.
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content.size)
            for (item in content) {
                // writeParcelable stores the item's class name with its data, so the matching
                // readParcelable can rebuild it with a class loader.
                parcel.writeParcelable(item, flags)
            }
        }
        val contentList = contentList
        if (contentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentList.size)
            for (item in contentList) {
                // These items are written inline without a class name, so the reader must call
                // PufAssessmentQuestionContentList.CREATOR at the same position.
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Feedback> {
        /**
         * readParcelable returns nullable items, so the list is built as CiteContent? and cast to
         * the non-null element type on return. A null item would still remain in the list.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Feedback {
            val style = parcel.readString()
            val title = parcel.readString()
            val content = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<CiteContent?>(size)
                repeat(size) {
                    list.add(parcel.readParcelable(Feedback::class.java.classLoader))
                }
                list
            }
            val contentList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<PufAssessmentQuestionContentList>(size)
                repeat(size) {
                    list.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                }
                list
            }
            return Feedback(style, title, content as List<CiteContent>?, contentList)
        }

        override fun newArray(size: Int): Array<Feedback?> {
            return arrayOfNulls(size)
        }
    }

}
