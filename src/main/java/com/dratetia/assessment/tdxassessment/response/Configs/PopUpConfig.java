/*
 * Holds four text fields and an array of Steps for a pop-up and moves them through Parcels.
 * Config's part comes first, then title, linkText, linkType, iconType and steps, in the same order
 * on write and read. Because all four strings share one type, swapping two reads would not fail
 * but would silently put values in the wrong fields.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Steps;

public class PopUpConfig extends Config {

    private String title, linkText, linkType, iconType;
    private Steps[] steps;

    /**
     * This is the only declared constructor, so there is no no-argument constructor, and outside
     * this package and its subclasses, instances come from CREATOR.
     */
    protected PopUpConfig(Parcel in) {
        super(in);
        title = in.readString();
        linkText = in.readString();
        linkType = in.readString();
        iconType = in.readString();
        // Yields null if a null array was written.
        steps = in.createTypedArray(Steps.CREATOR);
    }

    public static final Parcelable.Creator<PopUpConfig> CREATOR = new Parcelable.Creator<PopUpConfig>() {
        @Override
        public PopUpConfig createFromParcel(Parcel in) {
            return new PopUpConfig(in);
        }

        @Override
        public PopUpConfig[] newArray(int size) {
            return new PopUpConfig[size];
        }
    };

    public String getIconType() {
        return iconType;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLinkType() {
        return linkType;
    }

    public Steps[] getSteps() {
        return steps;
    }

    public String getTitle() {
        return title;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setSteps(Steps[] steps) {
        this.steps = steps;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(linkText);
        dest.writeString(linkType);
        dest.writeString(iconType);
        dest.writeTypedArray(steps, flags);
    }

}
