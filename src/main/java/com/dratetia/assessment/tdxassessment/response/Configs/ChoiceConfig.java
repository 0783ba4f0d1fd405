/*
 * Carries an array of choice entries with a maximum choice count and parcels them after Config's
 * own data, writing maxChoices and then the choices array, and reading them back in that order.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

public class ChoiceConfig extends Config {
    private int maxChoices;
    private TdxChoice[] choices;
    public static final Parcelable.Creator<ChoiceConfig> CREATOR = new Parcelable.Creator<ChoiceConfig>() {
        @Override
        public ChoiceConfig createFromParcel(Parcel in) {
            return new ChoiceConfig(in);
        }

        @Override
        public ChoiceConfig[] newArray(int size) {
            return new ChoiceConfig[size];
        }
    };
    /**
     * Being private, parcel-based creation goes only through CREATOR. The reads must match
     * writeToParcel's order, and choices comes back null if a null array was written.
     */
    private ChoiceConfig(Parcel in) {
        super(in);
        maxChoices = in.readInt();
        choices = in.createTypedArray(TdxChoice.CREATOR);
    }
    public ChoiceConfig() {

    }
    public TdxChoice[] getChoices() {
        return choices;
    }
    public int getMaxChoices() {
        return maxChoices;
    }
    public void setChoices(TdxChoice[] choices) {
        this.choices = choices;
    }
    public void setMaxChoices(int maxChoices) {
        this.maxChoices = maxChoices;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // maxChoices is stored as given, and no check ties it to the length of choices.
        dest.writeInt(maxChoices);
        dest.writeTypedArray(choices, flags);
    }
}
