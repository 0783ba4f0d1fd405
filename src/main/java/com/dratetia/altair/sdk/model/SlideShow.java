/*
 * A content-tree element for a slideshow: child elements, title, subtitle, caption and description
 * strings, previous and next slide elements, and a kind string, all sent through an Android Parcel
 * in a fixed order after the base Element state. The kind has three getter names and two setter
 * names that all read or write the single slideshowType field. A second group of image and text
 * fields has its own plain accessors.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class SlideShow extends Element {
    private List<Element> children = new ArrayList<>();
    private String title;
    private String subtitle;
    private Element prevSlide;
    private Element nextSlide;
    private String caption;
    private String description;
    private String slideshowType;

    public static final Creator<SlideShow> CREATOR = new Creator<SlideShow>() {
        @Override
        public SlideShow createFromParcel( Parcel in ) {
            return new SlideShow( in );
        }

        @Override
        public SlideShow[] newArray( int size ) {
            return new SlideShow[ size ];
        }
    };

    public String getCaption() {
        return caption;
    }

    public String getTitle() {
        return title;
    }

    public List<Element> getChildren() {
        return children;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public void setPrevSlide( Element prevSlide ) {
        this.prevSlide = prevSlide;
    }

    public void setNextSlide( Element nextSlide ) {
        this.nextSlide = nextSlide;
    }

    public void setSubtitle( String subtitle ) {
        this.subtitle = subtitle;
    }

    public void setCaption( String caption ) {
        this.caption = caption;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    /**
     * Constant view type for slideshows, different from every other element class here.
     */
    @Override
    public int getViewType() {
        return 1008;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The slideshow's kind, VIDEO_SLIDESHOW or IMAGE_SLIDESHOW, which the slideshow view reads.
     * XhtmlParser sets it as slideshowType; the nested parsers (stack, multi-column, worked
     * example) set it as caption3.
     */
    public String getSlideshowType() {
        return slideshowType;
    }

    public void setSlideshowType(String slideshowType) {
        this.slideshowType = slideshowType;
    }

    public String getCaption3() {
        return slideshowType;
    }

    /**
     * Writes the same field as setSlideshowType, so whichever of the two runs last decides the
     * value that getSlideshowType, getCaption3 and getCaption4 all return.
     */
    public void setCaption3(String caption3) {
        this.slideshowType = caption3;
    }

    /** The kind again, as the reader's launcher reads it. */
    public String getCaption4() {
        return slideshowType;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Written in the order the Parcel constructor reads: children, title, subtitle, prevSlide,
     * nextSlide, caption, description, slideshowType. writeString accepts null, and readString
     * gives it back as null, so unset strings round-trip unchanged.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeList( children );
        dest.writeString( title );
        dest.writeString( subtitle );
        dest.writeParcelable( prevSlide, flags );
        dest.writeParcelable( nextSlide, flags );
        dest.writeString( caption );
        dest.writeString( description );
        dest.writeString( slideshowType );
    }

    public Element getPrevSlide() {
        return prevSlide;
    }

    public Element getNextSlide() {
        return nextSlide;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public SlideShow() {
    }

    protected SlideShow( Parcel in ) {
        super( in );
        // children is already an empty ArrayList from its initializer, so readList fills it in
        // place and keeps the slide order.
        in.readList( this.children, Element.class.getClassLoader() );
        this.title = in.readString();
        this.subtitle = in.readString();
        this.prevSlide = in.readParcelable( Element.class.getClassLoader() );
        this.nextSlide = in.readParcelable( Element.class.getClassLoader() );
        this.caption = in.readString();
        this.description = in.readString();
        this.slideshowType = in.readString();
    }

    // Members the parsers and the reader set and read on this element.
    private String image;
    private String title6;
    private String description4;
    private String subtitle3;

    public String getImage() {
        return image;
    }

    /**
     * Stores the value in image, which getImage returns.
     */
    public void setImageContentUrn(String image) {
        this.image = image;
    }

    public String getTitle6() {
        return title6;
    }

    public void setDescription4(String description4) {
        this.description4 = description4;
    }

    public String getDescription4() {
        return description4;
    }

    public void setSubtitle3(String subtitle3) {
        this.subtitle3 = subtitle3;
    }

    /** The slideshow's image url (the parser's img src, or the element text the reader falls back to). */
    public String getSubtitle3() {
        return subtitle3;
    }
}
