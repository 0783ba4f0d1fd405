/*
 * Holds a source address, a height, a width, alt text and content, built either from raw strings
 * or from a Parcel. It implements Parcelable directly, so no base fields come first; the five
 * values are written and read in field order.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;

public class MathParams implements Parcelable {
    private String source;
    private int height;
    private int width;
    private String altText;
    private String content;

    public MathParams(String content,
                      final String src,
                      String width,
                      String height,
                      String altText) {
        // source keeps whatever ImageUtils.Companion.ensureHttps returns for src, not src itself.
        // The Parcel constructor restores that stored value without calling ensureHttps again.
        this.source = ImageUtils.Companion.ensureHttps(src);
        // A null height or width string becomes -1. If parsing throws, the exception is logged,
        // construction continues, and any field not yet assigned stays at 0. For example, height
        // "abc" leaves both height and width at 0, while height "40" with width "abc" gives height
        // 40 and width 0.
        try {
            this.height = height != null ? Integer.parseInt(height) : -1;
            this.width = width != null ? Integer.parseInt(width) : -1;
        } catch (NumberFormatException e) {
            CiteLogger.logThrowable("MathParams", "Exception", e);
        }
        this.altText = altText;
        this.content = content;

    }

    public String getAltText() {
        return altText;
    }

    public String getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeString(this.altText);
        dest.writeString(this.content);
    }

    protected MathParams(Parcel in) {
        this.source = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.altText = in.readString();
        this.content = in.readString();
    }

    public static final Creator<MathParams> CREATOR = new Creator<MathParams>() {
        @Override
        public MathParams createFromParcel(Parcel source) {
            return new MathParams(source);
        }

        @Override
        public MathParams[] newArray(int size) {
            return new MathParams[size];
        }
    };
}
