package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;

import java.util.List;

/**
 * A fill-in-the-blank activity: its question, and a body whose first part holds the answer
 * sentence as a list of text, math and blank (inlineChoiceInteraction) items.
 */
public class FillInBlank implements Parcelable {
    public String id;
    public String title;
    public List<Content> question;
    public Body body;

    public FillInBlank() {}

    protected FillInBlank(Parcel in) {
        id = in.readString();
        title = in.readString();
        question = in.createTypedArrayList(Content.CREATOR);
        body = in.readParcelable(Body.class.getClassLoader());
    }

    public List<Content> getQuestionContent() {
        return question;
    }

    /** The answer sentence's items: the first part's first entry's content; null when missing. */
    public List<FibContent> getFibContent() {
        if (body == null || body.parts == null || body.parts.isEmpty()) return null;
        Part part = body.parts.get(0);
        if (part == null || part.content == null || part.content.isEmpty() || part.content.get(0) == null) return null;
        return part.content.get(0).content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeTypedList(question);
        dest.writeParcelable(body, flags);
    }

    public static final Creator<FillInBlank> CREATOR = new Creator<FillInBlank>() {
        @Override
        public FillInBlank createFromParcel(Parcel in) {
            return new FillInBlank(in);
        }

        @Override
        public FillInBlank[] newArray(int size) {
            return new FillInBlank[size];
        }
    };
}
