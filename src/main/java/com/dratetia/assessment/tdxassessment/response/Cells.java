/*
 * Describes one table cell's layout and content: width, column and row spans, text, type,
 * alignment, font flags, borders, fill and display items, plus the user's response and response
 * item number. It moves through an Android Parcel, where writeToParcel and the Parcel constructor
 * walk the fields in the same order; the constructor is placed after writeToParcel but must still
 * match it read for read. Nested display items go through typed-array calls and the visible
 * borders through writeParcelable, so those types must be Parcelable too. The no-argument
 * constructor and setters let code build a cell by hand.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Cells implements Parcelable {

    /**
     * Plain int with no unit stated, unlike the float width in Columns.
     */
    private int width;
    private String text;
    private String type;
    private boolean isBold;
    private boolean isItalic;
    private int colSpan;
    private String align;
    /**
     * Spelled with a double s in the field, getter and setter alike, so code that sets or reads it
     * has to use that spelling.
     */
    private boolean showEllipsiss;
    private boolean isNumber;
    private String userResponse;
    private String listName;
    private String headerType;
    /**
     * Can be null; the typed-array calls carry a null array through the parcel as null.
     */
    private DisplayItem[] displayItems;
    private int responseItem;
    private boolean hidden;
    private boolean isDummy;
    private String border;
    private String fill;
    private String dollar;
    private VisibleBorder visibleBorders;
    private int rowSpan;
    private String verticalAlign;

    /**
     * Leaves every reference field null, ints at 0 and flags false until setters run.
     */
    public Cells() {
    }

    public int getWidth() {
        return width;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public int getColSpan() {
        return colSpan;
    }

    public String getAlign() {
        return align;
    }

    public boolean isShowEllipsiss() {
        return showEllipsiss;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public String getListName() {
        return listName;
    }

    public String getHeaderType() {
        return headerType;
    }

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    public int getResponseItem() {
        return responseItem;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isDummy() {
        return isDummy;
    }

    public String getBorder() {
        return border;
    }

    public String getFill() {
        return fill;
    }

    public String getDollar() {
        return dollar;
    }

    public VisibleBorder getVisibleBorders() {
        return visibleBorders;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Setters for "is" fields drop the prefix (setBold, setItalic, setNumber, setDummy) while the
     * getters keep it.
     */
    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setShowEllipsiss(boolean showEllipsiss) {
        this.showEllipsiss = showEllipsiss;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setHeaderType(String headerType) {
        this.headerType = headerType;
    }

    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    public void setResponseItem(int responseItem) {
        this.responseItem = responseItem;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setDummy(boolean dummy) {
        isDummy = dummy;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public void setFill(String fill) {
        this.fill = fill;
    }

    public void setDollar(String dollar) {
        this.dollar = dollar;
    }

    public void setVisibleBorders(VisibleBorder visibleBorders) {
        this.visibleBorders = visibleBorders;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeString(this.text);
        dest.writeString(this.type);
        // Each boolean is one byte, 1 or 0; the constructor treats any non-zero byte as true.
        dest.writeByte(this.isBold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isItalic ? (byte) 1 : (byte) 0);
        dest.writeInt(this.colSpan);
        dest.writeString(this.align);
        dest.writeByte(this.showEllipsiss ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNumber ? (byte) 1 : (byte) 0);
        dest.writeString(this.userResponse);
        dest.writeString(this.listName);
        dest.writeString(this.headerType);
        // Writes the array length and then each item through its own writeToParcel, so DisplayItem
        // has to keep its own read and write order consistent too.
        dest.writeTypedArray(this.displayItems, flags);
        dest.writeInt(this.responseItem);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDummy ? (byte) 1 : (byte) 0);
        dest.writeString(this.border);
        dest.writeString(this.fill);
        dest.writeString(this.dollar);
        // writeParcelable records the object's class name before its content, which is why the
        // constructor passes VisibleBorder's class loader to read it back.
        dest.writeParcelable(this.visibleBorders, flags);
        dest.writeInt(this.rowSpan);
        dest.writeString(this.verticalAlign);
    }

    /**
     * Mirrors writeToParcel exactly: 22 reads in the same order, and any change in count or order
     * shifts every later field.
     */
    protected Cells(Parcel in) {
        this.width = in.readInt();
        this.text = in.readString();
        this.type = in.readString();
        this.isBold = in.readByte() != 0;
        this.isItalic = in.readByte() != 0;
        this.colSpan = in.readInt();
        this.align = in.readString();
        this.showEllipsiss = in.readByte() != 0;
        this.isNumber = in.readByte() != 0;
        this.userResponse = in.readString();
        this.listName = in.readString();
        this.headerType = in.readString();
        // Rebuilds the display items with DisplayItem's CREATOR; this needs the same
        // length-then-items layout that writeTypedArray produced.
        this.displayItems = in.createTypedArray(DisplayItem.CREATOR);
        this.responseItem = in.readInt();
        this.hidden = in.readByte() != 0;
        this.isDummy = in.readByte() != 0;
        this.border = in.readString();
        this.fill = in.readString();
        this.dollar = in.readString();
        this.visibleBorders = in.readParcelable(VisibleBorder.class.getClassLoader());
        this.rowSpan = in.readInt();
        this.verticalAlign = in.readString();
    }

    /**
     * Android uses this CREATOR to build a Cells from a parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<Cells> CREATOR = new Parcelable.Creator<Cells>() {
        @Override
        public Cells createFromParcel(Parcel source) {
            return new Cells(source);
        }

        @Override
        public Cells[] newArray(int size) {
            return new Cells[size];
        }
    };
}
