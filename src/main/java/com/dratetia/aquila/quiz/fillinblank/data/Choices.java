package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.io.Serializable;
import java.util.List;

/**
 * A choice of a blank: its id and content (text, or a math item with its fallback image). The
 * answer card keeps the chosen ones in a Serializable map.
 */
public class Choices implements Parcelable, Serializable {
    public String id;
    public List<Content> content;

    public Choices() {}

    protected Choices(Parcel in) {
        id = in.readString();
        content = in.createTypedArrayList(Content.CREATOR);
    }

    public List<Content> getContent() {
        return content;
    }

    private Content first() {
        return content != null && !content.isEmpty() ? content.get(0) : null;
    }

    /** The type of the choice's content ("text", "mathML"), or "". */
    public String getType() {
        Content first = first();
        return first != null && first.type != null ? first.type : "";
    }

    /** The choice's text, or "". */
    public String getText() {
        Content first = first();
        return first != null && first.text != null ? first.text : "";
    }

    /** The image that stands for a math choice, or null. */
    public SimpleMediaItem getMediaItem() {
        Content first = first();
        return first != null ? first.fallbackImage : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeTypedList(content);
    }

    public static final Creator<Choices> CREATOR = new Creator<Choices>() {
        @Override
        public Choices createFromParcel(Parcel in) {
            return new Choices(in);
        }

        @Override
        public Choices[] newArray(int size) {
            return new Choices[size];
        }
    };
}
