package com.dratetia.aquila.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the rich content that the interactives show: a "text" run (HTML), a MathML item
 * drawn from its fallback image, or a container ("paragraph", ...) of child nodes. Gson fills the
 * public fields from the content JSON.
 */
public class Content implements Parcelable {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_MATHML = "mathML";

    public String id;
    public String type;
    public String text;
    public String label;
    public String ref;
    public String urn;
    public List<Content> content;
    public SimpleMediaItem fallbackImage;
    /** For an answer choice: whether it is a correct one. */
    public boolean correct;
    /** For a Likert survey choice: the score it adds to the survey total. */
    public int likertScore;

    public Content() {
    }

    /** A text item, or null for null text. */
    public static Content from(String text) {
        if (text == null) {
            return null;
        }
        Content item = new Content();
        item.type = TYPE_TEXT;
        item.text = text;
        return item;
    }

    /** A container of the given items, or null when there are none. */
    public static Content from(List<Content> contents) {
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        Content item = new Content();
        item.type = "paragraph";
        item.content = new ArrayList<>(contents);
        return item;
    }

    /** A MathML item drawn from the given fallback image, or null for no image. */
    public static Content from(SimpleMediaItem fallbackImage) {
        if (fallbackImage == null) {
            return null;
        }
        Content item = new Content();
        item.id = fallbackImage.id;
        item.type = TYPE_MATHML;
        item.text = fallbackImage.alt;
        item.fallbackImage = fallbackImage;
        return item;
    }

    /**
     * A plain Content of a guided example's item: its MathML with the fallback image when it has
     * one, else its text.
     */
    public static Content from(GuidedExampleContent guidedExampleContent) {
        if (guidedExampleContent == null) {
            return null;
        }
        if (!TextUtils.isEmpty(guidedExampleContent.getMathml())
                || !TextUtils.isEmpty(guidedExampleContent.getFallbackImagePath())) {
            SimpleMediaItem image = new SimpleMediaItem();
            image.id = guidedExampleContent.getFallbackImageRef();
            image.type = "image";
            image.src = guidedExampleContent.getFallbackImagePath();
            image.alt = guidedExampleContent.getAltText();
            image.width = parseSize(guidedExampleContent.getWidth());
            image.height = parseSize(guidedExampleContent.getHeight());
            Content item = from(image);
            item.id = guidedExampleContent.id;
            return item;
        }
        Content item = new Content();
        item.id = guidedExampleContent.id;
        item.type = guidedExampleContent.type;
        item.text = guidedExampleContent.text;
        item.content = guidedExampleContent.content;
        return item;
    }

    /** A new list holding the given items, or null for null. */
    public static List<Content> create(List<Content> contents) {
        return contents == null ? null : new ArrayList<>(contents);
    }

    private static int parseSize(String size) {
        try {
            return size == null ? 0 : (int) Float.parseFloat(size);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The child item at the index, or null past the end. */
    public Content get(int index) {
        return content != null && index >= 0 && index < content.size() ? content.get(index) : null;
    }

    /** The number of child items. */
    public int size() {
        return content != null ? content.size() : 0;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text) && (content == null || content.isEmpty()) && fallbackImage == null;
    }

    /** The plain text: the item's own text, else its children's joined by spaces. */
    @Override
    public String toString() {
        if (text != null) {
            return text;
        }
        if (content == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Content child : content) {
            if (child == null) continue;
            if (builder.length() > 0) builder.append(' ');
            builder.append(child);
        }
        return builder.toString();
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(label);
        dest.writeString(ref);
        dest.writeString(urn);
        dest.writeTypedList(content);
        dest.writeParcelable(fallbackImage, flags);
        dest.writeInt(correct ? 1 : 0);
        dest.writeInt(likertScore);
    }

    protected Content(Parcel in) {
        id = in.readString();
        type = in.readString();
        text = in.readString();
        label = in.readString();
        ref = in.readString();
        urn = in.readString();
        content = in.createTypedArrayList(CREATOR);
        fallbackImage = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        correct = in.readInt() != 0;
        likertScore = in.readInt();
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
