/*
 * A table element that owns an ordered list of TableRowElement rows, each of which holds
 * TableDataElement cells, giving a table, row and cell tree. After the base Element state, the
 * rows travel through an Android Parcel as a typed list.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TableElement extends Element {
    private List<TableRowElement> rows = new ArrayList<>();

    public static final Parcelable.Creator<TableElement> CREATOR = new Parcelable.Creator<TableElement>() {
        @Override
        public TableElement createFromParcel( Parcel in ) {
            return new TableElement( in );
        }

        @Override
        public TableElement[] newArray( int size ) {
            return new TableElement[ size ];
        }
    };

    @Override
    public int getViewType() {
        return 1021;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<TableRowElement> getRows() {
        return rows;
    }

    /**
     * writeTypedList writes no class name per entry, so the Parcel constructor must rebuild rows
     * with TableRowElement.CREATOR; a null rows list comes back as null.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeTypedList( rows );
    }

    public TableElement() {
    }

    protected TableElement( Parcel in ) {
        super( in );
        // Replaces the initial empty list with the one read from the Parcel, in the same row
        // order.
        this.rows = in.createTypedArrayList( TableRowElement.CREATOR );
    }
}
