/*
 * Adapts the shared StudyFeedback type to the Match game and rebuilds feedback maps from saved
 * state. The private constructor means callers go through create, which fills id, status and
 * attempts. asMatchFeedback converts any StudyFeedback into this subtype by copying those three
 * fields plus points. fromBundle reads two parallel Bundle arrays under a prefix and pairs them
 * into a map. Parceling writes nothing beyond what the base class writes.
 */
package com.dratetia.study.match.data

import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import java.util.HashMap
import java.util.Locale

class StudyMatchFeedback private constructor() : StudyFeedback() {

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return String.format(Locale.getDefault(), "MatchFeedback { id: %s, status: %d, attempts: %d, points: %d }", id, status.code, attempts, points)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    companion object {

        fun create(id: String, status: StudyFeedback.FeedbackStatus, numberOfAttempts: Int): StudyMatchFeedback {
            val feedback = StudyMatchFeedback()
            feedback.id = id
            feedback.status = status
            feedback.attempts = numberOfAttempts

            return feedback
        }

        fun fromBundle(bundle: Bundle, prefix: String): Map<String, StudyFeedback>? {
            var feedbacks: MutableMap<String, StudyFeedback>? = null
            // An empty prefix falls back to "Feedback", giving the keys "Feedback.feedbackKeys"
            // and "Feedback.feedbackValues"; prefix "round" reads "round.feedbackKeys".
            val argument = if (TextUtils.isEmpty(prefix)) "Feedback" else prefix
            val feedbackKeys = bundle.getStringArray("$argument.feedbackKeys")
            val feedbackValues = bundle.getParcelableArray("$argument.feedbackValues")
            // When either array is absent, the result is null, not an empty map.
            if (feedbackKeys != null && feedbackValues != null) {
                feedbacks = HashMap(feedbackKeys.size)
                for (i in feedbackKeys.indices) {
                    val feedback = feedbackValues[i]
                    // Values that are not StudyFeedback are skipped, so the map can hold fewer
                    // entries than there are keys; a repeated key keeps the last matching value.
                    if (feedback is StudyFeedback) {
                        feedbacks[feedbackKeys[i]] = feedback
                    }
                }

            }
            return feedbacks
        }

        fun asMatchFeedback(feedback: StudyFeedback?): StudyMatchFeedback? {
            if (feedback == null) {
                return null
            }

            // An instance that is already the subtype is returned as is, without copying.
            if (feedback is StudyMatchFeedback) {
                return feedback
            }

            val matchFeedback = StudyMatchFeedback.create(feedback.id.toString(), feedback.status, feedback.attempts)
            // Points is not a create parameter, so it is copied separately.
            matchFeedback.points = feedback.points

            return matchFeedback
        }

    }
}
