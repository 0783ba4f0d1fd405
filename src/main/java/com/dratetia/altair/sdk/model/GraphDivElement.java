/*
 * A graph element holding a chart title, an axis label, a source string and a live list of
 * data-point elements. The inherited prompt accessors are overridden to read and write the source
 * field without calling the base implementations. Its parcel block follows the base Element fields
 * in the order chart title, axis label, source, data points. citId and uri are not written, and
 * getCitId and getGraphId both return citId.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GraphDivElement extends Element {

    private String chartTitle;
    private String axisLabel;
    private String source;
    private List<Element> dataPoints = new ArrayList<>();

    public GraphDivElement() {
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    @Override
    public void setPrompt(String source) {
        // setPrompt("census") makes getPrompt return "census", and that is the source string
        // written to the parcel.
        this.source = source;
    }

    @Override
    public int getViewType() {
        return 1019;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getPrompt() {
        return source;
    }

    public String getAxisLabel() {
        return axisLabel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.chartTitle);
        dest.writeString(this.axisLabel);
        dest.writeString(this.source);
        // Data points go last; the Parcel constructor reads them after the three strings, each
        // through its element class's CREATOR.
        dest.writeList(this.dataPoints);
    }

    public List<Element> getDataPoints() {
        return dataPoints;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setAxisLabel(String axisLabel) {
        this.axisLabel = axisLabel;
    }

    public static final Parcelable.Creator<GraphDivElement> CREATOR =
            new Parcelable.Creator<GraphDivElement>() {
                public GraphDivElement createFromParcel(Parcel source) {
                    return new GraphDivElement(source);
                }

                public GraphDivElement[] newArray(int size) {
                    return new GraphDivElement[size];
                }
            };

    protected GraphDivElement(Parcel in) {
        super(in);
        this.chartTitle = in.readString();
        this.axisLabel = in.readString();
        this.source = in.readString();
        // A fresh empty list, because readList appends to whatever the list already holds.
        this.dataPoints = new ArrayList<>();
        in.readList(this.dataPoints, Element.class.getClassLoader());

    }

    // Members the parsers and the reader set and read on this element.
    private String citId;
    private String uri;

    public String getCitId() {
        return citId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /** The graph's id, as the reader's launcher reads it. */
    public String getGraphId() {
        // Returns citId, the same value getCitId returns.
        return citId;
    }
}
