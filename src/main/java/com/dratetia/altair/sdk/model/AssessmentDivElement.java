/*
 * Stores a primary and a secondary Element, a visibility flag and a map of embedded assessment
 * data keyed by string, and passes these through a Parcel after Element's own fields. Element ids,
 * a figure and a filtered flag also live here but are not written, so a copy made through CREATOR
 * has an empty id list, no figure and filtered false.
 */
package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData;

import java.util.HashMap;

/**
 * Div element that holds embedded assessments together with a primary and a secondary element.
 */

public class AssessmentDivElement extends Element {

    private Element primaryElement;
    private Element secondaryElement;
    private boolean visible2;
    /**
     * Starts as an empty map so getAssessments hands callers a map they can fill without a null
     * check; the Parcel constructor replaces it with whatever readSerializable returns.
     */
    private HashMap<String, EmbeddedAssessmentData> assessments = new HashMap<>();

    public AssessmentDivElement() {
    }

    public void setVisible(boolean visible) {
        this.visible2 = visible;
    }

    public void setSecondaryElement(Element secondaryElement) {
        this.secondaryElement = secondaryElement;
    }

    @Override
    public int getViewType() {
        return 1037;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HashMap<String, EmbeddedAssessmentData> getAssessments() {
        return assessments;
    }

    /**
     * The Parcel constructor must read in this order: Element's fields, primary, secondary, the
     * visibility byte (1 for true, 0 for false), then the map as one Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.primaryElement, flags);
        dest.writeParcelable(this.secondaryElement, flags);
        dest.writeByte(this.visible2 ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.assessments);
    }

    public Element getPrimaryElement() {
        return primaryElement;
    }

    public boolean isVisible() {
        return visible2;
    }

    public void setPrimaryElement(Element primaryElement) {
        this.primaryElement = primaryElement;
    }

    protected AssessmentDivElement(Parcel in) {
        super(in);
        this.primaryElement = in.readParcelable(Element.class.getClassLoader());
        this.secondaryElement = in.readParcelable(Element.class.getClassLoader());
        this.visible2 = in.readByte() != 0;
        // readSerializable returns an Object, so this cast to the map type is unchecked; a map
        // written as null reads back as null.
        this.assessments = (HashMap<String, EmbeddedAssessmentData>) in.readSerializable();
    }

    public static final Parcelable.Creator<AssessmentDivElement> CREATOR = new Parcelable.Creator<AssessmentDivElement>() {
        @Override
        public AssessmentDivElement createFromParcel(Parcel source) {
            return new AssessmentDivElement(source);
        }

        @Override
        public AssessmentDivElement[] newArray(int size) {
            return new AssessmentDivElement[size];
        }
    };

    // Members the parsers and the reader set and read on this element.
    private List<String> elementIds = new ArrayList<>();
    private Figure figure;
    private boolean filtered;

    public List<String> getElementIds() {
        return elementIds;
    }

    /**
     * Copies the given list so later changes to the caller's list don't reach this element; a null
     * argument makes the ArrayList constructor throw.
     */
    public void setElementIds(List<? extends String> elementIds) {
        this.elementIds = new ArrayList<>(elementIds);
    }

    public Figure getFigure() {
        return figure;
    }

    public void setFigure(Figure figure) {
        this.figure = figure;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }
}
