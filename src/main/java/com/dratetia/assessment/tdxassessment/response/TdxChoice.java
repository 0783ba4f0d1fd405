/*
 * Represents one answer choice: an id, a label, a type, the display items to render and a display
 * config. As a Parcelable, it writes id, label, the display items, the config and the type, in
 * that order. It reads them back in the same order, using the DisplayItem creator for the items
 * and the Config class loader for the config.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class TdxChoice implements Parcelable {

    public static final Creator<TdxChoice> CREATOR = new Creator<TdxChoice>() {
        @Override
        public TdxChoice createFromParcel(Parcel in) {
            return new TdxChoice(in);
        }

        @Override
        public TdxChoice[] newArray(int size) {
            return new TdxChoice[size];
        }
    };
    private DisplayItem[] displayItems;
    private Config displayConfig;
    private String label;
    private String id;
    private String type;

    public TdxChoice() {
    }

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    public void setDisplayItems(DisplayItem[] displayItems) {
        // Stores the caller's array, not a copy.
        this.displayItems = displayItems;
    }

    public Config getDisplayConfig() {
        return displayConfig;
    }

    public void setDisplayConfig(Config displayConfig) {
        this.displayConfig = displayConfig;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only displayItems and label, leaving out id, type and displayConfig.
        return
                "TdxChoice [displayItems = "
                        + Arrays.toString(displayItems)
                        + ", label = "
                        + label
                        + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, with id first, differs from the field order. The Parcel
        // constructor must keep this exact sequence.
        dest.writeString(id);
        dest.writeString(label);
        // A null array is written as null and comes back as null.
        dest.writeTypedArray(displayItems, flags);
        dest.writeParcelable(displayConfig, flags);
        dest.writeString(type);
    }

    protected TdxChoice(Parcel in) {
        id = in.readString();
        label = in.readString();
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
        displayConfig = in.readParcelable(Config.class.getClassLoader());
        type = in.readString();
    }
}
