/*
 * Pairs a list name with an array of string items and carries the pair across Android Parcels.
 * writeToParcel writes the name and then the array. The private constructor, reached only through
 * CREATOR, reads them back in that same order, so the two methods must change together.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type NamedLists.
 */
public class NamedLists implements Parcelable {
    @SuppressWarnings("unused")
    private String listName;

    @SuppressWarnings("unused")
    private String[] listItems;

    /**
     * Instantiates a new NamedLists.
     */
    public NamedLists() {
    }


    @Override
    public int describeContents() {
        // Returns 0 because neither field holds a file descriptor.
        return 0;
    }

    /**
     * Gets listItems.
     *
     * @return the listItems
     */
    public String[] getListItems() {
        return this.listItems;
    }

    /**
     * Gets listName.
     *
     * @return the listName
     */
    public String getListName() {
        return this.listName;
    }

    /**
     * Sets listItems.
     *
     * @param listItems the listItems
     */
    @SuppressWarnings("unused")
    public void setListItems(String[] listItems) {
        this.listItems = listItems;
    }

    /**
     * Sets listName.
     *
     * @param listName the listName
     */
    @SuppressWarnings("unused")
    public void setListName(String listName) {
        this.listName = listName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.listName);
        // writeStringArray writes a length before the items, so a null array survives the trip and
        // comes back as null from createStringArray.
        dest.writeStringArray(this.listItems);
    }

    private NamedLists(Parcel in) {
        this.listName = in.readString();
        this.listItems = in.createStringArray();
    }

    public static final Creator<NamedLists> CREATOR = new Creator<NamedLists>() {
        @Override
        public NamedLists createFromParcel(Parcel in) {
            return new NamedLists(in);
        }

        @Override
        public NamedLists[] newArray(int size) {
            // Gives the framework an array of nulls of the requested size, used when it unparcels
            // arrays of this type.
            return new NamedLists[size];
        }
    };
}
