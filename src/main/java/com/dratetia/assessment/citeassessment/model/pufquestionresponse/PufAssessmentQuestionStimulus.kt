/*
 * Carries two optional lists, PufCiteContent items and content-list entries, through an Android
 * Parcel. Each list is written as a presence flag, a count and its elements, content first, and
 * createFromParcel reads them back in that order. The two lists are encoded differently, so each
 * element loop must use the matching read call.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

data class PufAssessmentQuestionStimulus(
    var content: List<PufCiteContent>? = null,
    var contentList: List<PufAssessmentQuestionContentList>? = null
) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content!!.size)
            for (i in content!!) {
                // writeParcelable stores the element's class name before its data, so the reader
                // can find its creator through a class loader.
                parcel.writeParcelable(i, flags)
            }
        }

        if (contentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentList!!.size)
            for (i in contentList!!) {
                i.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionStimulus> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionStimulus {
            val content : List<PufCiteContent>?
            val contentList: List<PufAssessmentQuestionContentList>?

            if(parcel.readInt() == 0){
                content = null
            }else{
                val dataSize1 = parcel.readInt()
                // Null entries are kept as written rather than rejected
                content = MutableList(size = dataSize1) {
                    // This class's own class loader is passed so that the stored class name can be
                    // resolved.
                    parcel.readParcelable<PufCiteContent>(PufAssessmentQuestionStimulus::class.java.classLoader)
                } as List<PufCiteContent>
            }

            if(parcel.readInt() == 0){
                contentList = null
            }else{
                val len = parcel.readInt()
                contentList = MutableList(len) { PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel) }
            }

            return PufAssessmentQuestionStimulus(content, contentList)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionStimulus?> {
            return arrayOfNulls(size)
        }

    }

}
