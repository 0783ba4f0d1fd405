/*
 * A quiz container element that holds an ordered list of item elements and moves it through an
 * Android Parcel after the base Element state. getItems returns the live list, so callers build
 * the quiz by adding to it; writeList records each item's class, letting the Parcel constructor
 * rebuild mixed Element subclasses.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class TinyQuizElement extends Element {

    private List<Element> items = new ArrayList<>();

    public static final Creator<TinyQuizElement> CREATOR = new Creator<TinyQuizElement>() {
        @Override
        public TinyQuizElement createFromParcel( Parcel in ) {
            return new TinyQuizElement( in );
        }

        @Override
        public TinyQuizElement[] newArray( int size ) {
            return new TinyQuizElement[ size ];
        }
    };

    @Override
    public int getViewType() {
        return 1026;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Element> getItems() {
        return items;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeList( items );
    }

    public TinyQuizElement() {
    }

    protected TinyQuizElement( Parcel in ) {
        super( in );
        // items is already an empty ArrayList from its initializer, so readList appends into it in
        // the written order.
        in.readList( this.items, Element.class.getClassLoader() );
    }
}
