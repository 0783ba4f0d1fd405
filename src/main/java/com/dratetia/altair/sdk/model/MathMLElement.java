/*
 * Element subclass holding an expression string and an inline flag. Both are assigned through
 * setters and carried over a Parcel after the base Element fields, expression first and the flag
 * second.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MathMLElement extends Element {

    private String expression;
    /**
     * False until setInline is called. On a Parcel it travels as one byte, 1 for true and 0 for
     * false, and any nonzero byte reads back as true.
     */
    private boolean inline;

    @Override
    public int getViewType() {
        return 1013;
    }

    public String getExpression() {
        return expression;
    }

    public boolean getInline() {
        return inline;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public MathMLElement() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.expression);
        dest.writeByte(this.inline ? (byte) 1 : (byte) 0);
    }

    protected MathMLElement(Parcel in) {
        super(in);
        this.expression = in.readString();
        this.inline = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MathMLElement> CREATOR = new Parcelable.Creator<MathMLElement>() {
        @Override
        public MathMLElement createFromParcel(Parcel source) {
            return new MathMLElement(source);
        }

        @Override
        public MathMLElement[] newArray(int size) {
            return new MathMLElement[size];
        }
    };
}
