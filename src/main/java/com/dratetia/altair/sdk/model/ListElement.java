/*
 * Element subclass wrapping an ordered list of ListItem entries. The list is written after the
 * base Element fields as a typed list and rebuilt by the protected constructor through
 * ListItem.CREATOR.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ListElement extends Element {

    private List<ListItem> items = new ArrayList<>();

    @Override
    public int getViewType() {
        return 1035;
    }

    public List<ListItem> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList stores no class name per entry, so every item must be a ListItem; the
        // read side creates each one with ListItem.CREATOR.
        dest.writeTypedList(this.items);
    }

    /**
     * Stores the reference instead of copying it, so later changes to the caller's list show
     * through getItems. Passing null makes the Parcel form carry a null list.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    public ListElement() {
    }

    protected ListElement(Parcel in) {
        super(in);
        this.items = in.createTypedArrayList(ListItem.CREATOR);
    }

    public static final Parcelable.Creator<ListElement> CREATOR = new Parcelable.Creator<ListElement>() {
        @Override
        public ListElement createFromParcel(Parcel source) {
            return new ListElement(source);
        }

        @Override
        public ListElement[] newArray(int size) {
            return new ListElement[size];
        }
    };
}
