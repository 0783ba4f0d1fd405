/*
 * Holds a feedback record of id, status, attempt count and points, and makes it Parcelable so it
 * can travel in a Bundle. writeToParcel and the Parcel constructor must keep the same field order,
 * because Parcel reads are positional. The companion stores a whole map of feedbacks in a Bundle
 * as two parallel arrays.
 */
package com.dratetia.study.match.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.util.Locale

open class StudyFeedback() : Parcelable {
    var id: String? = null
    var status: FeedbackStatus = FeedbackStatus.UNDEFINED
    var attempts: Int = 0
    var points: Int = 0

    override fun describeContents(): Int = 0

    override fun toString(): String {
        // status is printed by its numeric code, so SKIPPED appears as 3.
        return String.format(Locale.getDefault(), "Feedback { id: %s, status: %d, attempts: %d, points: %d }", id, status.code, attempts, points)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The status is stored as its code, not its name or ordinal, and the Parcel constructor
        // maps it back through fromCode.
        dest.writeInt(status.code)
        dest.writeInt(attempts)
        dest.writeInt(points)
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        // An unrecognised code yields UNDEFINED instead of throwing.
        status = FeedbackStatus.fromCode(parcel.readInt())
        attempts = parcel.readInt()
        points = parcel.readInt()
    }

    companion object StudyFeedbackCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyFeedback> = object : Parcelable.Creator<StudyFeedback> {
            override fun createFromParcel(parcel: Parcel): StudyFeedback = StudyFeedback(parcel)
            override fun newArray(size: Int): Array<StudyFeedback?> = arrayOfNulls(size)
        }

        /**
         * Nothing is written when the map is null or empty. Otherwise an empty tag falls back to
         * "Feedback", so a single entry saved with tag "" ends up under "Feedback.feedbackKeys"
         * and "Feedback.feedbackValues".
         */
        fun saveToBundle(feedbacks: Map<String?, StudyFeedback?>?, bundle: Bundle, tag: String) {
            val size = feedbacks?.size ?: 0
            if (size > 0) {
                var tagToUse =  if (TextUtils.isEmpty(tag)) "Feedback" else tag
                val feedbackKeys: Array<String?> = arrayOfNulls(size)
                val feedbackValues = arrayOfNulls<StudyFeedback>(size)

                // i keeps each key and its value at the same index in the two arrays. A null value
                // becomes a null element.
                var i = 0
                feedbacks?.forEach { entry ->
                    feedbackKeys[i] = entry.key
                    feedbackValues[i] = entry.value
                    i++
                }

                bundle.putStringArray("$tagToUse.feedbackKeys", feedbackKeys)
                bundle.putParcelableArray("$tagToUse.feedbackValues", feedbackValues)
            }
        }
    }

    enum class FeedbackStatus(val code: Int) {
        UNDEFINED(0),
        SUCCESSFUL(1),
        UNSUCCESSFUL(2),
        SKIPPED(3);

        companion object FeedbackStatusCompanion {
            fun fromCode(code: Int): FeedbackStatus {
                // The lookup compares against each constant's code, so 2 gives UNSUCCESSFUL and 9
                // gives UNDEFINED.
                return values().firstOrNull { it.code == code } ?: UNDEFINED
            }
        }
    }
}
