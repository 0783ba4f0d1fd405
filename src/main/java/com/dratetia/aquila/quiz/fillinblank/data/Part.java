/*
 * Holds one body part's items and its answer-level feedback. Both lists are written with
 * writeTypedList and rebuilt through FibContent.CREATOR and Feedback.CREATOR. getFeedback looks up
 * feedback by condition without a default fallback, unlike FibContent.getFeedbackContent.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;

import java.util.List;

/** A part of a fill-in-the-blank body: its items and the feedback for the whole answer. */
public class Part implements Parcelable {
    public List<FibContent> content;
    public List<Feedback> feedback;

    public Part() {}

    protected Part(Parcel in) {
        // Reads must follow the order writeToParcel writes: content first, then feedback.
        content = in.createTypedArrayList(FibContent.CREATOR);
        feedback = in.createTypedArrayList(Feedback.CREATOR);
    }

    /** The feedback whose condition is key ("correct", "do_not_know_it"), ignoring case; else null. */
    public List<Content> getFeedback(String key) {
        if (feedback != null) {
            for (Feedback f : feedback) {
                // The first entry whose condition matches wins, so with duplicate conditions later
                // entries are never returned. For example, key "CORRECT" matches a condition of
                // "correct". A null key or null entries never match.
                if (f != null && key != null && key.equalsIgnoreCase(f.condition)) return f.content;
            }
        }
        // Also returned when feedback is null or empty.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(content);
        dest.writeTypedList(feedback);
    }

    public static final Creator<Part> CREATOR = new Creator<Part>() {
        @Override
        public Part createFromParcel(Parcel in) {
            return new Part(in);
        }

        @Override
        public Part[] newArray(int size) {
            return new Part[size];
        }
    };
}
