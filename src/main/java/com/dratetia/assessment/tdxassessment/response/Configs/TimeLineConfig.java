package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Only the flat timelineList and its dimensions go into a parcel; timelineData is rebuilt from
 * them on demand.
 */
public class TimeLineConfig extends Config {
    private int rowCount;

    /* In order to rename json fetched value "data" - Field -> timelineData
    and "timelineData" -> also used as getter, setter.*/
    @SerializedName("data")
    private String[][] timelineData;
    private List<String> timelineList;
    private int colCount;

    /**
     * Flattens row by row: [[a,b,c],[d,e,f]] with 2 rows and 3 columns gives [a,b,c,d,e,f]. With a
     * zero count or null data, the previous list stays.
     */
    private void convertTwoDimenArrayToList() {

        if (rowCount > 0 && colCount > 0 && timelineData != null) {

            timelineList = new ArrayList<>();

            for (int i = 0; i < rowCount; i++) {

                for (int j = 0; j < colCount; j++) {

                    timelineList.add(timelineData[i][j]);

                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (timelineList == null) {
            convertTwoDimenArrayToList();
        }
        dest.writeStringList(timelineList);
        dest.writeInt(rowCount);
        dest.writeInt(colCount);
    }

    protected TimeLineConfig(Parcel in) {
        super(in);
        timelineList = in.createStringArrayList();
        rowCount = in.readInt();
        colCount = in.readInt();
    }

    public static final Parcelable.Creator<TimeLineConfig> CREATOR = new Parcelable.Creator<TimeLineConfig>() {
        @Override
        public TimeLineConfig createFromParcel(Parcel in) {
            return new TimeLineConfig(in);
        }

        @Override
        public TimeLineConfig[] newArray(int size) {
            return new TimeLineConfig[size];
        }
    };


    public int getColCount() {
        return colCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Convert 1D data to 2D array
     */
    public String[][] getTimelineData() {

        // Builds a new array on each call. Otherwise it returns the current timelineData, which
        // may be null.
        if (rowCount > 0 && colCount > 0 && timelineList != null && !timelineList.isEmpty()) {

            timelineData = new String[rowCount][colCount];

            int i = 0, j = 0;
            for (String data : timelineList) {

                // Wraps to the next row after colCount entries, matching the row-major order of
                // the list.
                if (j >= colCount) {

                    j = 0;
                    i++;
                }

                timelineData[i][j++] = data;

            }
        }

        return timelineData;
    }


    /*
     * Columns
     *Number of columns in the data array.
     */
    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    // Number of rows in the data array.
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /*
     * Two-dimensional array holding the timeline data.
     They will be organized into a linear array to fill first row to last
     */
    public void setTimelineData(String[][] timelineData) {
        // Set rowCount and colCount first, because the list is built from the counts present at
        // this call.
        this.timelineData = timelineData;
        convertTwoDimenArrayToList();
    }
}
