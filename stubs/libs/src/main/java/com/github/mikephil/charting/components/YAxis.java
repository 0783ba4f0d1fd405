// Stand-in for MPAndroidChart (an outside chart library no registry here serves), part of the plain chart
// renderer that the interactive graphs use: a y axis and where its labels sit.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public void setPosition(YAxisLabelPosition position) { this.position = position; }
    public YAxisLabelPosition getLabelPosition() { return position; }
}
