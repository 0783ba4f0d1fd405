// Stand-in for MPAndroidChart (the pie chart of the study summary and deck widgets; no registry here serves
// the library): a plain stand-in with only the members the study views call.
package com.github.mikephil.charting.data;

/** The data of a pie chart: one data set. */
public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() { return dataSet; }

    public void setDrawValues(boolean enabled) { dataSet.setDrawValues(enabled); }

    public int getEntryCount() { return dataSet.getEntryCount(); }
}
