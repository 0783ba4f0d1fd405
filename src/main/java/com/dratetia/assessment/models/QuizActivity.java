/*
 * Parcelable record with public fields: an id string, five int counters and a closed flag, plus a
 * toString listing every field.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

public class QuizActivity implements Parcelable {



    public String id;
    public int attemptNumber;
    public int points;
    public int pointsEarned;
    public int pointsEarnedReal;
    public int pointsAvailable;
    public boolean isClosed;

    /**
     * Reads the seven values in the order writeToParcel writes them. The flag comes back from a
     * byte, where any nonzero value means true.
     */
    protected QuizActivity(Parcel in) {
        id = in.readString();
        attemptNumber = in.readInt();
        points = in.readInt();
        pointsEarned = in.readInt();
        pointsEarnedReal = in.readInt();
        pointsAvailable = in.readInt();
        isClosed = in.readByte() != 0;
    }

    public static final Creator<QuizActivity> CREATOR = new Creator<QuizActivity>() {
        @Override
        public QuizActivity createFromParcel(Parcel in) {
            return new QuizActivity(in);
        }

        @Override
        public QuizActivity[] newArray(int size) {
            return new QuizActivity[size];
        }
    };

    @Override
    public String toString() {
        // Prints fields in declaration order. For example, id "q1", attemptNumber 2 and isClosed
        // false give QuizActivity{id='q1', attemptNumber=2, ..., isClosed=false}, and a null id
        // prints as id='null'.
        final StringBuilder sb = new StringBuilder("QuizActivity{");
        sb.append("id='").append(id).append('\'');
        sb.append(", attemptNumber=").append(attemptNumber);
        sb.append(", points=").append(points);
        sb.append(", pointsEarned=").append(pointsEarned);
        sb.append(", pointsEarnedReal=").append(pointsEarnedReal);
        sb.append(", pointsAvailable=").append(pointsAvailable);
        sb.append(", isClosed=").append(isClosed);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(attemptNumber);
        dest.writeInt(points);
        dest.writeInt(pointsEarned);
        dest.writeInt(pointsEarnedReal);
        dest.writeInt(pointsAvailable);
        // Stored as byte 1 or 0, matching the readByte check in the Parcel constructor.
        dest.writeByte((byte) (isClosed ? 1 : 0));
    }

    /**
     * Leaves id null, every number 0 and the flag false until callers assign the public fields.
     */
    public QuizActivity() {
    }
}
