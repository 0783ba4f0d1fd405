package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PearsonComponentImageElement extends Element {

    private String name;
    private String source;
    private String altText;
    private String caption;
    private String credit;
    private String description;
    private String mimeType;
    private String link;
    private String linkTarget;
    private String copyright;

    public String getCopyright() {
        return copyright;
    }

    public String getSource() {
        return source;
    }

    public String getLink() {
        return link;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getLinkTarget() {
        return linkTarget;
    }

    public String getDescription() {
        return description;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * Stores the address as given; unlike MathParams, nothing on this path rewrites it.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getViewType() {
        // Constant view type, the same for every instance of this class.
        return 1003;
    }

    public String getAltText() {
        return altText;
    }

    public PearsonComponentImageElement() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base Element data goes first, and the constructor calls super(in) before its own
        // reads. This keeps both sides aligned at the same Parcel position before the ten strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.source);
        dest.writeString(this.altText);
        dest.writeString(this.caption);
        dest.writeString(this.credit);
        dest.writeString(this.description);
        dest.writeString(this.mimeType);
        dest.writeString(this.link);
        dest.writeString(this.linkTarget);
        dest.writeString(this.copyright);
    }

    public String getCaption() {
        return caption;
    }

    public String getCredit() {
        return credit;
    }

    public String getName() {
        return name;
    }

    protected PearsonComponentImageElement(Parcel in) {
        super(in);
        this.name = in.readString();
        this.source = in.readString();
        this.altText = in.readString();
        this.caption = in.readString();
        this.credit = in.readString();
        this.description = in.readString();
        this.mimeType = in.readString();
        this.link = in.readString();
        this.linkTarget = in.readString();
        this.copyright = in.readString();
    }

    public static final Parcelable.Creator<PearsonComponentImageElement> CREATOR = new Parcelable.Creator<PearsonComponentImageElement>() {
        @Override
        public PearsonComponentImageElement createFromParcel(Parcel source) {
            return new PearsonComponentImageElement(source);
        }

        @Override
        public PearsonComponentImageElement[] newArray(int size) {
            return new PearsonComponentImageElement[size];
        }
    };
}
