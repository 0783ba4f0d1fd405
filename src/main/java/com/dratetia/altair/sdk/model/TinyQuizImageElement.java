/*
 * Carries an image url and a caption for a quiz, plus a caption4 string set through its own
 * setter, and passes the url and caption through an Android Parcel after the base Element state.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;

public class TinyQuizImageElement extends Element {

    private String imageUrl;
    private String caption;

    public static final Creator<TinyQuizImageElement> CREATOR = new Creator<TinyQuizImageElement>() {
        @Override
        public TinyQuizImageElement createFromParcel( Parcel in ) {
            return new TinyQuizImageElement( in );
        }

        @Override
        public TinyQuizImageElement[] newArray( int size ) {
            return new TinyQuizImageElement[ size ];
        }
    };

    @Override
    public int getViewType() {
        return 1028;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Caption is written before imageUrl, the reverse of the field order; the Parcel constructor
     * reads caption first too, and swapping either side alone would put the url in caption and the
     * caption in imageUrl.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeString( caption );
        dest.writeString( imageUrl );
    }

    public void setCaption( String caption ) {
        this.caption = caption;
    }

    public void setImageUrl( String imageUrl ) {
        this.imageUrl = imageUrl;
    }

    public TinyQuizImageElement() {
    }

    protected TinyQuizImageElement( Parcel in ) {
        super( in );
        this.caption = in.readString();
        this.imageUrl = in.readString();
    }

    // Members the parsers and the reader set and read on this element.
    private String caption4;

    public void setCaption4(String caption4) {
        this.caption4 = caption4;
    }
}
