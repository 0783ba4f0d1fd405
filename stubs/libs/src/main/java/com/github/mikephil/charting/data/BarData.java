// Stand-in for MPAndroidChart (an outside chart library no registry here serves), part of the plain chart
// renderer that the interactive graphs use: the bar series of a bar chart.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... sets) { super(sets); }
}
