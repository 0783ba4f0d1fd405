/*
 * Converts an answer response into an Android Parcel and back so it can travel between components.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads them in
 * exactly that order, so a change to one method must be matched in the other. The nested item and
 * the settings each sit behind an int flag, 0 for null and 1 for present. The state instead goes
 * through the parcel's own parcelable writer.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State

data class PufAnswerResponse(
    var assessmentItem: PufAssessmentQuestionItem? = null,
    var apiVersion: String? = null,
    var timestamp: String? = null,
    var state: State? = null,
    var settings: Settings? = null,
    var pointsEarned: Float = 0.0f
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (assessmentItem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested item writes its own fields right after the flag, and its creator on the
            // read side must consume exactly those values.
            assessmentItem!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(apiVersion)
        parcel.writeString(timestamp)
        // State gets no hand-written flag here because writeParcelable records a null or the
        // object itself, which is why the reader must pass a class loader to rebuild it.
        parcel.writeParcelable(state, flags)
        if (settings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            settings!!.writeToParcel(parcel, flags)
        }
        parcel.writeFloat(pointsEarned)
    }

    companion object CREATOR : Parcelable.Creator<PufAnswerResponse> {
        override fun createFromParcel(parcel: Parcel): PufAnswerResponse {
            val assessmentItemParcelable = if (parcel.readInt() == 0) null else PufAssessmentQuestionItem.CREATOR.createFromParcel(parcel)
            val apiVersionStr = parcel.readString()
            val timestampStr = parcel.readString()
            val stateParcelable = parcel.readParcelable<State>(PufAnswerResponse::class.java.getClassLoader())
            val settingsParcelable = if (parcel.readInt() == 0) null else Settings.CREATOR.createFromParcel(parcel)
            val pointsEarnedFloat = parcel.readFloat()

            return PufAnswerResponse(assessmentItemParcelable, apiVersionStr, timestampStr,
                stateParcelable, settingsParcelable, pointsEarnedFloat)
        }

        override fun newArray(size: Int): Array<PufAnswerResponse?> {
            return arrayOfNulls(size)
        }
    }
}
