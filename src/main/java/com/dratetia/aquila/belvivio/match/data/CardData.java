package com.dratetia.aquila.belvivio.match.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * In the Match Interface we have cards which can be {@link #TYPE_TERM} or {@link #TYPE_DEFINITION}.
 * We need to store these cards' fields, as well as some internal state like whether the card
 * is selected or visible.
 */
public class CardData implements Parcelable {

    // Card Type constants. Do not modify.
    public static final String TYPE_TERM = "TERM";
    public static final String TYPE_DEFINITION = "DEFINITION";

    // Card's data fields.
    public String term;
    public String definition;
    public String mediaUrl;
    public String mediaType;
    public String mediaAlt;
    public String cardType;

    // Local metadata
    public Boolean isSelected = Boolean.FALSE;
    public Boolean isVisible = Boolean.TRUE;

    /**
     * Two cards are equal if their term and type are the same, regardless of their state of
     * displaying or selection.
     *
     * @return True if Term and Type are the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CardData cardData = (CardData) o;

        // Ignores definition, the media fields and the selection or visibility state.
        return TextUtils.equals(term, cardData.term) && TextUtils.equals(cardType, cardData.cardType);
    }

    @Override
    public int hashCode() {
        // Needs term and cardType to be non-null. Equal cards hash alike because the same two
        // fields are used here and in equals.
        int result = term.hashCode();
        result = 31 * result + cardType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CardData {" +
                "term='" + term + '\'' +
                ", cardType='" + cardType + '\'' +
                '}';
    }

    public CardData(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(term);
        dest.writeString(definition);
        dest.writeString(mediaUrl);
        dest.writeString(mediaType);
        dest.writeString(mediaAlt);
        dest.writeString(cardType);
        // The Booleans are written as ints 1 or 0 and unboxed, so neither may be null here. Fields
        // must stay in the same order as in the Parcel constructor.
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(isVisible ? 1 : 0);
    }

    protected CardData(Parcel in) {
        this.term = in.readString();
        this.definition = in.readString();
        this.mediaUrl = in.readString();
        this.mediaType = in.readString();
        this.mediaAlt = in.readString();
        this.cardType = in.readString();
        // Any nonzero int reads as true, so both flags are never null after unparceling.
        this.isSelected = in.readInt() != 0;
        this.isVisible = in.readInt() != 0;
    }

    public static final Parcelable.Creator<CardData> CREATOR = new Parcelable.Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel source) {
            return new CardData(source);
        }

        @Override
        public CardData[] newArray(int size) {
            return new CardData[size];
        }
    };
}
