/*
 * Wraps a list of child elements as a block quote and sends them through a Parcel right after
 * Element's own fields.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BlockQuote extends Element {

    private List<Element> elements;


    public BlockQuote() {
        elements = new ArrayList<>();
    }


    @Override
    public int getViewType() {
        return 1014;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.elements);
    }

    protected BlockQuote(Parcel in) {
        super(in);
        // readList adds into the list it is given, so a fresh list is needed before reading.
        this.elements = new ArrayList<Element>();
        in.readList(this.elements, Element.class.getClassLoader());
    }

    public static final Parcelable.Creator<BlockQuote> CREATOR = new Parcelable.Creator<BlockQuote>() {
        @Override
        public BlockQuote createFromParcel(Parcel source) {
            return new BlockQuote(source);
        }

        @Override
        public BlockQuote[] newArray(int size) {
            return new BlockQuote[size];
        }
    };

    public List<Element> getElements() {
        return elements;
    }

    /**
     * The list is kept as given, not copied; a null list goes out as a null marker and reads back
     * here as an empty list, since the Parcel constructor fills a fresh one.
     */
    public void setElements(List<Element> elements) {
        this.elements = elements;
    }
}
