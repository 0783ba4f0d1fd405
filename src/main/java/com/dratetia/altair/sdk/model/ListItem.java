/*
 * A plain mutable holder for one list entry. The Parcel constructor must read in exactly the order
 * writeToParcel writes, because a Parcel stores no field names, and a swap would read one field's
 * bytes as another's.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a ListElement: its label, its texts and its nesting level. Parcelled as the level,
 * the label, then the texts as a typed list.
 */
public class ListItem implements Parcelable {

    private int level;
    private String label;
    /**
     * Starts as an empty list, so an item made with the no-argument constructor returns an empty
     * list, not null, from getTexts until setTexts changes it.
     */
    private List<Text> texts = new ArrayList<>();

    public ListItem() {
    }

    protected ListItem(Parcel in) {
        this.level = in.readInt();
        this.label = in.readString();
        // Each element is rebuilt through Text.CREATOR, so Text's own write and read order must
        // match as well.
        this.texts = in.createTypedArrayList(Text.CREATOR);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Text> getTexts() {
        return texts;
    }

    public void setTexts(List<Text> texts) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show through
        // getTexts.
        this.texts = texts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.level);
        dest.writeString(this.label);
        dest.writeTypedList(this.texts);
    }

    public static final Parcelable.Creator<ListItem> CREATOR = new Parcelable.Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel source) {
            return new ListItem(source);
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };
}
