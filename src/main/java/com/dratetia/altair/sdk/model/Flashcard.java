/*
 * A flashcard element holding a live list of card elements, front and back texts, and optional
 * front and back image elements. The parcel block after the base Element fields runs cards, front
 * text, back text, front image, back image. The Parcel constructor reads that block in the same
 * order, so the two methods must change together.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Flashcard extends Element {

    private List<Element> cards = new ArrayList<>();
    private String frontText;
    private String backText;
    private Element frontImage;
    private Element backImage;

    public Flashcard() {
    }

    /**
     * Returns the live list; callers add cards to it, as the class has no setter for it.
     */
    public List<Element> getCards() {
        return cards;
    }

    public void setFrontImage(Element frontImage) {
        this.frontImage = frontImage;
    }

    public void setBackImage(Element backImage) {
        this.backImage = backImage;
    }

    public void setBackText(String backText) {
        this.backText = backText;
    }

    public void setFrontText(String frontText) {
        this.frontText = frontText;
    }

    @Override
    public int getViewType() {
        return 1006;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Element getFrontImage() {
        return frontImage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.cards);
        dest.writeString(this.frontText);
        dest.writeString(this.backText);
        // Either image may be null; writeParcelable writes a null marker and readParcelable gives
        // null back for it.
        dest.writeParcelable(this.frontImage, flags);
        dest.writeParcelable(this.backImage, flags);
    }

    public Element getBackImage() {
        return backImage;
    }

    public String getBackText() {
        return backText;
    }

    public String getFrontText() {
        return frontText;
    }

    public static final Parcelable.Creator<Flashcard> CREATOR =
            new Parcelable.Creator<Flashcard>() {
                public Flashcard createFromParcel(Parcel source) {
                    return new Flashcard(source);
                }

                public Flashcard[] newArray(int size) {
                    return new Flashcard[size];
                }
            };

    protected Flashcard(Parcel in) {
        super(in);
        // readList appends, so the list must be empty before this call; a fresh list guarantees
        // that.
        this.cards = new ArrayList<>();
        in.readList(this.cards, Element.class.getClassLoader());
        this.frontText = in.readString();
        this.backText = in.readString();
        this.frontImage = in.readParcelable(Element.class.getClassLoader());
        this.backImage = in.readParcelable(Element.class.getClassLoader());
    }
}
