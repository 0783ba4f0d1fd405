/*
 * Element subclass holding a list of child elements and a text string, carried across an Android
 * Parcel after the base Element fields. The protected Parcel constructor must read in the same
 * order writeToParcel writes: base fields, then children, then text.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GraphElement extends Element {

    /**
     * Starts as an empty list that is never replaced, so callers fill it through getChildren and
     * the Parcel constructor appends into it with readList.
     */
    private List<Element> children = new ArrayList<>();
    private String text;

    @Override
    public int getViewType() {
        return 1017;
    }

    public String getText() {
        return text;
    }

    public List<Element> getChildren() {
        return children;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.children);
        dest.writeString(this.text);
    }

    public GraphElement() {
    }

    protected GraphElement(Parcel in) {
        super(in);
        in.readList(this.children, Element.class.getClassLoader());
        this.text = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the protected constructor;
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<GraphElement> CREATOR = new Parcelable.Creator<GraphElement>() {
        @Override
        public GraphElement createFromParcel(Parcel source) {
            return new GraphElement(source);
        }

        @Override
        public GraphElement[] newArray(int size) {
            return new GraphElement[size];
        }
    };
}
