/*
 * Pairs a markup string with an array of Inputs and parcels both after Config's fields;
 * writeToParcel writes markup then inputs, and the Parcel constructor reads them in that order.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Inputs;

public class EqLabelConfig extends Config {

    private String markup;
    private Inputs[] inputs;

    public EqLabelConfig() {
    }

    public Inputs[] getInputs() {
        return inputs;
    }

    public String getMarkup() {
        return markup;
    }

    public void setInputs(Inputs[] inputs) {
        this.inputs = inputs;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeString accepts null, so a missing markup survives the round trip as null.
        dest.writeString(markup);
        dest.writeTypedArray(inputs, flags);
    }

    /**
     * The reads must stay in writeToParcel's order, and a null inputs array written by
     * writeTypedArray comes back as null.
     */
    protected EqLabelConfig(Parcel in) {
        super(in);
        markup = in.readString();
        inputs = in.createTypedArray(Inputs.CREATOR);
    }

    public static final Parcelable.Creator<EqLabelConfig> CREATOR = new Parcelable.Creator<EqLabelConfig>() {
        @Override
        public EqLabelConfig createFromParcel(Parcel in) {
            return new EqLabelConfig(in);
        }

        @Override
        public EqLabelConfig[] newArray(int size) {
            return new EqLabelConfig[size];
        }
    };

}
