/*
 * Holds one answer option of an image-identification question: an id, a type, a list of image
 * content entries and optional feedback, copied through a Parcel in a fixed field order. The text
 * helpers look only at the first entry of the content list, or of the feedback's content list.
 * When any link on that path is missing, they return an empty string instead of null.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;

import java.util.List;

public class Choice implements Parcelable {
    public String id;
    public String type;
    public List<ChoiceContent> content;
    public Content feedback;

    /**
     * Reads fields in the same order writeToParcel writes them (id, type, content, feedback), so
     * changing the order on either side breaks unparceling.
     */
    protected Choice(Parcel in) {
        id = in.readString();
        type = in.readString();
        content = in.createTypedArrayList(ChoiceContent.CREATOR);
        feedback = in.readParcelable(Content.class.getClassLoader());
    }

    public List<ChoiceContent> content() {
        return content;
    }

    public String id() {
        return id;
    }

    public String type() {
        return type;
    }

    public Choice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeTypedList(content);
        dest.writeParcelable(feedback, flags);
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };

    /**
     * Returns the alt text of the first content entry. It gives "" when content is null or empty,
     * when its first entry is null, or when that alt is empty, and it never looks at later
     * entries.
     */
    public String getAltText()
    {
        if (content != null && !content.isEmpty() && content.get(0)!= null && !TextUtils.isEmpty(content.get(0).alt))
            return content.get(0).alt;
        else
            return "";
    }

    /**
     * Same path and fallbacks as getAltText, but for the first entry's title.
     */
    public String getTitle()
    {
        if (content != null && !content.isEmpty() && content.get(0)!= null && !TextUtils.isEmpty(content.get(0).title))
            return content.get(0).title;
        else
            return "";
    }

    /**
     * Walks feedback, then feedback.content, then its first entry, and returns that entry's text,
     * or "" at the first null, empty list or empty text on the way.
     */
    public String getChoiceFeedback() {
        if (feedback != null && feedback.content != null && !feedback.content.isEmpty() && feedback.content.get(0)!= null && !TextUtils.isEmpty(feedback.content.get(0).text))
            return feedback.content.get(0).text;
        else
            return "";
    }

    /**
     * Same first-entry rule, using the src() value that ChoiceContent inherits.
     */
    public String getSrc()
    {
        if (content != null && !content.isEmpty() && content.get(0)!= null && !TextUtils.isEmpty(content.get(0).src()))
            return content.get(0).src();
        else
            return "";
    }
}
