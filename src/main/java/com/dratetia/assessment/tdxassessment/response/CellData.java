/*
 * Holds one table cell's state: its row and column, its text, the user's response, the response
 * and answer item numbers, and answered and correct flags. Args carries an array of these through
 * a Parcel, and each cell is written by writeToParcel and read back by the Parcel constructor in
 * the same order: two flag bytes, two strings, then four ints.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CellData implements Parcelable {
    private int responseItem;
    /**
     * Boxed Integer while the other numbers are plain ints; setAnswerItem takes an int and boxes
     * it, and writeToParcel unboxes it to write it.
     */
    private Integer answerItem;
    private int col;
    private String userResponse;
    private boolean isAnswered;
    private boolean isCorrect;
    private String text;
    private int row;

    /**
     * Reads in writeToParcel's order: the flags as bytes, where any non-zero byte means true, then
     * text and response, then the four ints.
     */
    protected CellData(Parcel in) {
        isAnswered = in.readByte() != 0;
        isCorrect = in.readByte() != 0;
        text = in.readString();
        userResponse = in.readString();
        responseItem = in.readInt();
        // A Parcel stores this as a plain int, so the value read back is always a boxed number.
        answerItem = in.readInt();
        row = in.readInt();
        col = in.readInt();
    }

    public static final Parcelable.Creator<CellData> CREATOR = new Parcelable.Creator<CellData>() {
        @Override
        public CellData createFromParcel(Parcel in) {
            return new CellData(in);
        }

        @Override
        public CellData[] newArray(int size) {
            return new CellData[size];
        }
    };

    public Integer getAnswerItem() {
        return answerItem;
    }

    public int getCol() {
        return col;
    }

    public int getResponseItem() {
        return responseItem;
    }

    public int getRow() {
        return row;
    }

    public String getText() {
        return text;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setAnswerItem(int answerItem) {
        this.answerItem = answerItem;
    }

    /**
     * Setters for the flags drop the "is" prefix that the getters keep.
     */
    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setResponseItem(int responseItem) {
        this.responseItem = responseItem;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        dest.writeString(text);
        dest.writeString(userResponse);
        dest.writeInt(responseItem);
        dest.writeInt(answerItem);
        dest.writeInt(row);
        dest.writeInt(col);
    }
}
