/*
 * A paragraph container that holds an ordered list of child elements and parcels it after the base
 * Element fields. getChildren hands out the live list, so callers fill it directly, and the list
 * is written and read back whole.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DivParagraphElement extends Element {

    private List<Element> children = new ArrayList<>();

    public DivParagraphElement() {
    }

    @Override
    public int getViewType() {
        return 1024;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Element> getChildren() {
        return children;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each child is written together with its class name, so every element kind placed in this
        // list needs its own CREATOR to be read back.
        dest.writeList(this.children);
    }

    public static final Parcelable.Creator<DivParagraphElement> CREATOR =
            new Parcelable.Creator<DivParagraphElement>() {
                public DivParagraphElement createFromParcel(Parcel source) {
                    return new DivParagraphElement(source);
                }

                public DivParagraphElement[] newArray(int size) {
                    return new DivParagraphElement[size];
                }
            };

    protected DivParagraphElement(Parcel in) {
        super(in);
        // Relies on the field initializer having made children an empty list before this line;
        // entries are appended in the order they were written.
        in.readList(this.children, Element.class.getClassLoader());
    }
}
