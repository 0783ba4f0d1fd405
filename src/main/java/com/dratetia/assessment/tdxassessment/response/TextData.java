/*
 * Holds one piece of renderable content: a type and its text, an id, a caption, an optional popup
 * item, a fallback image source, table data, styled code text, a width and height, a url and a
 * timeline grid. Most members are plain get and set pairs. The timeline grid is held both as a
 * String[][] and as a flat row-major list. setTimelineData fills both forms, and getTimelineData
 * rebuilds the grid from the list when the array is null. The Parcel constructor reads fields in
 * the order writeToParcel writes them.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;

import java.util.ArrayList;
import java.util.List;

public class TextData implements Parcelable {

    public static final Creator<TextData> CREATOR = new Creator<TextData>() {
        @Override
        public TextData createFromParcel(Parcel in) {
            return new TextData(in);
        }

        @Override
        public TextData[] newArray(int size) {
            return new TextData[size];
        }
    };
    private String type;
    private String data;
    private String caption;
    private String id;
    private PopupItem popupItem;
    private String fallbackImageSrc;
    private boolean isNumberInput;
    private boolean isBreak;
    private String header;
    private TableData tableData;
    private SpannableStringBuilder codeSpannableStringBuilder;
    private int width;
    private int height;
    private String url;
    /**
     * This is the two-dimensional view of the timeline. It can be null while timeLineDataList
     * still holds the values.
     */
    private String[][] timelineData;
    /**
     * Holds the same timeline values flattened row by row. Together with rowCount and columnCount,
     * this list is enough to rebuild timelineData.
     */
    private List<String> timeLineDataList;
    private int rowCount;
    private int columnCount;

    public TextData() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PopupItem getPopupItem() {
        return popupItem;
    }

    public void setPopupItem(PopupItem popupItem) {
        this.popupItem = popupItem;
    }

    public String getFallbackImageSrc() {
        return fallbackImageSrc;
    }

    public void setFallbackImageSrc(String fallbackImageSrc) {
        this.fallbackImageSrc = fallbackImageSrc;
    }

    public boolean isNumberInput() {
        return isNumberInput;
    }

    public void setNumberInput(boolean numberInput) {
        isNumberInput = numberInput;
    }

    public boolean isBreak() {
        return isBreak;
    }

    public void setBreak(boolean aBreak) {
        isBreak = aBreak;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public TableData getTableData() {
        return tableData;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public SpannableStringBuilder getCodeSpannableStringBuilder() {
        return codeSpannableStringBuilder;
    }

    public void setCodeSpannableStringBuilder(SpannableStringBuilder codeSpannableStringBuilder) {
        this.codeSpannableStringBuilder = codeSpannableStringBuilder;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String[][] getTimelineData() {
        // Rebuilds the grid row by row from the flat list kept by setTimelineData
        if (timelineData == null) {
            // Allocates a grid with rowCount rows and columnCount columns, and any cell the list
            // does not reach stays null. For example, rowCount 2, columnCount 3 and the list [a,
            // b, c, d, e, f] give {{a, b, c}, {d, e, f}}. With only four values, the second row is
            // {d, null, null}.
            int[] dimensions = new int[]{rowCount, columnCount};
            timelineData = new String[dimensions[0]][dimensions[1]];
            if (timeLineDataList != null && timeLineDataList.size() > 0) {
                int i = 0, j = 0;
                for (String data : timeLineDataList) {
                    timelineData[i][j] = data;
                    ++j;
                    // Resetting j to 0 when it reaches columnCount moves the fill to the next row.
                    if (j == columnCount) {
                        ++i;
                        j = 0;
                    }
                }
            }
        }
        // Once the grid is built, later calls return the same array without rereading the list.
        return timelineData;
    }

    /**
     * Each call starts a fresh flat list, so earlier values are dropped. The array is kept by
     * reference and also flattened, so later edits to the caller's array show in getTimelineData
     * but not in the list. timelineData must have at least rowCount rows, each at least
     * columnCount long, or indexing throws ArrayIndexOutOfBoundsException.
     */
    public void setTimelineData(String[][] timelineData, int rowCount, int columnCount){
        timeLineDataList = new ArrayList<>();
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.timelineData = timelineData;

        for(int i=0; i<rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                String val = timelineData[i][j];
                timeLineDataList.add(val);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(data);
        dest.writeString(id);
        dest.writeParcelable(popupItem, flags);
        // Booleans travel as single bytes and read back as true for any nonzero value.
        dest.writeByte((byte) (isNumberInput ? 1 : 0));
        dest.writeByte((byte) (isBreak ? 1 : 0));
        dest.writeString(header);
        dest.writeParcelable(tableData, flags);
        dest.writeString(fallbackImageSrc);
        // TextUtils.writeToParcel writes the text together with the spans the platform can parcel.
        // A null builder is written in a form that reads back as null.
        TextUtils.writeToParcel(codeSpannableStringBuilder, dest, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(url);
        dest.writeString(caption);
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping one line shifts every field
     * after it.
     */
    protected TextData(Parcel in) {
        type = in.readString();
        data = in.readString();
        id = in.readString();
        popupItem = in.readParcelable(PopupItem.class.getClassLoader());
        isNumberInput = in.readByte() != 0;
        isBreak = in.readByte() != 0;
        header = in.readString();
        tableData = in.readParcelable(TableData.class.getClassLoader());
        fallbackImageSrc = in.readString();
        // The creator returns a String or SpannableString, never a SpannableStringBuilder
        CharSequence code = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        // Wrapping the value in a new builder restores the field's type, and a null value stays
        // null.
        codeSpannableStringBuilder = code != null ? new SpannableStringBuilder(code) : null;
        width = in.readInt();
        height = in.readInt();
        url = in.readString();
        caption= in.readString();
    }
}
