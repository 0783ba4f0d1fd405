/*
 * Element subclass carrying only a list of child elements, written to a Parcel after the base
 * Element fields and read back in the same order by the protected constructor that CREATOR calls.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GraphPreviewElement extends Element {

    /**
     * Never reassigned, so getChildren hands out the live list. writeList records each entry's
     * class, so mixed Element subclasses come back as their own types when readList appends them
     * here.
     */
    private List<Element> children = new ArrayList<>();

    @Override
    public int getViewType() {
        return 1020;
    }

    public List<Element> getChildren() {
        return children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.children);
    }

    public GraphPreviewElement() {
    }

    protected GraphPreviewElement(Parcel in) {
        super(in);
        in.readList(this.children, Element.class.getClassLoader());
    }

    public static final Parcelable.Creator<GraphPreviewElement> CREATOR = new Parcelable.Creator<GraphPreviewElement>() {
        @Override
        public GraphPreviewElement createFromParcel(Parcel source) {
            return new GraphPreviewElement(source);
        }

        @Override
        public GraphPreviewElement[] newArray(int size) {
            return new GraphPreviewElement[size];
        }
    };
}
