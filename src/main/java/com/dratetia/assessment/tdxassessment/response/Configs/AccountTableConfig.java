/*
 * Holds a table layout (column and row arrays, declared counts, named lists and an interactive
 * flag) and moves it across Android Parcels. writeToParcel first lets Config write its own fields,
 * then writes this class's fields in a fixed order. The Parcel constructor reads them back in
 * exactly that order, so changing one side without the other shifts every later read.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Columns;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.NamedLists;
import com.dratetia.assessment.tdxassessment.response.Rows;

public class AccountTableConfig extends Config {
    private Columns[] columns;
    private int columnCount,rowCount;
    private boolean isInteractive;
    private NamedLists[] namedLists;
    private Rows[] rows;

    public AccountTableConfig() {
    }

    protected AccountTableConfig(Parcel in) {
        super(in);
        columns = in.createTypedArray(Columns.CREATOR);
        columnCount = in.readInt();
        rowCount = in.readInt();
        // Booleans travel as a single byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isInteractive = in.readByte() != 0;
        namedLists = in.createTypedArray(NamedLists.CREATOR);
        rows = in.createTypedArray(Rows.CREATOR);
    }

    /**
     * Parcelable requires this; Android uses it to rebuild instances through the Parcel
     * constructor and to allocate arrays of them.
     */
    public static final Parcelable.Creator<AccountTableConfig> CREATOR = new Parcelable.Creator<AccountTableConfig>() {
        @Override
        public AccountTableConfig createFromParcel(Parcel in) {
            return new AccountTableConfig(in);
        }

        @Override
        public AccountTableConfig[] newArray(int size) {
            return new AccountTableConfig[size];
        }
    };

    /**
     * columnCount and rowCount are stored as given, and nothing here checks them against the
     * lengths of columns or rows.
     */
    public int getColumnCount() {
        return columnCount;
    }
    public Columns[] getColumns() {
        return columns;
    }
    public NamedLists[] getNamedLists() {
        return namedLists;
    }
    public int getRowCount() {
        return rowCount;
    }
    public Rows[] getRows() {
        return rows;
    }
    public boolean isInteractive() {
        return isInteractive;
    }
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
    public void setColumns(Columns[] columns) {
        this.columns = columns;
    }
    public void setInteractive(boolean interactive) {
        isInteractive = interactive;
    }
    public void setNamedLists(NamedLists[] namedLists) {
        this.namedLists = namedLists;
    }
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
    public void setRows(Rows[] rows) {
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(columns, flags);
        dest.writeInt(columnCount);
        dest.writeInt(rowCount);
        // Uses the same one-byte encoding that the constructor decodes.
        dest.writeByte((byte) (isInteractive ? 1 : 0));
        dest.writeTypedArray(namedLists, flags);
        dest.writeTypedArray(rows, flags);
    }
}
