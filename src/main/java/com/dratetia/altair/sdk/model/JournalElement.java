/*
 * Element subclass holding child elements, a list of DivParagraphElement paragraphs, five strings,
 * and cover and footer elements. writeToParcel appends these nine values after the base Element
 * fields, and the protected constructor reads them back in the same order. children uses the
 * generic list form and paragraphs the typed form, and each must stay paired with its matching
 * read call.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class JournalElement extends Element {

    private List<Element> children = new ArrayList<>();
    /**
     * Written with writeTypedList, which stores no per-item class name, so every entry must be a
     * DivParagraphElement. The Parcel constructor replaces this list with the one
     * createTypedArrayList builds, and a null list written here comes back as null.
     */
    private List<DivParagraphElement> paragraphs = new ArrayList<>();
    private String label;
    private String subtitle;
    /**
     * cover and footer go through writeParcelable, so each may be null or any Element subclass and
     * is restored as that same type.
     */
    private Element cover;
    private Element footer;
    private String summary;
    private String heading;
    private String notes;

    public String getSummary() {
        return summary;
    }

    public List<Element> getChildren() {
        return children;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCover(Element cover) {
        this.cover = cover;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public int getViewType() {
        return 1036;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * This stores its argument in label, so a value passed to setPrompt is what getLabel returns.
     * Both methods override Element, so calls made through an Element reference reach this field
     * too.
     */
    @Override
    public void setPrompt(String label) {
        this.label = label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


    public String getHeading() {
        return heading;
    }

    public JournalElement() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.children);
        dest.writeTypedList(this.paragraphs);
        dest.writeString(this.label);
        dest.writeString(this.subtitle);
        dest.writeParcelable(this.cover, flags);
        dest.writeParcelable(this.footer, flags);
        dest.writeString(this.summary);
        dest.writeString(this.heading);
        dest.writeString(this.notes);
    }

    public String getNotes() {
        return notes;
    }

    public Element getCover() {
        return cover;
    }

    public List<DivParagraphElement> getParagraphs() {
        return paragraphs;
    }

    protected JournalElement(Parcel in) {
        super(in);
        in.readList(this.children, Element.class.getClassLoader());
        this.paragraphs = in.createTypedArrayList(DivParagraphElement.CREATOR);
        this.label = in.readString();
        this.subtitle = in.readString();
        this.cover = in.readParcelable(Element.class.getClassLoader());
        this.footer = in.readParcelable(Element.class.getClassLoader());
        this.summary = in.readString();
        this.heading = in.readString();
        this.notes = in.readString();
    }

    public static final Parcelable.Creator<JournalElement> CREATOR = new Parcelable.Creator<JournalElement>() {
        @Override
        public JournalElement createFromParcel(Parcel source) {
            return new JournalElement(source);
        }

        @Override
        public JournalElement[] newArray(int size) {
            return new JournalElement[size];
        }
    };

    // Members the parsers and the reader set and read on this element.
    private String subtitle2;

    /**
     * subtitle2 is not part of the Parcel sequence, so a copy created through CREATOR has it null.
     */
    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
    }
}
