/*
 * Carries a graph title and alternative text and parcels them after Config's fields, writing
 * graphTitle then altText and reading them back in that order.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;

public class XYGraphConfig extends Config {
    private String graphTitle,altText;



    /**
     * As the only declared constructor it removes the default one, so instances come from CREATOR
     * or from code in this package or a subclass.
     */
    protected XYGraphConfig(Parcel in) {
        super(in);
        graphTitle = in.readString();
        altText = in.readString();
    }

    public static final Parcelable.Creator<XYGraphConfig> CREATOR = new Parcelable.Creator<XYGraphConfig>() {
        @Override
        public XYGraphConfig createFromParcel(Parcel in) {
            return new XYGraphConfig(in);
        }

        @Override
        public XYGraphConfig[] newArray(int size) {
            return new XYGraphConfig[size];
        }
    };

    public String getAltText() {
        return altText;
    }

    public String getGraphTitle() {
        return graphTitle;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setGraphTitle(String graphTitle) {
        this.graphTitle = graphTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Either string may be null, since writeString and readString carry null through
        // unchanged.
        dest.writeString(graphTitle);
        dest.writeString(altText);
    }
}
