/*
 * Records one visibility flag per side and parcels them as four single bytes, with no superclass
 * data ahead of them. writeToParcel and the Parcel constructor both use the order top, bottom,
 * left, right.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class VisibleBorder implements Parcelable {
    private boolean top,bottom,left,right;

    /**
     * A new instance has every side set to false, the default for boolean fields.
     */
    public VisibleBorder() {
    }

    protected VisibleBorder(Parcel in) {
        // Any nonzero byte reads as true; for example, all sides but left visible arrive as the
        // bytes 1, 1, 0, 1.
        top = in.readByte() != 0;
        bottom = in.readByte() != 0;
        left = in.readByte() != 0;
        right = in.readByte() != 0;
    }

    public boolean isBottom() {
        return bottom;
    }
    public boolean isLeft() {
        return left;
    }
    public boolean isRight() {
        return right;
    }
    public boolean isTop() {
        return top;
    }
    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
    public void setLeft(boolean left) {
        this.left = left;
    }
    public void setRight(boolean right) {
        this.right = right;
    }
    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (top ? 1 : 0));
        dest.writeByte((byte) (bottom ? 1 : 0));
        dest.writeByte((byte) (left ? 1 : 0));
        dest.writeByte((byte) (right ? 1 : 0));
    }

    public static final Parcelable.Creator<VisibleBorder> CREATOR = new Parcelable.Creator<VisibleBorder>() {
        @Override
        public VisibleBorder createFromParcel(Parcel in) {
            return new VisibleBorder(in);
        }

        @Override
        public VisibleBorder[] newArray(int size) {
            return new VisibleBorder[size];
        }
    };
}
