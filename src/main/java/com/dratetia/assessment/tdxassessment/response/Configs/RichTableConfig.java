/*
 * Describes a table by its cell border width, column and row counts and an array of Rows, and
 * parcels them after Config's fields. writeToParcel writes cellBorderWidth, colCount, rowCount and
 * then rows. The Parcel constructor must read them in this same order, since the three ints are
 * indistinguishable in the stream.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Rows;

public class RichTableConfig extends Config {
    /**
     * The counts are plain values, and nothing in this class keeps them in step with the length of
     * rows.
     */
    private int cellBorderWidth, colCount, rowCount ;
    private Rows[] rows;
    @Override
    public int describeContents() {
        return 0;
    }
    public int getCellBorderWidth() {
        return cellBorderWidth;
    }
    public int getColCount() {
        return colCount;
    }
    public int getRowCount() {
        return rowCount;
    }
    public Rows[] getRows() {
        return rows;
    }
    public void setCellBorderWidth(int cellBorderWidth) {
        this.cellBorderWidth = cellBorderWidth;
    }
    public void setColCount(int colCount) {
        this.colCount = colCount;
    }
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
    public void setRows(Rows[] rows) {
        this.rows = rows;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(cellBorderWidth);
        dest.writeInt(colCount);
        dest.writeInt(rowCount);
        dest.writeTypedArray(rows, flags);
    }

    public RichTableConfig() {
    }

    /**
     * For example, a border width of 1, 3 columns and 2 rows are written as the ints 1, 3, 2, and
     * they land back in the same fields only because the reads follow that order.
     */
    protected RichTableConfig(Parcel in) {
        super(in);
        cellBorderWidth = in.readInt();
        colCount = in.readInt();
        rowCount = in.readInt();
        rows = in.createTypedArray(Rows.CREATOR);
    }

    public static final Parcelable.Creator<RichTableConfig> CREATOR = new Parcelable.Creator<RichTableConfig>() {
        @Override
        public RichTableConfig createFromParcel(Parcel in) {
            return new RichTableConfig(in);
        }

        @Override
        public RichTableConfig[] newArray(int size) {
            return new RichTableConfig[size];
        }
    };
}
