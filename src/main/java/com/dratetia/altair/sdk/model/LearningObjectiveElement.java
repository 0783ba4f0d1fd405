/*
 * Element subclass holding a Text prompt, a list of Text items and a ListElement of details. They
 * are assigned through setters and carried across a Parcel after the base Element fields, in that
 * order.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LearningObjectiveElement extends Element {

    private Text prompt;
    /**
     * Unlike the list fields in the other element classes, items starts null; setItems and the
     * Parcel constructor replace it wholesale. A null list written with writeTypedList reads back
     * as null.
     */
    private List<Text> items;
    private ListElement details;

    @Override
    public int getViewType() {
        return 1039;
    }

    public List<Text> getItems() {
        return items;
    }

    public Text getPrompt3() {
        return prompt;
    }

    public ListElement getDetails() {
        return details;
    }

    public void setItems(List<Text> items) {
        this.items = items;
    }

    public void setDetails(ListElement details) {
        this.details = details;
    }

    /**
     * Because it takes a Text, this overloads rather than overrides the String setPrompt that
     * Element declares. The value comes back through getPrompt3.
     */
    public void setPrompt(Text prompt) {
        this.prompt = prompt;
    }

    public LearningObjectiveElement() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.prompt, flags);
        dest.writeTypedList(this.items);
        dest.writeParcelable(this.details, flags);
    }

    protected LearningObjectiveElement(Parcel in) {
        super(in);
        this.prompt = in.readParcelable(Text.class.getClassLoader());
        this.items = in.createTypedArrayList(Text.CREATOR);
        // readParcelable uses the class name that writeParcelable stored, so a null details
        // round-trips as null.
        this.details = in.readParcelable(ListElement.class.getClassLoader());
    }

    public static final Parcelable.Creator<LearningObjectiveElement> CREATOR = new Parcelable.Creator<LearningObjectiveElement>() {
        @Override
        public LearningObjectiveElement createFromParcel(Parcel source) {
            return new LearningObjectiveElement(source);
        }

        @Override
        public LearningObjectiveElement[] newArray(int size) {
            return new LearningObjectiveElement[size];
        }
    };
}
