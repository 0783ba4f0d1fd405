package com.dratetia.aquila.quiz.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Feedback implements Parcelable {

    /**
     * Status codes stored in status. A new Feedback starts at 0, which is UNDEFINED.
     */
    public static final int UNDEFINED = 0;
    public static final int SUCCESSFUL = 1;
    public static final int UNSUCCESSFUL = 2;
    public static final int SKIPPED = 3;

    private static final String TAG = "Feedback";

    private static final String KEY_FEEDBACK = "feedbackValues";
    private static final String KEY_FEEDBACK_KEYS = "feedbackKeys";

    public String id;
    public int status;
    public int attempts;
    public int points;

    public Feedback() {
    }

    protected Feedback(Parcel in) {
        id = in.readString();
        status = in.readInt();
        attempts = in.readInt();
        points = in.readInt();
    }

    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    public static Map<String, Feedback> from(@NonNull Bundle bundle) {
        return from(bundle, TAG);
    }

    /**
     * Returns null when the bundle holds no keys or values under storeKey. The keys and values
     * arrays are paired by index. Entries whose value is not a Feedback are left out. An empty
     * storeKey falls back to "Feedback", so storeKey "quiz" reads "quiz.feedbackKeys" and
     * "quiz.feedbackValues".
     */
    public static Map<String, Feedback> from(@NonNull Bundle bundle, @NonNull String storeKey) {
        if (bundle != null) {
            storeKey = TextUtils.isEmpty(storeKey) ? TAG : storeKey;
            String[] keys = bundle.getStringArray(storeKey + "." + KEY_FEEDBACK_KEYS);
            Parcelable[] values = bundle.getParcelableArray(storeKey + "." + KEY_FEEDBACK);
            if (keys != null && values != null) {
                Map<String, Feedback> feedback = new HashMap<>(keys.length);
                for (int i = 0; i < keys.length; i++) {
                    if (values[i] instanceof Feedback) {
                        feedback.put(keys[i], (Feedback) values[i]);
                    }
                }
                return feedback;
            }
        }
        return null;
    }

    public static void writeToBundle(Map<String, Feedback> feedback, @NonNull Bundle bundle) {
        writeToBundle(feedback, bundle, TAG);
    }

    public static void writeToBundle(Map<String, Feedback> feedback, @NonNull Bundle bundle, @NonNull String storeKey) {
        int count = feedback != null ? feedback.size() : 0;
        // A null or empty map writes nothing, so any arrays already in the bundle are left as they
        // were.
        if (bundle == null || count <= 0) {
            return;
        }
        storeKey = TextUtils.isEmpty(storeKey) ? TAG : storeKey;
        if (count > 0) {
            int i = 0;
            String[] keys = new String[count];
            Feedback[] values = new Feedback[count];
            // The keys and values are written at the same index so that from() can pair them
            // again.
            for (String key : feedback.keySet()) {
                keys[i] = key;
                values[i] = feedback.get(keys[i]);
                i++;
            }
            bundle.putStringArray(storeKey + "." + KEY_FEEDBACK_KEYS, keys);
            bundle.putParcelableArray(storeKey + "." + KEY_FEEDBACK, values);
        }
    }

    /**
     *
     * @param id        Identifier
     * @param status    Status
     * @param attempts  Attempts
     */
    public static Feedback create(@NonNull String id, int status, int attempts) {
        Feedback feedback = new Feedback();
        feedback.id = id;
        feedback.status = status;
        feedback.attempts = attempts;
        return feedback;
    }

    public int attemptsToShow() {
        return attempts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSuccessful() {
        return status == SUCCESSFUL;
    }

    @Override
    public String toString() {
        // The default locale is used when formatting the numbers.
        return String.format(Locale.getDefault(), "Feedback { id: %s, status: %d, attempts: %d, points: %d }",
                id, status, attempts, points);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as id, status, attempts, points, matching the order the Parcel
        // constructor reads them.
        dest.writeString(id);
        dest.writeInt(status);
        dest.writeInt(attempts);
        dest.writeInt(points);
    }

}
