/*
 * A timeline element in the content tree: child elements, title and date strings, start and end
 * elements, and an identifier string kept in title6. The Parcel constructor reads these after the
 * base Element state in the order writeToParcel writes them, and CREATOR rebuilds a Timeline from
 * that stream. title6 is written through setTitle6 and read back through getTitle7.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class Timeline extends Element {
    private List<Element> children = new ArrayList<>();
    private String title;
    private String date;
    private Element start;
    private Element end;

    public static final Creator<Timeline> CREATOR = new Creator<Timeline>() {
        @Override
        public Timeline createFromParcel( Parcel in ) {
            return new Timeline( in );
        }

        @Override
        public Timeline[] newArray( int size ) {
            return new Timeline[ size ];
        }
    };

    public List<Element> getChildren() {
        return children;
    }

    public void setStart( Element start ) {
        this.start = start;
    }

    public void setEnd( Element end ) {
        this.end = end;
    }

    public void setDate( String date ) {
        this.date = date;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    @Override
    public int getViewType() {
        // Constant view type for timelines.
        return 1007;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Element getStart() {
        return start;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        // Order is children, title, date, start, end, title6; the Parcel constructor reads the same
        // sequence.
        dest.writeList( children );
        dest.writeString( title );
        dest.writeString( date );
        dest.writeParcelable( start, flags );
        dest.writeParcelable( end, flags );
        dest.writeString( title6 );
    }

    public Element getEnd() {
        return end;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public Timeline() {
    }

    protected Timeline( Parcel in ) {
        super( in );
        // children is already an empty ArrayList here, so readList fills it in place.
        in.readList( this.children, Element.class.getClassLoader() );
        this.title = in.readString();
        this.date = in.readString();
        this.start = in.readParcelable( Element.class.getClassLoader() );
        this.end = in.readParcelable( Element.class.getClassLoader() );
        // title6 is declared below this constructor, but as a field without an initializer it is
        // null before this read and holds the parcelled value after it.
        this.title6 = in.readString();
    }

    // Members the parsers and the reader set and read on this element.
    private String title6;

    /** The timeline's interactive urn (its data-uri, which the parser sets as title6): the id it is fetched and opened by. */
    public String getTitle7() {
        return title6;
    }

    public void setTitle6(String title6) {
        this.title6 = title6;
    }
}
