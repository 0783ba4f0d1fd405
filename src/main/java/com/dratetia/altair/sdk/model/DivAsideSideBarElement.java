/*
 * A container element that keeps an ordered, mutable child list and sends it through a Parcel
 * after the base Element fields. Writing leaves the container itself out of its child list.
 * Reading appends the children into the list the field initializer created. sourceId has a setter
 * but is not written to the parcel.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DivAsideSideBarElement extends Element {

    private List<Element> children = new ArrayList<>();

    public DivAsideSideBarElement() {
    }

    @Override
    public int getViewType() {
        return 1025;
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
        // the element itself is left out of the written children
        List<Element> clone = new ArrayList<>(children);
        clone.remove(this);
        dest.writeList(clone);
    }

    public static final Parcelable.Creator<DivAsideSideBarElement> CREATOR =
            new Parcelable.Creator<DivAsideSideBarElement>() {
                public DivAsideSideBarElement createFromParcel(Parcel source) {
                    return new DivAsideSideBarElement(source);
                }

                public DivAsideSideBarElement[] newArray(int size) {
                    return new DivAsideSideBarElement[size];
                }
            };

    protected DivAsideSideBarElement(Parcel in) {
        super(in);
        // children is already an empty list here, because field initializers run right after
        // super(in) returns; readList appends the entries into it.
        in.readList(this.children, Element.class.getClassLoader());
    }

    // Members the parsers and the reader set and read on this element.
    private String sourceId;

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
