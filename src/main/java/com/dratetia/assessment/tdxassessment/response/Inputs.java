/*
 * Pairs a type string with a Config so that both can pass through an Android Parcel. writeToParcel
 * writes type and then config, and the protected constructor, reached through CREATOR, reads them
 * in that order. The public no-argument constructor leaves both fields null.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Inputs implements Parcelable {

    public static final Creator<Inputs> CREATOR = new Creator<Inputs>() {
        @Override
        public Inputs createFromParcel(Parcel source) {
            return new Inputs(source);
        }

        @Override
        public Inputs[] newArray(int size) {
            return new Inputs[size];
        }
    };
    private Config config;
    private String type;

    public Inputs() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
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
        return "Inputs [config = " + config + ", type = " + type + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // writeParcelable stores the class name ahead of the Config data, so readParcelable can
        // rebuild it with Config's class loader. A null config is written as null and read back as
        // null.
        dest.writeParcelable(this.config, flags);
    }

    protected Inputs(Parcel in) {
        // Read in the same order as writeToParcel writes
        this.type = in.readString();
        this.config = in.readParcelable(Config.class.getClassLoader());
    }

}
