package com.dratetia.assessment.models;

import android.os.Parcelable;

/**
 * Base of the assessments the SDK opens (RevelAssessment, MediaShareAssessment, ...): what the
 * launching screen hands to the assessment activities in the "assessment_data" extra. Each subclass
 * writes its own parcel.
 */
public abstract class Assessment implements Parcelable {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
