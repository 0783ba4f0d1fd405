/*
 * A content-tree element that carries child elements, typed paragraphs, optional header, title,
 * body and footer elements, three further element lists, a shown flag and two label strings. The
 * Parcel constructor and writeToParcel form a pair: the base Element state goes first, then this
 * class's fields in one fixed order, and CREATOR rebuilds instances from that stream. The list
 * getters hand out the live lists, so callers fill an element by adding to them rather than
 * through setters.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class ShowHideElement extends Element {

    private List<Element> children = new ArrayList<>();
    private List<DivParagraphElement> paragraphs = new ArrayList<>();
    private Element header;
    private Element title;
    private Element body;
    private Element footer;
    private ArrayList<Element> showElements = new ArrayList<>();
    private ArrayList<Element> hideElements = new ArrayList<>();
    private ArrayList<Element> toggleElements = new ArrayList<>();
    /**
     * Starts true, so a freshly built element counts as shown until setShown(false) is called; it
     * travels through the Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean shown = true;

    public static final Creator<ShowHideElement> CREATOR = new Creator<ShowHideElement>() {
        @Override
        public ShowHideElement createFromParcel( Parcel in ) {
            return new ShowHideElement( in );
        }

        @Override
        public ShowHideElement[] newArray( int size ) {
            return new ShowHideElement[ size ];
        }
    };

    public ArrayList<Element> getShowElements() {
        return showElements;
    }

    public Element getBody() {
        return body;
    }

    public List<Element> getChildren() {
        return children;
    }

    public ArrayList<Element> getToggleElements() {
        return toggleElements;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown( boolean shown ) {
        this.shown = shown;
    }

    public void setTitle( Element title ) {
        this.title = title;
    }

    public void setFooter( Element footer ) {
        this.footer = footer;
    }

    public void setBody( Element body ) {
        this.body = body;
    }

    /**
     * Constant view type for this element; the other element classes here each return a different
     * value, so a view layer can branch on it.
     */
    @Override
    public int getViewType() {
        return 1018;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Element> getHideElements() {
        return hideElements;
    }

    /**
     * Field order here must match the Parcel constructor read for read; reordering or adding a
     * write on only one side shifts every later read. The Element lists go through writeList,
     * which tags each entry with its class, while paragraphs use writeTypedList and so can be read
     * back only through DivParagraphElement.CREATOR.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeList( children );
        dest.writeTypedList( paragraphs );
        dest.writeParcelable( header, flags );
        dest.writeParcelable( title, flags );
        dest.writeParcelable( body, flags );
        dest.writeParcelable( footer, flags );
        dest.writeList( showElements );
        dest.writeList( hideElements );
        dest.writeList( toggleElements );
        dest.writeByte( shown ? ( byte ) 1 : ( byte ) 0 );
    }

    public Element getTitleElement() {
        return title;
    }

    public List<DivParagraphElement> getParagraphs() {
        return paragraphs;
    }

    public Element getFooter() {
        return footer;
    }

    public ShowHideElement() {
    }

    protected ShowHideElement( Parcel in ) {
        super( in );
        // Field initializers run after super(in) returns, so the list fields already hold empty
        // ArrayLists and readList appends into them; paragraphs is instead replaced by a newly
        // created list.
        in.readList( this.children, Element.class.getClassLoader() );
        this.paragraphs = in.createTypedArrayList( DivParagraphElement.CREATOR );
        this.header = in.readParcelable( Element.class.getClassLoader() );
        this.title = in.readParcelable( Element.class.getClassLoader() );
        this.body = in.readParcelable( Element.class.getClassLoader() );
        this.footer = in.readParcelable( Element.class.getClassLoader() );
        in.readList( this.showElements, Element.class.getClassLoader() );
        in.readList( this.hideElements, Element.class.getClassLoader() );
        in.readList( this.toggleElements, Element.class.getClassLoader() );
        this.shown = in.readByte() != 0;
    }

    // Members the parsers and the reader set and read on this element.
    private String showLabel;
    private String hideLabel;

    public String getShowLabel() {
        return showLabel;
    }

    public void setShowLabel(String showLabel) {
        this.showLabel = showLabel;
    }

    public String getHideLabel() {
        return hideLabel;
    }

    public void setHideLabel(String hideLabel) {
        this.hideLabel = hideLabel;
    }
}
