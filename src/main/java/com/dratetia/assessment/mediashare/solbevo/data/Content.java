package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.mediashare.service.response.assessmentdetails.QuizPollOption;

import java.util.List;

/**
 * One node of a video quiz question, a content node the MathML views render (id, type, text,
 * correct come from it): the question prompt (its first child carries the learner's answer state
 * and the quiz type), a choice (its children are the label), or a text leaf. The poll option is not
 * parcelled.
 */
public class Content extends com.dratetia.aquila.common.data.Content {
    public String title;
    public List<Content> children;
    public List<Content> contents;
    public boolean selected;
    public boolean answered;
    public Integer attempts;
    public String feedback;
    public String quizType;
    public QuizPollOption pollOption;

    public Content() {
    }

    /** A text leaf. */
    public static Content fromText(String text) {
        Content content = new Content();
        content.type = "text";
        content.text = text;
        return content;
    }

    public int getChildCount() {
        return children != null ? children.size() : 0;
    }

    protected Content(Parcel in) {
        super(in);
        title = in.readString();
        children = in.createTypedArrayList(CREATOR);
        contents = in.createTypedArrayList(CREATOR);
        selected = in.readByte() != 0;
        answered = in.readByte() != 0;
        attempts = (Integer) in.readValue(Integer.class.getClassLoader());
        feedback = in.readString();
        quizType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeTypedList(children);
        dest.writeTypedList(contents);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (answered ? 1 : 0));
        dest.writeValue(attempts);
        dest.writeString(feedback);
        dest.writeString(quizType);
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
