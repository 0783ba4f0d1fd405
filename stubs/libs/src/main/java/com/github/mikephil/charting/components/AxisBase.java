// Stand-in for MPAndroidChart (an outside chart library no registry here serves), part of the plain chart
// renderer that the interactive graphs use: an axis with its range, label count, colours and formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    private boolean enabled = true;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private float textSize = 10f;
    private int textColor = 0xFF000000;
    private IAxisValueFormatter valueFormatter;
    private boolean customMinimum;
    private boolean customMaximum;
    private float axisMinimum;
    private float axisMaximum;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
    public int getLabelCount() { return labelCount; }
    public boolean isForceLabelsEnabled() { return forceLabels; }
    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }
    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }
    public void resetAxisMinimum() { customMinimum = false; }
    public void resetAxisMaximum() { customMaximum = false; }
    public boolean isAxisMinCustom() { return customMinimum; }
    public boolean isAxisMaxCustom() { return customMaximum; }
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }

    /** The drawn range: the custom bounds where set, else the data's own range. */
    public void calculate(float dataMin, float dataMax) {
        // Unlike MPAndroidChart, which pads the data range with spacing and widens a zero range by
        // one each way, the bounds here are the data's own, with the minimum held at or below
        // zero.
        if (!customMinimum) axisMinimum = Math.min(0f, dataMin);
        if (!customMaximum) axisMaximum = dataMax;
    }
}
