/*
 * Holds five values for a progress bar, all kept as strings, and carries them across Android
 * Parcels. Nothing here parses or checks them, so counts and limits reach callers as raw text,
 * possibly null. writeToParcel and the protected constructor share one fixed five-string order,
 * and CREATOR links that constructor to the framework when the object is unparceled.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * The type ProgressBarStatus.
 */
public class ProgressBarStatus implements Parcelable {

    /**
     * Text, not a number. A caller that does arithmetic with this, partsRemaining or progressMax
     * must parse it and handle null or non-numeric values itself.
     */
    private String currentProgress;
    private String partsRemaining;
    private String label;
    /**
     * A string rather than a boolean, so what counts as on or off is left to the caller.
     */
    private String show;
    private String progressMax;

    /**
     * Gets currentProgress.
     *
     * @return the currentProgress
     */
    @SuppressWarnings("unused")
    public String getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Gets partsRemaining.
     *
     * @return the partsRemaining
     */
    @SuppressWarnings("unused")
    public String getPartsRemaining() {
        return partsRemaining;
    }

    /**
     * Gets label.
     *
     * @return the label
     */
    @SuppressWarnings("unused")
    public String getLabel() {
        return label;
    }

    /**
     * Gets show.
     *
     * @return the show
     */
    @SuppressWarnings("unused")
    public String getShow() {
        return show;
    }

    /**
     * Gets progressMax.
     *
     * @return the progressMax
     */
    @SuppressWarnings("unused")
    public String getProgressMax() {
        return progressMax;
    }

    /**
     * Sets currentProgress.
     *
     * @param currentProgress the currentProgress
     */
    @SuppressWarnings("unused")
    public void setCurrentProgress(String currentProgress) {
        this.currentProgress = currentProgress;
    }

    /**
     * Sets partsRemaining.
     *
     * @param partsRemaining the partsRemaining
     */
    @SuppressWarnings("unused")
    public void setPartsRemaining(String partsRemaining) {
        this.partsRemaining = partsRemaining;
    }

    /**
     * Sets label.
     *
     * @param label the label
     */
    @SuppressWarnings("unused")
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets show.
     *
     * @param show the show
     */
    @SuppressWarnings("unused")
    public void setShow(String show) {
        this.show = show;
    }

    /**
     * Sets progressMax.
     *
     * @param progressMax the progressMax
     */
    @SuppressWarnings("unused")
    public void setProgressMax(String progressMax) {
        this.progressMax = progressMax;
    }


    @NonNull
    @Override
    public String toString() {
        // Lists all five fields and prints "null" for any that were never set.
        return
                "ProgressBarStatus [" +
                        "currentProgress = " + currentProgress + ", " +
                        "partsRemaining = " + partsRemaining + ", " +
                        "label = " + label + ", " +
                        "show = " + show + ", " +
                        "progressMax = " + progressMax +
                        "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: current progress, parts remaining, label, show,
        // maximum. Because every value is a string, a reordering on one side would not fail but
        // would silently put values into the wrong fields.
        dest.writeString(this.currentProgress);
        dest.writeString(this.partsRemaining);
        dest.writeString(this.label);
        dest.writeString(this.show);
        dest.writeString(this.progressMax);
    }

    /**
     * Mirrors writeToParcel read for read. readString gives back null where null was written, so
     * unset fields stay unset.
     */
    protected ProgressBarStatus(Parcel in) {
        this.currentProgress = in.readString();
        this.partsRemaining = in.readString();
        this.label = in.readString();
        this.show = in.readString();
        this.progressMax = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<ProgressBarStatus> CREATOR = new Creator<ProgressBarStatus>() {
        @Override
        public ProgressBarStatus createFromParcel(Parcel in) {
            return new ProgressBarStatus(in);
        }

        @Override
        public ProgressBarStatus[] newArray(int size) {
            // Gives the framework an array of nulls of the requested size for unparceling arrays
            // of this type.
            return new ProgressBarStatus[size];
        }
    };

}
