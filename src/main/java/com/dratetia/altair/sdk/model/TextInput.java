/*
 * A content-tree element for a text-entry field: child elements, prompt and hint elements, value,
 * placeholder and label strings and a required flag, sent through an Android Parcel in a fixed
 * order after the base Element state. A second label string, label6, has its own accessors.
 * Accessor names differ from the fields they reach: getPrompt6 returns prompt and getHintElement
 * returns hint.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class TextInput extends Element {
    private List<Element> children = new ArrayList<>();
    private Element prompt;
    private String value;
    private String placeholder;
    private String label;
    private Element hint;
    private boolean required;

    public static final Creator<TextInput> CREATOR = new Creator<TextInput>() {
        @Override
        public TextInput createFromParcel( Parcel in ) {
            return new TextInput( in );
        }

        @Override
        public TextInput[] newArray( int size ) {
            return new TextInput[ size ];
        }
    };

    public String getLabel() {
        return label;
    }

    public List<Element> getChildren() {
        return children;
    }

    public void setPrompt( Element prompt ) {
        this.prompt = prompt;
    }

    public void setHint( Element hint ) {
        this.hint = hint;
    }

    public void setValue( String value ) {
        this.value = value;
    }

    public void setLabel( String label ) {
        this.label = label;
    }

    /**
     * Constant view type for text-entry elements.
     */
    @Override
    public int getViewType() {
        return 1010;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Order is children, prompt, value, placeholder, label, hint, required; the Parcel constructor
     * reads the same sequence, and required goes as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeList( children );
        dest.writeParcelable( prompt, flags );
        dest.writeString( value );
        dest.writeString( placeholder );
        dest.writeString( label );
        dest.writeParcelable( hint, flags );
        dest.writeByte( required ? ( byte ) 1 : ( byte ) 0 );
    }

    public Element getPrompt6() {
        return prompt;
    }

    public Element getHintElement() {
        return hint;
    }

    public String getValue() {
        return value;
    }

    public TextInput() {
    }

    protected TextInput( Parcel in ) {
        super( in );
        // children already holds an empty ArrayList from its initializer, so readList appends into
        // it.
        in.readList( this.children, Element.class.getClassLoader() );
        this.prompt = in.readParcelable( Element.class.getClassLoader() );
        this.value = in.readString();
        this.placeholder = in.readString();
        this.label = in.readString();
        this.hint = in.readParcelable( Element.class.getClassLoader() );
        this.required = in.readByte() != 0;
    }

    // Members the parsers and the reader set and read on this element.
    private String label6;

    public String getLabel6() {
        return label6;
    }

    public void setLabel6(String label6) {
        this.label6 = label6;
    }
}
