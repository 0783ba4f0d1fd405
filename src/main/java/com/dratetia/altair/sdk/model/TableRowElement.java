/*
 * A table row element holding an ordered list of TableDataElement cells, sitting between
 * TableElement rows and individual cells. After the base Element state it writes the cells as a
 * typed list, and the Parcel constructor rebuilds them with TableDataElement.CREATOR in the same
 * order.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TableRowElement extends Element {
    private List<TableDataElement> cells = new ArrayList<>();

    public static final Parcelable.Creator<TableRowElement> CREATOR = new Parcelable.Creator<TableRowElement>() {
        @Override
        public TableRowElement createFromParcel( Parcel in ) {
            return new TableRowElement( in );
        }

        @Override
        public TableRowElement[] newArray( int size ) {
            return new TableRowElement[ size ];
        }
    };

    @Override
    public int getViewType() {
        return 1022;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list, so cells a caller adds become part of the row and of what
     * writeToParcel sends.
     */
    public List<TableDataElement> getCells() {
        return cells;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeTypedList( cells );
    }

    public TableRowElement() {
    }

    protected TableRowElement( Parcel in ) {
        super( in );
        this.cells = in.createTypedArrayList( TableDataElement.CREATOR );
    }
}
