/*
 * Holds one assignment asset's fields in a mutable data class and carries them across Android
 * component or process boundaries as a Parcel. writeToParcel writes every field in declaration
 * order, and Creator.createFromParcel reads them back by position in that same order straight into
 * the primary constructor, so the two lists must always change together. The status property gives
 * a typed view of the integer state by treating it as a Status ordinal. CREATOR publishes the
 * Creator under the name the Parcelable machinery looks for.
 */
package com.dratetia.assessment.revelassessment.model

import android.os.Parcel
import android.os.Parcelable
import assessment.ui2.ProgramKind
import com.dratetia.assessment.revelassessment.response.Status

data class AssignmentAsset (
        var moduleId: String? = null,
        var assignmentId: String? = null,
        var parentAssetId: String? = null,
        var courseId: String? = null,
        var seqNbr: String? = null,
        var dueDate: String? = null,
        var assetId: String? = null,
        var assetType: String? = null,
        var title: String? = null,
        var chapterTitle: String? = null,
        var itemHref: String? = null,
        var itemId: String? = null,
        var unread: String? = null,
        var state: Int = 0,
        var points: Int = 0,
        var earnedPoints: Int = 0,
        var assessmentId: String? = null,
        var activityId: String? = null,
        var assessmentType: String? = null,
        var closed: Int = 0,
        var progressStatus: String? = null,
        var closedBy: String? = null,
        var platformType: ProgramKind? = null,
        var questionContentType: String? = null,
        var isPreviousAttemptsActivity: Boolean = false,
        var questionType: String? = null
) : Parcelable {

    // Backed by the ordinal stored in state
    var status: Status
        get() = Status.values()[state]
        set(status) {
            // Only the ordinal is kept, so reordering Status constants changes what stored states
            // mean, and a state outside the Status.values() range makes the getter throw; the
            // default state of 0 maps to the first constant.
            state = status.ordinal
        }

    override fun describeContents(): Int {
        // Zero signals that the parcel carries no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(moduleId)
        parcel.writeString(assignmentId)
        parcel.writeString(parentAssetId)
        parcel.writeString(courseId)
        parcel.writeString(seqNbr)
        parcel.writeString(dueDate)
        parcel.writeString(assetId)
        parcel.writeString(assetType)
        parcel.writeString(title)
        parcel.writeString(chapterTitle)
        parcel.writeString(itemHref)
        parcel.writeString(itemId)
        parcel.writeString(unread)
        parcel.writeInt(state)
        parcel.writeInt(points)
        parcel.writeInt(earnedPoints)
        parcel.writeString(assessmentId)
        parcel.writeString(activityId)
        parcel.writeString(assessmentType)
        parcel.writeInt(closed)
        parcel.writeString(progressStatus)
        parcel.writeString(closedBy)
        // The nullable enum is written as a flag int, then its name only when present: null writes
        // just 0, a value writes 1 followed by the name, matching the reader's flag check.
        if (platformType == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeString(platformType!!.name)
        }
        parcel.writeString(questionContentType)
        // Parcel has no boolean write here, so true becomes 1 and false 0; the reader treats any
        // nonzero as true.
        parcel.writeInt(if (isPreviousAttemptsActivity) 1 else 0)
        parcel.writeString(questionType)
    }

    class Creator : Parcelable.Creator<AssignmentAsset> {

        override fun createFromParcel(source: Parcel): AssignmentAsset {
            // Reads consume the parcel strictly in writeToParcel's order, so one extra, missing or
            // differently typed read shifts every later field.
            return AssignmentAsset(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else ProgramKind.valueOf(source.readString()!!),
                    source.readString(),
                    source.readInt() != 0,
                    source.readString()
                    )
        }

        /**
         * Used when a Parcel reads a typed array of these objects; slots start null until filled.
         */
        override fun newArray(size: Int): Array<AssignmentAsset?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which is where Parcelable lookup
         * expects it.
         */
        @JvmField val CREATOR: Parcelable.Creator<AssignmentAsset> = Creator()
    }

}
