/*
 * Holds a worked example's child elements with string lists of labels and notes, and moves all
 * three through a Parcel right after Element's fields. Its fields and Parcel layout match those of
 * the aside element; only the view type differs. New instances start with three empty lists, and
 * the setters store the caller's lists as they are, without copying.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AsideWorkedExampleElement extends Element {

    private List<Element> elements;
    private List<String> labels;
    private List<String> notes;


    public AsideWorkedExampleElement() {
        elements = new ArrayList<>();
        labels = new ArrayList<>();
        notes = new ArrayList<>();
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }


    @Override
    public int getViewType() {
        return 1032;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * The Parcel constructor reads back in this exact order: Element's fields, elements, labels,
     * notes. Null labels or notes survive as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.elements);
        dest.writeStringList(this.labels);
        dest.writeStringList(this.notes);
    }

    public List<String> getNotes() {
        return notes;
    }

    /**
     * elements is made fresh because readList adds into an existing list; labels and notes come
     * from createStringArrayList, which returns a new list or null.
     */
    protected AsideWorkedExampleElement(Parcel in) {
        super(in);
        this.elements = new ArrayList<Element>();
        in.readList(this.elements, Element.class.getClassLoader());
        this.labels = in.createStringArrayList();
        this.notes = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AsideWorkedExampleElement> CREATOR = new Parcelable.Creator<AsideWorkedExampleElement>() {
        @Override
        public AsideWorkedExampleElement createFromParcel(Parcel source) {
            return new AsideWorkedExampleElement(source);
        }

        @Override
        public AsideWorkedExampleElement[] newArray(int size) {
            return new AsideWorkedExampleElement[size];
        }
    };

    public List<Element> getElements() {
        return elements;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    // Members the parsers and the reader set and read on this element.
    private boolean nested;

    /**
     * nested stays out of the Parcel, so it reads as false on any copy made through CREATOR.
     */
    public void setNested(boolean nested) {
        this.nested = nested;
    }
}
