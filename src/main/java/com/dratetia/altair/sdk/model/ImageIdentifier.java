/*
 * Element subclass describing an image reference: child elements, a main and a fallback image
 * element, a url, alt text, a title and a flag. writeToParcel writes the base fields and then
 * these seven values in field order, and the protected constructor reads them back in exactly that
 * order. A new field must therefore go at the same position in both methods.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageIdentifier extends Element {

    private List<Element> children = new ArrayList<>();
    private Element image;
    private String url;
    private String altText;
    private String title;
    private Element fallbackImage;
    private boolean flagged;

    public String getTitle() {
        return title;
    }

    public List<Element> getChildren() {
        return children;
    }

    public void setImage(Element image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFallbackImage(Element fallbackImage) {
        this.fallbackImage = fallbackImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getViewType() {
        return 1011;
    }

    public String getAltText() {
        return altText;
    }

    public ImageIdentifier() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.children);
        // writeParcelable stores the class name ahead of the data, so image may be any Element
        // subclass. A null written here comes back as null from readParcelable.
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.url);
        dest.writeString(this.altText);
        dest.writeString(this.title);
        dest.writeParcelable(this.fallbackImage, flags);
        // The boolean travels as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.flagged ? (byte) 1 : (byte) 0);
    }


    public Element getImage() {
        return image;
    }


    public Element getFallbackImage() {
        return fallbackImage;
    }

    public String getUrl() {
        return url;
    }

    protected ImageIdentifier(Parcel in) {
        super(in);
        in.readList(this.children, Element.class.getClassLoader());
        this.image = in.readParcelable(Element.class.getClassLoader());
        this.url = in.readString();
        this.altText = in.readString();
        this.title = in.readString();
        this.fallbackImage = in.readParcelable(Element.class.getClassLoader());
        this.flagged = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageIdentifier> CREATOR = new Parcelable.Creator<ImageIdentifier>() {
        @Override
        public ImageIdentifier createFromParcel(Parcel source) {
            return new ImageIdentifier(source);
        }

        @Override
        public ImageIdentifier[] newArray(int size) {
            return new ImageIdentifier[size];
        }
    };

    // Members the parsers and the reader set and read on this element.
    private String title4;

    /**
     * title4 lives only in memory. Neither writeToParcel nor the Parcel constructor touches it, so
     * an instance rebuilt through CREATOR has it null.
     */
    public void setTitle4(String title4) {
        this.title4 = title4;
    }

    public String getTitle4() {
        return title4;
    }
}
