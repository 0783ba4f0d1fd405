/*
 * Holds an ordered list of widget elements for a quiz figure and sends it through an Android
 * Parcel right after the base Element state. Its shape matches TinyQuizElement apart from the list
 * name and view type.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class TinyQuizFigureWidgetElement extends Element {

    private List<Element> widgets = new ArrayList<>();

    public static final Creator<TinyQuizFigureWidgetElement> CREATOR = new Creator<TinyQuizFigureWidgetElement>() {
        @Override
        public TinyQuizFigureWidgetElement createFromParcel( Parcel in ) {
            return new TinyQuizFigureWidgetElement( in );
        }

        @Override
        public TinyQuizFigureWidgetElement[] newArray( int size ) {
            return new TinyQuizFigureWidgetElement[ size ];
        }
    };

    @Override
    public int getViewType() {
        // View type 1027, distinct from the quiz container (1026) and quiz image (1028) values.
        return 1027;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Element> getWidgets() {
        return widgets;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeList( widgets );
    }

    public TinyQuizFigureWidgetElement() {
    }

    protected TinyQuizFigureWidgetElement( Parcel in ) {
        super( in );
        // widgets already holds an empty ArrayList from its initializer, so readList appends each
        // entry and keeps the widget order.
        in.readList( this.widgets, Element.class.getClassLoader() );
    }
}
