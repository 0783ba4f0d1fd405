/*
 * Specialises quiz Feedback for the matching game. Instances come only from create, from wrap or
 * from the Parcel constructor through CREATOR, because the no-argument constructor is private.
 * wrap turns any Feedback into a MatchFeedback by copying id, status, attempts and points. The
 * overrides count a match as successful only on its first attempt and always report one attempt to
 * show.
 */
package com.dratetia.aquila.belvivio.match.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dratetia.aquila.quiz.common.Feedback;

import java.util.Locale;

public class MatchFeedback extends Feedback {

    private MatchFeedback() {
    }

    protected MatchFeedback(Parcel in) {
        super(in);
    }

    public static MatchFeedback create(@NonNull String id, int status, int attempts) {
        MatchFeedback feedback = new MatchFeedback();
        feedback.id = id;
        feedback.status = status;
        feedback.attempts = attempts;
        return feedback;
    }

    /**
     * Returns the argument itself, not a copy, when it already is a MatchFeedback, so changes to
     * the result also change the caller's object; null in gives null out.
     */
    public static MatchFeedback wrap(Feedback feedback) {
        MatchFeedback mf = null;
        if (feedback != null) {
            if (feedback instanceof MatchFeedback) {
                mf = (MatchFeedback) feedback;
            } else {
                mf = MatchFeedback.create(feedback.id, feedback.status, feedback.attempts);
                mf.points = feedback.points;
            }
        }
        return mf;
    }

    @Override
    public int attemptsToShow() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSuccessful() {
        // Example: a pair matched on attempts 2 is unsuccessful here even when
        // super.isSuccessful() returns true.
        return super.isSuccessful() && (attempts == 1);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "MatchFeedback { id: %s, status: %d, attempts: %d, points: %d }", id, status, attempts, points);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields, so the parent's layout is the whole parcel, and the Parcel constructor
        // depends on that.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MatchFeedback> CREATOR = new Parcelable.Creator<MatchFeedback>() {
        @Override
        public MatchFeedback createFromParcel(Parcel source) {
            return new MatchFeedback(source);
        }

        @Override
        public MatchFeedback[] newArray(int size) {
            return new MatchFeedback[size];
        }
    };
}
