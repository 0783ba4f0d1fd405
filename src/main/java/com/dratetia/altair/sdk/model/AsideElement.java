/*
 * Holds an aside's child elements together with two string lists, labels and notes, and carries
 * all three across a Parcel after Element's own fields. The no-arg constructor starts every list
 * empty, the setters swap in the caller's list as given, and the Parcel constructor rebuilds the
 * lists in the order writeToParcel wrote them.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AsideElement extends Element {

    private List<Element> elements;
    private List<String> labels;
    private List<String> notes;


    public AsideElement() {
        elements = new ArrayList<>();
        labels = new ArrayList<>();
        notes = new ArrayList<>();
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }


    @Override
    public int getViewType() {
        return 1012;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * The Parcel constructor must read in this same order: Element's fields, then elements,
     * labels, notes. A labels or notes list set to null goes out as a null marker and reads back
     * as null.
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
     * The list is created before readList because readList fills a given list rather than
     * returning one; super(in) runs first so Element's fields are consumed before these.
     */
    protected AsideElement(Parcel in) {
        super(in);
        this.elements = new ArrayList<Element>();
        in.readList(this.elements, Element.class.getClassLoader());
        this.labels = in.createStringArrayList();
        this.notes = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AsideElement> CREATOR = new Parcelable.Creator<AsideElement>() {
        @Override
        public AsideElement createFromParcel(Parcel source) {
            return new AsideElement(source);
        }

        @Override
        public AsideElement[] newArray(int size) {
            return new AsideElement[size];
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
     * The nested flag is not written to the Parcel, so an element rebuilt through CREATOR has it
     * false.
     */
    public void setNested(boolean nested) {
        this.nested = nested;
    }
}
