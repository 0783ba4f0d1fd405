/*
 * A table cell element with no fields of its own: writeToParcel and the Parcel constructor only
 * pass through to Element, and CREATOR is what TableRowElement uses to rebuild each cell.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TableDataElement extends Element {

    public static final Parcelable.Creator<TableDataElement> CREATOR = new Parcelable.Creator<TableDataElement>() {
        @Override
        public TableDataElement createFromParcel( Parcel in ) {
            return new TableDataElement( in );
        }

        @Override
        public TableDataElement[] newArray( int size ) {
            return new TableDataElement[ size ];
        }
    };

    /**
     * View type 1023, different from the row (1022) and table (1021) values.
     */
    @Override
    public int getViewType() {
        return 1023;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
    }

    public TableDataElement() {
    }

    protected TableDataElement( Parcel in ) {
        super( in );
    }
}
